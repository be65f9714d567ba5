/* Stand-in for the StepView library (com.baoyachi.stepview): only the members this app calls. */
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps in a row, evenly spaced: an icon per step (complete, attention for the current one,
 * default for the rest) joined by lines, and each step's name below its icon, wrapped to the
 * step's width. A line is drawn in the completed colour when the step it leads to has been reached.
 */
public class HorizontalStepView extends View {

    private List<StepBean> steps = new ArrayList<>();
    private float textSize;
    private float attentionTextSize;
    private int completedLineColor = Color.DKGRAY;
    private int unCompletedLineColor = Color.LTGRAY;
    private int currentTextColor = Color.BLACK;
    private int unCompletedTextColor = Color.GRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textSize = attentionTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> stepsBeanList) {
        steps = stepsBeanList;
        requestLayout();
        invalidate();
        return this;
    }

    /** In sp. */
    public HorizontalStepView setTextSize(int textSize) {
        this.textSize = textSize * getResources().getDisplayMetrics().scaledDensity;
        requestLayout();
        return this;
    }

    /** The current step's text size, in sp. */
    public HorizontalStepView setAttentionTextSize(int textSize) {
        attentionTextSize = textSize * getResources().getDisplayMetrics().scaledDensity;
        requestLayout();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    /** The colour of the current and completed steps' names. */
    public HorizontalStepView setStepViewCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        invalidate();
        return this;
    }

    private int iconSize() {
        return Math.round(20 * density);
    }

    private float slot(int width) {
        return (width - getPaddingLeft() - getPaddingRight()) / (float) Math.max(1, steps.size());
    }

    /** A step's name in its size and colour, wrapped to its step's width and centred there. */
    private StaticLayout label(int i, float slot) {
        int state = steps.get(i).getState();
        TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(state == 0 ? attentionTextSize : textSize);
        text.setColor(state >= 0 ? currentTextColor : unCompletedTextColor);
        return new StaticLayout(steps.get(i).getName(), text, Math.max(1, (int) slot), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    /** Tall enough for the icons and the longest wrapped name. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int names = 0;
        for (int i = 0; i < steps.size(); i++) {
            names = Math.max(names, label(i, slot(width)).getHeight());
        }
        int h = getPaddingTop() + iconSize() + Math.round(8 * density) + names + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = steps.size();
        if (n == 0) {
            return;
        }
        int icon = iconSize();
        float slot = slot(getWidth());
        float centreY = getPaddingTop() + icon / 2f;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < n; i++) {
            float x = getPaddingLeft() + slot * (i + 0.5f);
            int state = steps.get(i).getState();
            if (i > 0) {
                // Lines leading to unreached steps are drawn solid here, in the uncompleted
                // colour, whereas the StepView library draws those lines dashed.
                paint.setColor(state >= 0 ? completedLineColor : unCompletedLineColor);
                canvas.drawLine(x - slot + icon / 2f, centreY, x - icon / 2f, centreY, paint);
            }
            Drawable d = state > 0 ? completeIcon : state == 0 ? attentionIcon : defaultIcon;
            if (d != null) {
                d.setBounds(Math.round(x - icon / 2f), getPaddingTop(), Math.round(x + icon / 2f), getPaddingTop() + icon);
                d.draw(canvas);
            } else {
                paint.setColor(state >= 0 ? completedLineColor : unCompletedLineColor);
                canvas.drawCircle(x, centreY, icon / 2f, paint);
            }
            canvas.save();
            canvas.translate(x - slot / 2f, getPaddingTop() + icon + 8 * density);
            label(i, slot).draw(canvas);
            canvas.restore();
        }
    }
}
