/*
 * A non-cancelable, centered loading dialog that can replace the layout's loading text with a
 * custom message.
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
import android.widget.TextView;

import com.calvimex.takeout.R;

public class CustomeProgressTwoDialog extends ProgressDialog {

	/**
	 * The empty default makes the one-argument constructor keep whatever text the layout defines.
	 */
	private String msg="";
	/**
	 * Both constructors cast context to Activity for setOwnerActivity, so it must be one.
	 */
	public CustomeProgressTwoDialog(Context context) {
		super(context, R.style.progress_dialog);
		setOwnerActivity((Activity) context);
	}


	/**
	 * msg must not be null, since onCreate calls msg.equals and would throw NullPointerException.
	 */
	public CustomeProgressTwoDialog(Context context, String msg) {
		super(context, R.style.progress_dialog);
		setOwnerActivity((Activity) context);
		this.msg=msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_progress_dialog);
		// An empty message leaves the layout text untouched; any other value, even whitespace,
		// replaces it.
		if(!msg.equals("")){
			TextView tv_loading_msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
			tv_loading_msg.setText(msg);
		}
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
