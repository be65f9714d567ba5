/*
 * Bottom menu popup for a person page with two action rows reported to an OnMoreClickListener and
 * a cancel row. The base popup gets its layout from onCreatePopupView, the view to animate from
 * initAnimaView, and matching slide animations from the two init methods. The constructor then
 * wires all three rows to onClick, which routes by view id. setText lets a caller relabel the
 * blacklist row after construction.
 */
package com.calvimex.takeout.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.calvimex.takeout.R;

import razerdp.basepopup.BasePopupWindow;

/*
 *
 * 个人页面弹出更多选项
 *
 */
public class PersonMorePopup extends BasePopupWindow implements View.OnClickListener {
    private OnMoreClickListener listener;
    /**
     * These field initializers run after super(context) returns and before the constructor body,
     * so they find only views the base class has created by then.
     */
    private TextView blacklist = (TextView) this.findViewById(R.id.blacklist);
    private View report = this.findViewById(R.id.report);
    private View cancel = this.findViewById(R.id.cancel);

    public PersonMorePopup(Activity context) {
        super(context);
        blacklist.setOnClickListener(this);
        report.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setBlurBackgroundEnable(true);
    }


    @Override
    protected Animation initShowAnimation() {
        return getTranslateVerticalAnimation(1, 0, 500);
    }

    @Override
    protected Animation initExitAnimation() {
        // Reverses the show animation, so the popup leaves the way it came in.
        return getTranslateVerticalAnimation(0, 1, 500);
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }


    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_person_more);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_container);
    }


    public OnMoreClickListener getListener() {
        return listener;
    }

    public void setListener(OnMoreClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // The two action rows call the listener first and then close without the exit animation;
        // cancel calls no listener and closes with the animation.
        switch (v.getId()) {
            case R.id.blacklist:
                if (null != listener)
                    listener.onBlackListClick();
                dismissWithOutAnima();
                break;
            case R.id.report:
                if (null != listener)
                    listener.onReportClick();
                dismissWithOutAnima();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public interface OnMoreClickListener {
        void onBlackListClick();

        void onReportClick();
    }

    public void setText(String text) {
        if (null != blacklist) {
            blacklist.setText(text);
        }
    }
}
