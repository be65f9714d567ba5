package com.calvimex.takeout.friendcircle;

import android.app.Activity;
import android.view.View;

import com.calvimex.takeout.R;

/**
 * Bottom sheet: shoot, photos from the album, a video from the album, cancel. A choice notifies
 * the listener and closes it at once; cancel closes it with the exit animation.
 */
public class SelectMediaMenuPopup extends SelectPhotoMenuPopup {

    private OnSelectMediaMenuClickListener listener;

    public SelectMediaMenuPopup(Activity context) {
        super(context);
        findViewById(R.id.video).setOnClickListener(this);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_select_media);
    }

    public SelectMediaMenuPopup setListener(OnSelectMediaMenuClickListener listener) {
        this.listener = listener;
        setOnSelectPhotoMenuClickListener(listener);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.video) {
            super.onClick(v);
            return;
        }
        if (listener != null) {
            listener.onVideoClick();
        }
        dismissWithOutAnima();
    }

    public interface OnSelectMediaMenuClickListener extends OnSelectPhotoMenuClickListener {

        void onVideoClick();
    }
}
