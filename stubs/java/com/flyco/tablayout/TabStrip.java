/* Stand-in for the FlycoTabLayout library (com.flyco.tablayout): the tab row shared by its layouts. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A scrollable row of TextView tabs, stretched to fill the width; the selected one is dark and underlined. */
abstract class TabStrip extends HorizontalScrollView {

    /**
     * Colours here and the 2dp underline are fixed, while the library's layouts read them from
     * attributes such as tl_textSelectColor, tl_textUnselectColor and tl_indicator_height.
     */
    private static final int SELECTED = 0xFF333333;
    private static final int UNSELECTED = 0xFF999999;

    protected final LinearLayout tabs;
    protected int current;
    private final Paint indicator = new Paint();
    private final int indicatorHeight;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(SELECTED);
        indicatorHeight = dp(2);
    }

    /** Replaces the tabs with one per title. */
    protected void setTitles(String[] titles) {
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        select(Math.min(current, Math.max(0, titles.length - 1)));
    }

    protected abstract void onTabClick(int position);

    protected void select(int position) {
        current = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            styleTab((TextView) tabs.getChildAt(i), i, i == position);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    protected void styleTab(TextView tab, int position, boolean selected) {
        tab.setTextColor(selected ? SELECTED : UNSELECTED);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicator);
        }
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
