/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** A spinning circle at the top while refreshing. */
public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        super(context);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
        progress.setPadding(size / 8, size / 8, size / 8, size / 8);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        lp.topMargin = lp.bottomMargin = size / 4;
        addView(progress, lp);
    }

    @Override
    public View getView() {
        return this;
    }

    /** The circle takes the first colour, the spinner the second. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[0]);
            progress.setBackground(circle);
        }
        if (colors.length > 1) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[1]));
        }
    }
}
