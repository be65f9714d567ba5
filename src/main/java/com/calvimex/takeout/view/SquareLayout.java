/*
 * A RelativeLayout forced into a square whose side equals the width it is offered.
 */
package com.calvimex.takeout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A default size of 0 means a spec that carries no size yields 0. The width found here
        // then becomes an EXACTLY spec for both axes, so a layout offered 300 by 500 measures
        // itself and its children at 300 by 300.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
    	//高度和宽度一样
        widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec( childWidthSize , MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
