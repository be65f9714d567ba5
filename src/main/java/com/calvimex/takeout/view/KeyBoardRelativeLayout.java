/*
 * A RelativeLayout that keeps only the bottom system-window inset for its own fitting and exposes
 * the other sides through getInsets.
 */
package com.calvimex.takeout.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *  记录系统窗口的左、上、右 insets，并将其消费掉
 */
public class KeyBoardRelativeLayout extends RelativeLayout {
    /**
     * Order is left, top, right, bottom. Index 3 is never written and stays 0, and getInsets hands
     * out this same array, so callers see later updates.
     */
    private int[] mInsets = new int[4];

    public KeyBoardRelativeLayout(Context context) {
        super(context);
    }

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final int[] getInsets() {
        return mInsets;
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Example: incoming insets of 0, 63, 0, 690 store {0, 63, 0, 0} and super receives 0, 0,
        // 0, 690. Below KitKat the insets pass through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }

        return super.fitSystemWindows(insets);
    }
}
