/*
 * Bottom menu popup over a blurred background, sliding in and out over 500 ms. The constructor
 * wires the three buttons to onClick, which forwards shoot and album to the optional listener.
 * SelectMediaMenuPopup reuses this onClick for every button except its own video button.
 */
package com.calvimex.takeout.friendcircle;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.calvimex.takeout.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Bottom sheet: shoot, album, cancel. A choice notifies the listener and closes it at once; cancel
 * closes it with the exit animation.
 */
public class SelectPhotoMenuPopup extends BasePopupWindow implements View.OnClickListener {

    private OnSelectPhotoMenuClickListener listener;

    public SelectPhotoMenuPopup(Activity context) {
        super(context);
        // These ids must exist in whatever layout onCreatePopupView inflates, subclass layouts
        // included, because the result of findViewById is used without a null check.
        findViewById(R.id.shoot).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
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
        // Returning the whole popup view means a tap anywhere on it dismisses the popup.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_select_photo);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_container);
    }

    /**
     * Returns this so the call can be chained after the constructor. With no listener set, shoot
     * and album still close the popup, just without a callback.
     */
    public SelectPhotoMenuPopup setOnSelectPhotoMenuClickListener(OnSelectPhotoMenuClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoot:
                if (listener != null) {
                    listener.onShootClick();
                }
                // The listener runs first, and only then does the popup close, without animation.
                dismissWithOutAnima();
                break;
            case R.id.album:
                if (listener != null) {
                    listener.onAlbumClick();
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

    public interface OnSelectPhotoMenuClickListener {

        void onShootClick();

        void onAlbumClick();
    }
}
