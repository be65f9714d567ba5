/* Stand-in for the WheelView of the Android-PickerView library (com.contrarywind): only what the pickers use. */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

/** Shows five rows of its items around the current one; dragging up or down changes it. */
public class WheelView extends View {
    /**
     * Always five rows here, where the library's WheelView shows a configurable number of items on
     * a curved wheel.
     */
    private static final int VISIBLE_ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> items = Collections.emptyList();
    private int currentItem;
    private boolean cyclic;
    private float lineSpacingMultiplier = 1.6f;
    private String label;
    private boolean centerLabel = true;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setItems(List<?> items) {
        this.items = items;
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int index) {
        currentItem = Math.max(0, Math.min(items.size() - 1, index));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    /** Text after each item; only on the selected row when centerLabel. */
    public void setLabel(String label, boolean centerLabel) {
        this.label = label;
        this.centerLabel = centerLabel;
    }

    private float rowHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight(), centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paint);
        int n = items.size();
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic && n > 0) {
                index = (index % n + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            String text = String.valueOf(items.get(index));
            if (label != null && (offset == 0 || !centerLabel)) {
                text += label;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, getWidth() / 2f, centerY + offset * row - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /**
     * Moves only in whole rows while the finger drags, and notifies no one; the library's
     * WheelView also flings, snaps with animation and calls its OnItemSelectedListener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !items.isEmpty()) {
            int steps = (int) ((event.getY() - lastY) / rowHeight());
            if (steps != 0) {
                lastY += steps * rowHeight();
                int n = items.size(), index = currentItem - steps;
                currentItem = cyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index));
                invalidate();
            }
        }
        return true;
    }
}
