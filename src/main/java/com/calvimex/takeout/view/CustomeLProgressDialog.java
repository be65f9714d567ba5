/*
 * A loading dialog built from the shared progress style and layout. Neither the back key nor an
 * outside tap can close it, so the caller must dismiss it.
 */
package com.calvimex.takeout.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.calvimex.takeout.R;
import com.calvimex.takeout.http.HttpTag;

public class CustomeLProgressDialog extends ProgressDialog {

	public CustomeLProgressDialog(Context context, HttpTag tag) {
		super(context, R.style.progress_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_progress_dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		windowDeploy();
	}

	/**
	 * Gives the window a transparent background, centers it and lets it wrap its content.
	 */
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
