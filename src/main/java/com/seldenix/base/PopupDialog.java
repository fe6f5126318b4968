package com.seldenix.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.seldenix.util.ViewUtils;

public abstract class PopupDialog {

	public Activity activity;
	protected AlertDialog dialog;
	private View contentView;

	public PopupDialog(Activity activity) {
		this.activity = activity;
	}

	public abstract void initViews();

	public abstract String getLayoutName();

	public void showDialog() {
		// The dialog is created anew on every showDialog call, so dismiss and hide act only on the
		// latest one and throw if showDialog was never called; a hidden earlier one is dismissed first.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(activity, ViewUtils.getStyleId(activity, "ch_base_style")).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// show must come before the window edits and setContentView, because the window content is
		// only set up once the dialog is shown.
		dialog.show();

		Window window = dialog.getWindow();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the custom layout bring up the soft
		// keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		contentView = LayoutInflater.from(activity).inflate(ViewUtils.getLayoutId(activity, getLayoutName()), null);
		window.setContentView(contentView);
		// Runs after setContentView, so findViewByName can already find views here.
		initViews();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void hide() {
		dialog.hide();
	}

	public <T extends View> T findViewByName(String name) {
		// contentView is null until showDialog runs.
		return (T) ViewUtils.findView(contentView, ViewUtils.getViewId(activity, name));
	}
}
