/*
 * A two-button confirmation dialog whose title, optional message and button labels are stored by
 * the constructors or the chainable setters and applied to the layout in onCreate. A click on
 * either button goes to an optional BaseDialogInterface listener, set by registerListener or
 * show(listener), and then always closes the dialog. dismiss also clears the stored strings.
 */
package com.calvimex.takeout.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calvimex.takeout.R;

public class AlertDialog extends Dialog implements View.OnClickListener {
	private String title, message,left,right;
	private TextView tv_title, tv_message;
	private View titleLayout;

	/**
	 * Every constructor casts context to Activity for setOwnerActivity, so passing any other
	 * Context throws ClassCastException.
	 */
	public AlertDialog(Context context) {
		super(context);
		setOwnerActivity((Activity)context);
	}

	public AlertDialog(Context context, String message) {
		super(context);
		setOwnerActivity((Activity)context);
		this.message = message;
	}

	public AlertDialog(Context context, String title,String left,String right) {
		super(context);
		setOwnerActivity((Activity)context);
		this.title = title;
		this.left=left;
		this.right=right;
	}

	public AlertDialog(Context context, String title,String message,String left,String right) {
		super(context);
		setOwnerActivity((Activity)context);
		this.title = title;
		this.message = message;
		this.left=left;
		this.right=right;
	}

	/**
	 * The stored strings are read only here, so the setters must run before the dialog is first
	 * created. The title row is always made visible and its text is set as is, while the message
	 * row is shown only for a non-null, non-empty message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		tv_title = (TextView) findViewById(R.id.tv_dtitle);
		tv_message = (TextView) findViewById(R.id.tv_message);
		titleLayout = findViewById(R.id.title_layout);

		View dialogLayout = findViewById(R.id.ll_dlayout);
		dialogLayout.setVisibility(View.VISIBLE);
		Button btn_left = (Button) findViewById(R.id.btn_dleft);
		Button btn_right = (Button) findViewById(R.id.btn_dright);
		btn_left.setText(left);
		btn_right.setText(right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		titleLayout.setVisibility(View.VISIBLE);
		tv_title.setText(title);
		if (message != null && !message.equals("")) {
			tv_message.setVisibility(View.VISIBLE);
			tv_message.setText(message);
		}

		windowDeploy();
	}

	/**
	 * Gives the window the transparent color as background and sizes it to wrap its content, so
	 * only the inflated layout's own shape shows.
	 */
	public void windowDeploy() {
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		window.getWindowManager().getDefaultDisplay();

		params.width = WindowManager.LayoutParams.WRAP_CONTENT;

		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(params);
	}

	/**
	 * Any click ends in dismiss, including one from a view that matches neither case. The listener
	 * runs first, before the dialog closes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dleft:
				if (dialogListener != null){
					dialogListener.onLeftButtonClicked(v);
				}
				break;
			case R.id.btn_dright:
				if (dialogListener != null){
					dialogListener.onRightButtonClicked(v);
				}

				break;
		}
		dismiss();
	}

	/**
	 * Clears the four strings after closing. The listener is kept, so a later show() still reports
	 * clicks to it.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		title = null;
		message = null;
		left=null;
		right=null;
	}

	public AlertDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public AlertDialog setMessage(String msg) {
		message = msg;
		return this;
	}

	public AlertDialog setPositiveButtonText(String text) {
		left = text;
		return this;
	}

	public AlertDialog setNegativeButtonText(String text) {
		right = text;
		return this;
	}

	/**
	 * Replaces any listener set earlier by registerListener, then shows.
	 */
	public void show(BaseDialogInterface listener){
		this.dialogListener = listener;
		show();
	}

	private BaseDialogInterface dialogListener;

    public void registerListener(BaseDialogInterface dialogListener){
		this.dialogListener = dialogListener;
	}


	public interface BaseDialogInterface{
		void onLeftButtonClicked(View view);
		void onRightButtonClicked(View view);
	}
}
