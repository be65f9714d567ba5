/*
 * Popup holding a progress bar and a tips line that fades in and out. The caller shows it, updates
 * it through setProgress and setProgressTips while work runs, and dismisses it when done.
 */
package com.calvimex.takeout.friendcircle;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvimex.takeout.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Centred progress box (0..100) with a line of tips. A tap outside does not close it; the caller
 * dismisses it.
 */
public class PopupProgress extends BasePopupWindow {

    private ProgressBar progressBar;
    private TextView tv_tips;

    public PopupProgress(Activity context) {
        super(context);
        // Looked up right after super(context), so both setters rely on the popup layout already
        // being inflated by then.
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    @Override
    protected Animation initExitAnimation() {
        return getDefaultAlphaAnimation(false);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_progress);
    }

    @Override
    public View initAnimaView() {
        // The alpha show and exit animations run on this container.
        return findViewById(R.id.popup_container);
    }

    public void setProgressTips(String tips) {
        tv_tips.setText(tips);
    }

    /**
     * ProgressBar clamps values outside 0..max itself, so no range check is done here.
     */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }
}
