/*
 * A bottom popup with two choice views and a cancel view. Taps on the choices (ids shoot and
 * album) call onMaleClick or onFemaleClick on the listener, if one is set, and then close the
 * popup without its exit animation. Cancel closes it with the animation. The layout
 * popup_select_sex is inflated in onCreatePopupView, and its popup_container view slides
 * vertically in and out over 500 ms, with a blurred background behind it.
 */
package com.calvimex.takeout.friendcircle;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.calvimex.takeout.R;

import razerdp.basepopup.BasePopupWindow;

public class SelectSexPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * male and female are bound to the views with ids shoot and album, and the switch in onClick
     * matches those same ids.
     */
    private View male, female, cancel;
    private OnSelectSexClickListener listener;

    public SelectSexPopup(Activity context) {
        super(context);
        male = findViewById(R.id.shoot);
        female = findViewById(R.id.album);
        cancel = findViewById(R.id.cancel);

        male.setOnClickListener(this);
        female.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The background behind the popup is blurred while it shows.
        setBlurBackgroundEnable(true);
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
        // The whole popup view is returned as the click-to-dismiss view.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_select_sex);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_container);
    }

    public OnSelectSexClickListener getOnSelectSexClickListener() {
        return listener;
    }

    /**
     * Returns this so the call can be chained after the constructor; passing null leaves the
     * choice taps only closing the popup.
     */
    public SelectSexPopup setOnSelectSexClickListener(OnSelectSexClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shoot:
                if (listener != null) {
                    listener.onMaleClick();
                }
                // The popup is closed without the exit animation right after the listener runs,
                // while cancel below plays the animation.
                dismissWithOutAnima();
                break;
            case R.id.album:
                if (listener != null) {
                    listener.onFemaleClick();
                }
                dismissWithOutAnima();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface OnSelectSexClickListener {

        void onMaleClick();

        void onFemaleClick();
    }
}
