/*
 * A bottom popup with a comment input view and a send button, both routed to one click handler.
 * Only the send id is handled: it calls the listener's onSend, if a listener is set, and then
 * closes the popup with its exit animation. onSend takes no arguments, so this class never passes
 * the typed text on. The layout popup_trend_comment is inflated in onCreatePopupView, and its
 * popup_container view slides vertically in and out over 500 ms.
 */
package com.calvimex.takeout.friendcircle;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.calvimex.takeout.R;

import razerdp.basepopup.BasePopupWindow;

// 添加评论的popupwindow
public class TrendCommentPopup extends BasePopupWindow implements View.OnClickListener {

    private View et_popup_comment, btn_popup_send;
    private OnTrendCommentListener listener;

    public TrendCommentPopup(Context context) {
        super(context);
        et_popup_comment = findViewById(R.id.et_popup_comment);
        btn_popup_send = findViewById(R.id.btn_popup_send);

        // Taps on the input view reach onClick but match no case, so they do nothing here.
        et_popup_comment.setOnClickListener(this);
        btn_popup_send.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateVerticalAnimation(1, 0, 500);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0, 1, 500);
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_trend_comment);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_container);
    }

    public OnTrendCommentListener getListener() {
        return listener;
    }

    /**
     * Returns this so the call can be chained; with null, send only closes the popup.
     */
    public TrendCommentPopup setListener(OnTrendCommentListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_popup_send:
                if (listener != null) {
                    listener.onSend();
                }
                // dismiss() runs whether or not a listener is set.
                dismiss();
                break;
        }
    }

    public interface OnTrendCommentListener {

        void onSend();
    }
}
