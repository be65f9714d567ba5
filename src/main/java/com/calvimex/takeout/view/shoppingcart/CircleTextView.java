/*
 * Sizes a text view as a square whose side is the larger of its text's pixel width and height plus
 * 16, so a round background can sit behind it. onMeasure gets the text bounds from the two static
 * helpers, which measure with the view's own paint.
 */
package com.calvimex.takeout.view.shoppingcart;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 圆形TextView，宽高取文字宽高的较大值
 */
public class CircleTextView extends AppCompatTextView {
    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = (int) (getTextWidth(getPaint(), getText().toString()) + 0.5);
        int h = (int) (getTextHeight(getPaint(), getText().toString()) + 0.5);
        // Example: text bounds of 20 by 14 give a side of 20 + 16 = 36. The parent's measure specs
        // do not limit this size.
        int r = Math.max(w, h) + 16;
        setMeasuredDimension(r, r);
    }

    /**
     * 根据指定的画笔来获取Text的宽
     *
     * @param paint 画笔
     * @param str   text内容
     */
    public static float getTextWidth(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str + "", 0, str.length(), rect);
        return rect.width();
    }

    /**
     * 根据指定的画笔来获取Text的高
     *
     * @param paint 画笔
     * @param str   text内容
     */
    public static float getTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str + "", 0, str.length(), rect);
        return rect.height();
    }
}
