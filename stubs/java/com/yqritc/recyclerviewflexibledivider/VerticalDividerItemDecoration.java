/* Stand-in for the RecyclerView-FlexibleDivider library (com.yqritc.recyclerviewflexibledivider): only the members this app calls. */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A divider right of each item. */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {
    private VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, has(view, parent, false) ? size : 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (has(child, parent, false)) {
                int left = child.getRight() + ((RecyclerView.LayoutParams) child.getLayoutParams()).rightMargin;
                c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            }
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
