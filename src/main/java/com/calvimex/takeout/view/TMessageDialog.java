/*
 * An untitled confirmation dialog with an optional message and up to two buttons, each given as a
 * string resource id. The constructors only store the ids and leave unused ones at 0; onCreate
 * builds the views from them, so they must be set before the dialog is first shown. Clicking
 * either button passes the view to the registered listener and then closes the dialog.
 * show(listener) registers the listener and shows the dialog in one call.
 */
package com.calvimex.takeout.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calvimex.takeout.R;

public class TMessageDialog extends Dialog implements View.OnClickListener {
    private TextView tv_message;


    private MessageDialog.BaseDialogInterface dialogListener;
    private int message, left, right;

    /**
     * The context is cast to Activity here and becomes the owner, so a non-Activity context fails
     * at construction.
     */
    public TMessageDialog(Context context) {
        super(context);
        setOwnerActivity((Activity) context);
    }

    public TMessageDialog(Context context, @StringRes int message) {
        super(context);
        setOwnerActivity((Activity) context);
        this.message = message;
    }

    public TMessageDialog(Context context, @StringRes int left, @StringRes int right) {
        super(context);
        setOwnerActivity((Activity) context);

        this.left = left;
        this.right = right;
    }

    public TMessageDialog(Context context, @StringRes int message, @StringRes int left, @StringRes int right) {
        super(context);
        setOwnerActivity((Activity) context);

        this.message = message;
        this.left = left;
        this.right = right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_message);
        // A back press or a touch outside closes the dialog without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        tv_message = findViewById(R.id.tv_message);

        // An id left at 0 by the constructor used gives an empty text, and the layout keeps the
        // message or the button row hidden when neither of its ids is set.
        if (left != 0 || right != 0) findViewById(R.id.ll_dlayout).setVisibility(View.VISIBLE);
        Button btn_left = findViewById(R.id.btn_dleft);
        Button btn_right = findViewById(R.id.btn_dright);

        btn_left.setText(getContext().getResources().getText(left, ""));
        btn_right.setText(getContext().getResources().getText(right, ""));

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        if (message != 0) tv_message.setVisibility(View.VISIBLE);
        tv_message.setText(getContext().getResources().getText(message, ""));

        windowDeploy();
    }

    /**
     * 窗口的配置
     */
    public void windowDeploy() {
        Window window = getWindow(); //得到对话框
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawableResource(R.color.transparent); //设置窗口背景
        WindowManager.LayoutParams wl = window.getAttributes();

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Wrap content on both axes sizes the window to the layout rather than to the display.
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Any other id still falls through to dismiss, so every click routed here closes the
        // dialog, with or without a listener.
        switch (v.getId()) {

            case R.id.btn_dleft:
                if (dialogListener != null) dialogListener.onLeftButtonClicked(v);
                break;
            case R.id.btn_dright:
                if (dialogListener != null) dialogListener.onRightButtonClicked(v);
                break;
            default:
                break;
        }

        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * This replaces any listener set earlier; registerListener does the same without showing the
     * dialog.
     */
    public void show(MessageDialog.BaseDialogInterface dialogListener) {
        this.dialogListener = dialogListener;
        this.show();
    }

    public void registerListener(MessageDialog.BaseDialogInterface dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface BaseDialogInterface {
        void onLeftButtonClicked(View v);
        void onRightButtonClicked(View v);
    }
}
