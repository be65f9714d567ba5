/*
 * A bottom sheet for choosing male, female or cancel, built afresh on every showWindow call.
 * showWindow first dismisses any window it still holds. createChoiceWindow then inflates the
 * layout, dims the host Activity to half opacity and shows a full-width popup anchored at the
 * bottom, and its dismiss listener restores full opacity. Each of the three rows reports to the
 * listener and closes the window. dismissWindow drops the reference, so isShowing then returns
 * false.
 */
package com.calvimex.takeout.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvimex.takeout.R;

/**
 * 从底部弹出的性别选择窗口
 */
public class SexPopWindow implements View.OnClickListener {
    private PopupWindow popupWindow;
    private LinearLayout ll_container_male, ll_container_female, ll_container_cancel;
    private Context mContext;
    private ISexBottomPopWindowInterface Listener;

    public interface ISexBottomPopWindowInterface {
        void onMale();

        void onFemale();

        void onCancel();
    }

    /**
     * The context is later cast to Activity to reach its window, so it must be an Activity.
     */
    public SexPopWindow(Context mContext) {
        this.mContext = mContext;
    }

    private void createChoiceWindow(View parent) {
        View view = View.inflate(mContext, R.layout.view_sex_pop, null);
        ll_container_male = view.findViewById(R.id.ll_container_male);
        ll_container_male.setOnClickListener(this);
        ll_container_female = view.findViewById(R.id.ll_container_female);
        ll_container_female.setOnClickListener(this);
        ll_container_cancel = view.findViewById(R.id.ll_container_cancel);
        ll_container_cancel.setOnClickListener(this);
        // The dimming is applied before the popup is shown and is undone only by the dismiss
        // listener below, so each close path has to go through popupWindow.dismiss().
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity) mContext).getWindow().setAttributes(lp);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.showByDown);

        // 0x000000 has zero alpha, so this background is fully transparent while still giving the
        // popup a background drawable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示window
        popupWindow.update();
    }

    public void showWindow(View parent) {
        this.dismissWindow();
        createChoiceWindow(parent);
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }

        return popupWindow.isShowing();
    }

    /**
     * When no window exists this only clears the field, which is why showWindow can call it
     * unconditionally.
     */
    public void dismissWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_male:
                if (Listener != null) {
                    Listener.onMale();
                }
                dismissWindow();
                break;
            case R.id.ll_container_female:
                if (Listener != null) {
                    Listener.onFemale();
                }
                dismissWindow();
                break;
            case R.id.ll_container_cancel:
                if (Listener != null) {
                    Listener.onCancel();
                }
                dismissWindow();
                break;
        }
    }

    public void setListener(ISexBottomPopWindowInterface listener) {
        Listener = listener;
    }
}
