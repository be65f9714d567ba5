/* Stand-in for the RecyclerView-FlexibleDivider library (com.yqritc.recyclerviewflexibledivider): only the members this app calls. */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Dividers of one colour and size between items; none after the last row or column. */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    protected final Paint paint = new Paint();
    protected final int size;

    protected FlexibleDividerDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    /** Whether the child is bound to an item and that item is not last (see isLast). */
    protected static boolean has(View child, RecyclerView parent, boolean lastRow) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && !isLast(parent, position, lastRow);
    }

    /** Whether the item is in the last row (lastRow) or ends its row (otherwise). */
    private static boolean isLast(RecyclerView parent, int position, boolean lastRow) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spans = grid.getSpanCount();
            return lastRow ? lookup.getSpanGroupIndex(position, spans) == lookup.getSpanGroupIndex(count - 1, spans)
                    : lookup.getSpanIndex(position, spans) + lookup.getSpanSize(position) == spans;
        }
        return position == count - 1;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        private final Context context;
        private int color = Color.LTGRAY;
        private int size = 2;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            size = context.getResources().getDimensionPixelSize(sizeId);
            return (T) this;
        }
    }
}
