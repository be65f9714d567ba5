package com.calvimex.takeout.view.shoppingcart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The "fly to cart" animation: a view is placed in a transparent layer over the window and moved
 * along a quadratic Bézier curve. Coordinates are window coordinates (getLocationInWindow).
 */
public class AddToCartHelper {

    private static final long DURATION = 600;

    /**
     * A transparent full-window layer added on top of the activity's decor view.
     */
    public static ViewGroup createAnimLayout(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(activity);
        animLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places view at location inside parent (adding it if it is not there yet). With wrapContent
     * the view keeps its own size, otherwise it fills the layer. Null when an argument is missing.
     */
    public static View addViewToAnimLayout(Context context, ViewGroup parent, View view, int[] location, boolean wrapContent) {
        if (parent == null || view == null || location == null || location.length < 2) {
            return null;
        }
        int size = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        view.setLayoutParams(lp);
        if (view.getParent() == null) {
            parent.addView(view);
        }
        return view;
    }

    /**
     * Moves view from (startX, startY) through the control point (ctrlX, ctrlY) to (endX, endY),
     * shifted by (offsetX, offsetY). The view is assumed to be laid out at the start point. At the
     * end the view and its emptied layer are removed and listener.onAnimationEnd() is called.
     */
    public static void startAnimationForJd(final View view, final int offsetX, final int offsetY,
                                           final int startX, final int startY, final int ctrlX, final int ctrlY,
                                           final int endX, final int endY, final AnimationListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                float x = u * u * startX + 2 * t * u * ctrlX + t * t * endX;
                float y = u * u * startY + 2 * t * u * ctrlY + t * t * endY;
                view.setTranslationX(x - startX + offsetX);
                view.setTranslationY(y - startY + offsetY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup layer = (ViewGroup) view.getParent();
                if (layer != null) {
                    layer.removeView(view);
                    if (layer.getChildCount() == 0 && layer.getParent() instanceof ViewGroup) {
                        ((ViewGroup) layer.getParent()).removeView(layer);
                    }
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    public interface AnimationListener {
        void onAnimationEnd();
    }
}
