/*
 * Activity base with unchecked typed view lookups, by id or by a resource name resolved through
 * ViewUtils; a wrong type T fails where the caller uses the result.
 */
package com.seldenix.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.seldenix.util.ViewUtils;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	
	public <T extends View> T findViewByName(String name) {
		return (T) findViewById(ViewUtils.getViewId(this, name));
	}
}
