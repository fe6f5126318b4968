/*
 * AlertDialog base with the same typed view lookups as BaseActivity, resolving names against the
 * dialog's own context. getIdByName is a separate protected step, so subclasses can reuse the
 * name-to-id lookup.
 */
package com.seldenix.base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.seldenix.util.ViewUtils;

public class BaseDialog extends AlertDialog {

	protected BaseDialog(Context context) {
		super(context);
	}

	protected BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected <T extends View> T findView(int id){
		return (T) findViewById(id);
	}
	
	protected <T extends View> T findViewByName(String name) {
		return (T) findViewById(getIdByName(name));
	}
	
	protected int getIdByName(String name) {
		return ViewUtils.getViewId(getContext(), name);
	}
}
