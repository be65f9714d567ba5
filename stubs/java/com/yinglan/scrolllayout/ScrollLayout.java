/* Stand-in for the ScrollLayout library (com.yinglan.scrolllayout): only the members this app calls. */
package com.yinglan.scrolllayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel that slides its content between open (shown in full) and closed (only the top 120dp
 * shown at the bottom). Vertical drags move it and it settles on the nearer state; when open, a
 * downward drag closes it only once the associated list is scrolled to its top.
 */
public class ScrollLayout extends FrameLayout {

    private final int peekHeight;
    private final int touchSlop;
    private RecyclerView associatedList;
    private boolean open = true;
    private boolean dragging;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        peekHeight = Math.round(120 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAssociatedRecyclerView(RecyclerView recyclerView) {
        associatedList = recyclerView;
    }

    public void setToOpen() {
        open = true;
        animateTo(0);
    }

    public void setToClosed() {
        open = false;
        animateTo(closedScrollY());
    }

    /** Negative scroll moves the content down. */
    private int closedScrollY() {
        return Math.min(0, peekHeight - getHeight());
    }

    private void animateTo(int y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo(0, open ? 0 : closedScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop
                        && (getScrollY() != 0 || dy > 0 && (associatedList == null || !associatedList.canScrollVertically(-1)))) {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Touches above the lowered content fall through to the views behind.
                return event.getY() >= -getScrollY();
            case MotionEvent.ACTION_MOVE:
                int y = getScrollY() - Math.round(event.getY() - lastY);
                scrollTo(0, Math.max(closedScrollY(), Math.min(0, y)));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getScrollY() < closedScrollY() / 2) {
                    setToClosed();
                } else {
                    setToOpen();
                }
                return true;
        }
        return true;
    }
}
