/* Stand-in for the AnimShopButton library (com.mcxtzhang.lib): only the members this app calls. */
package com.mcxtzhang.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Minus, count and plus in a row. Plus and minus change the count by one, from 0 up to the
 * maximum, and tell the listener; at 0 only the plus shows.
 */
public class AnimShopButton extends LinearLayout {

    private final TextView minus;
    private final TextView countView;
    private final TextView plus;
    private int count;
    private static final int MAX_COUNT = Integer.MAX_VALUE;
    private IOnAddDelListener listener;

    public AnimShopButton(Context context) {
        this(context, null);
    }

    public AnimShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = circle("-", false);
        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setMinWidth(dp(28));
        countView.setTextColor(Color.BLACK);
        plus = circle("+", true);
        addView(minus);
        addView(countView);
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count <= 0) {
                    if (listener != null) listener.onDelFaild(count, IOnAddDelListener.FailType.COUNT_MIN);
                    return;
                }
                setCount(count - 1);
                if (listener != null) listener.onDelSuccess(count);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count >= MAX_COUNT) {
                    if (listener != null) listener.onAddFailed(count, IOnAddDelListener.FailType.COUNT_MAX);
                    return;
                }
                setCount(count + 1);
                if (listener != null) listener.onAddSuccess(count);
            }
        });
        setCount(0);
    }

    /** A round button: filled for plus, outlined for minus. */
    private TextView circle(String sign, boolean filled) {
        TextView v = new TextView(getContext());
        v.setText(sign);
        v.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(filled ? 0xFFFFC107 : Color.WHITE);
        shape.setStroke(dp(1), 0xFFFFC107);
        v.setBackground(shape);
        v.setTextColor(filled ? Color.WHITE : 0xFFFFC107);
        v.setLayoutParams(new LayoutParams(dp(22), dp(22)));
        return v;
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Updates at once, with no animation, unlike AnimShopButton, which slides the minus in and out
     * as the count leaves or reaches 0.
     */
    public void setCount(int count) {
        this.count = count;
        countView.setText(String.valueOf(count));
        int visibility = count > 0 ? VISIBLE : INVISIBLE;
        minus.setVisibility(visibility);
        countView.setVisibility(visibility);
    }

    public void setOnAddDelListener(IOnAddDelListener listener) {
        this.listener = listener;
    }
}
