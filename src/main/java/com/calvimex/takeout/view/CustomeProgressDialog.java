/*
 * A non-cancelable loading dialog on the shared progress layout that also keeps the HttpTag passed
 * at construction in the public tag field, for whatever holds the dialog to read.
 */
package com.calvimex.takeout.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.calvimex.takeout.R;
import com.calvimex.takeout.http.HttpTag;

public class CustomeProgressDialog extends ProgressDialog {
	public HttpTag tag;
	/**
	 * context is cast to Activity for setOwnerActivity, so it must be one.
	 */
	public CustomeProgressDialog(Context context, HttpTag tag) {
		super(context, R.style.progress_dialog);
		setOwnerActivity((Activity) context);
		this.tag = tag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_progress_dialog);
		// With both cancel paths off, only an explicit dismiss closes it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		windowDeploy();
	}

	public void windowDeploy() {
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.getWindowManager();

		params.width = LayoutParams.WRAP_CONTENT;

		params.height = LayoutParams.WRAP_CONTENT;

		window.setAttributes(params);
	}
}
