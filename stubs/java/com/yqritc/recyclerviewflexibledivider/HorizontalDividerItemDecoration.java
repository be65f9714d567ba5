/* Stand-in for the RecyclerView-FlexibleDivider library (com.yqritc.recyclerviewflexibledivider): only the members this app calls. */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A divider below each row. */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {
    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, has(view, parent, true) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (has(child, parent, true)) {
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            }
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
