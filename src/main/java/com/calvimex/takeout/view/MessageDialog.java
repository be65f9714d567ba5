/*
 * Shows a two-button message dialog. The texts given to the constructor are stored and only
 * applied in onCreate, when the dialog is first shown. A caller learns which button was pressed
 * through the BaseDialogInterface set by registerListener. Back and a touch outside also close it,
 * and then neither callback runs.
 */
package com.calvimex.takeout.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calvimex.takeout.R;

/**
 * Message with two buttons, as TMessageDialog, but given the texts themselves.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    /**
     * May stay null. It is read at click time, so registerListener works before or after show().
     */
    private BaseDialogInterface dialogListener;
    private String message, left, right;

    public MessageDialog(Context context, String message, String left, String right) {
        super(context);
        this.message = message;
        this.left = left;
        this.right = right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView: the platform refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_message);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The button row and the message are switched visible here, whatever their state in the
        // layout.
        findViewById(R.id.ll_dlayout).setVisibility(View.VISIBLE);
        Button btn_left = findViewById(R.id.btn_dleft);
        Button btn_right = findViewById(R.id.btn_dright);
        btn_left.setText(left);
        btn_right.setText(right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        TextView tv_message = findViewById(R.id.tv_message);
        tv_message.setVisibility(View.VISIBLE);
        tv_message.setText(message);

        Window window = getWindow();
        // A transparent window background and wrap-content size leave only the layout's own
        // content visible.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * Either button notifies the listener, if one is set, and then the dialog dismisses.
     */
    @Override
    public void onClick(View v) {
        if (dialogListener != null) {
            if (v.getId() == R.id.btn_dleft) {
                dialogListener.onLeftButtonClicked(v);
            } else if (v.getId() == R.id.btn_dright) {
                dialogListener.onRightButtonClicked(v);
            }
        }
        // Runs whether or not a listener is set, so any click closes the dialog.
        dismiss();
    }

    public void registerListener(BaseDialogInterface dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface BaseDialogInterface {
        void onLeftButtonClicked(View v);

        void onRightButtonClicked(View v);
    }
}
