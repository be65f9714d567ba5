/*
 * A bottom share sheet with two targets whose clicks go to an OnShareClickListener. The
 * constructor looks up both rows in the layout from onCreatePopupView and routes their clicks to
 * onClick, which checks the id. The show and exit animations mirror each other.
 */
package com.calvimex.takeout.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.calvimex.takeout.R;

import razerdp.basepopup.BasePopupWindow;

public class SharePopup extends BasePopupWindow implements View.OnClickListener {

    private LinearLayout ll_wx;
    private LinearLayout ll_wxquan;
    private OnShareClickListener listener;
    private Context context;

    public SharePopup(Context context) {
        super(context);
        this.context = context;
        ll_wx = findViewById(R.id.ll_wx);
        ll_wxquan = findViewById(R.id.ll_wxquan);
        ll_wx.setOnClickListener(this);
        ll_wxquan.setOnClickListener(this);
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
        return createPopupById(R.layout.popup_share);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_container);
    }

    /**
     * A null listener is allowed; clicks then apply only the closing behaviour below.
     */
    public void setListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The ll_wx row closes the popup without its exit animation after notifying; the ll_wxquan
        // row only notifies and leaves the popup open.
        if (v.getId() == R.id.ll_wx) {
            if (null != listener)
                listener.onShareWX();
            dismissWithOutAnima();
        } else if (v.getId() == R.id.ll_wxquan) {
            if (null != listener)
                listener.onShareWXQUAN();
        }
    }

    public interface OnShareClickListener {
        void onShareWX();

        void onShareWXQUAN();
    }
}
