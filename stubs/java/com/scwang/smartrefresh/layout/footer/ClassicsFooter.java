/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** A spinner and a "Loading..." text at the bottom while loading more. */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private final ProgressBar progress;
    private final TextView text;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        addView(progress);
        text = new TextView(context);
        text.setText("Loading...");
        text.setPadding(pad, 0, 0, 0);
        addView(text);
        setDrawableSize(20);
    }

    /** Size of the spinner in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        int size = (int) (dp * getResources().getDisplayMetrics().density);
        progress.setLayoutParams(new LayoutParams(size, size));
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /** Background takes the first colour, text and spinner the second. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            text.setTextColor(colors[1]);
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[1]));
        }
    }
}
