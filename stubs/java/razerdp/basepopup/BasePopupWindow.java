/* Stand-in for the BasePopup library (razerdp.basepopup): only the members this app calls. */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A full-window PopupWindow over the activity. Subclasses give the content view, the view that
 * animates in and out, and the view whose click dismisses.
 */
public abstract class BasePopupWindow {
    private final Context mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private boolean mBlurBackground;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Clicks inside the animated content must not reach the dismiss view.
            if (mAnimaView != null) {
                mAnimaView.setClickable(true);
            }
        }
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public View getClickToDismissView() {
        return null;
    }

    protected Animation initShowAnimation() {
        return null;
    }

    protected Animation initExitAnimation() {
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public <T extends View> T findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    protected View createPopupById(int resId) {
        return LayoutInflater.from(mContext).inflate(resId, null);
    }

    /** Dims the activity behind the popup while it shows. */
    public void setBlurBackgroundEnable(boolean enable) {
        mBlurBackground = enable;
    }

    public void showPopupWindow() {
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation show = initShowAnimation();
        if (show != null && mAnimaView != null) {
            mAnimaView.startAnimation(show);
        }
        View root = mPopupView.getRootView();
        if (mBlurBackground && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            // With this flag on, the library blurs the content behind the popup; this stub only
            // dims it by half with FLAG_DIM_BEHIND.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
        }
    }

    /** Plays the exit animation, then closes. */
    public void dismiss() {
        Animation exit = initExitAnimation();
        if (exit == null || mAnimaView == null || !mPopupWindow.isShowing()) {
            dismissWithOutAnima();
            return;
        }
        exit.setFillAfter(true);
        mAnimaView.startAnimation(exit);
        mAnimaView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWithOutAnima();
            }
        }, exit.getDuration());
    }

    public void dismissWithOutAnima() {
        mPopupWindow.dismiss();
    }

    /** Slides by fractions of the parent's height, e.g. 1 to 0 comes up from below. */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int duration) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(duration);
        return animation;
    }

    protected Animation getDefaultAlphaAnimation(boolean in) {
        Animation animation = new AlphaAnimation(in ? 0 : 1, in ? 1 : 0);
        animation.setDuration(300);
        return animation;
    }
}
