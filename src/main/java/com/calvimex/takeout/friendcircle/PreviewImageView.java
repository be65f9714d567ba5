/*
 * Shows a list of items as a grid of square ImageViews plus a trailing add cell. Every data change
 * (setDatas, addData) goes through refresh, which returns the current ImageViews to a pool,
 * removes every child and rebuilds one ImageView per item, handing each to the load listener.
 * onMeasure and onLayout then size every child as the same square cell, taken from the width left
 * after padding and spacing. Click listeners are read only when a click happens, so they may be
 * set before or after the data.
 */
package com.calvimex.takeout.friendcircle;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of square thumbnails, three to a row, followed by an "add" cell while fewer than MAX_COUNT
 * photos are shown. The caller loads each thumbnail through OnLoadPhotoListener.
 */
public class PreviewImageView<T> extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private List<T> datas;
    private OnLoadPhotoListener<T> onLoadPhotoListener;
    private OnPhotoClickListener<T> onPhotoClickListener;
    private View.OnClickListener onAddPhotoClickListener;
    /**
     * refresh puts the old ImageViews here and takes them back out; when get() gives null, a new
     * ImageView is created instead.
     */
    private SimpleObjectPool<ImageView> imagePool = new SimpleObjectPool<>(ImageView.class, MAX_COUNT);
    private TextView addCell;
    /**
     * Gap between cells both across and down, 4dp converted to pixels in the constructor.
     */
    private int spacing;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        addCell = new TextView(context);
        addCell.setText("+");
        addCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        addCell.setTextColor(Color.parseColor("#999999"));
        addCell.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addCell.setGravity(Gravity.CENTER);
        addCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddPhotoClickListener != null) {
                    onAddPhotoClickListener.onClick(v);
                }
            }
        });
        // With no data yet, count is 0, so the grid starts with only the add cell.
        refresh();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener<T> onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnAddPhotoClickListener(View.OnClickListener onAddPhotoClickListener) {
        this.onAddPhotoClickListener = onAddPhotoClickListener;
    }

    /**
     * Shows datas (null for none); the list is copied.
     */
    public void setDatas(List<T> datas, OnLoadPhotoListener<T> onLoadPhotoListener) {
        // Stored before refresh so that the rebuilt cells are loaded through this listener.
        this.onLoadPhotoListener = onLoadPhotoListener;
        this.datas = datas == null ? null : new ArrayList<>(datas);
        refresh();
    }

    /**
     * The shown items (an ArrayList), or null when none were ever set or added.
     */
    public List<T> getDatas() {
        return datas;
    }

    public void addData(List<T> list) {
        // A null list is ignored and triggers no refresh.
        if (list == null) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(list);
        refresh();
    }

    public void addData(T data) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // A null item is added as well and reaches both listeners as null.
        datas.add(data);
        refresh();
    }

    /**
     * Rebuilds the cells, reusing the ImageViews of the previous pass.
     */
    private void refresh() {
        // Pools the current ImageViews before removeAllViews. The add cell is a TextView kept in
        // its own field, so it is re-added rather than recreated.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                imagePool.put((ImageView) child);
            }
        }
        removeAllViews();
        int count = datas == null ? 0 : datas.size();
        for (int i = 0; i < count; i++) {
            // The position and item are captured in finals for the click listener; a pooled
            // ImageView gets a fresh listener here, replacing the one from its previous item.
            final int position = i;
            final T data = datas.get(i);
            ImageView imageView = imagePool.get();
            if (imageView == null) {
                imageView = new ImageView(getContext());
                // Only new views get CENTER_CROP; a pooled view keeps whatever scale type it
                // already had.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            final ImageView iv = imageView;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoClickListener != null) {
                        onPhotoClickListener.onPhotoClickListener(position, data, iv);
                    }
                }
            });
            // Added before the load callback, so the view is already a child when the loader
            // receives it.
            addView(iv);
            if (onLoadPhotoListener != null) {
                onLoadPhotoListener.onPhotoLoading(position, data, iv);
            }
        }
        // With 8 items the add cell becomes the ninth cell, in the third row and third column;
        // with 9 or more items no add cell is added.
        if (count < MAX_COUNT) {
            addView(addCell);
        }
    }

    private int cellSize(int width) {
        // Example: width 1000 px, no padding and spacing 12 px give (1000 - 24) / 3 = 325 px per
        // cell. Integer division drops any remainder, leaving it as a gap at the right edge.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clamped at 0 so that padding wider than the view cannot give a negative cell size.
        int cell = Math.max(cellSize(width), 0);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Ceiling division over all children, the add cell included: 4 items plus the add cell
        // make 5 children, which gives 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // With cell 325 and spacing 12, 2 rows need 325 * 2 + 12 = 662 px plus vertical padding;
        // resolveSize then fits this height to the parent's height spec.
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(rows - 1, 0) * spacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = Math.max(cellSize(r - l), 0);
        for (int i = 0; i < getChildCount(); i++) {
            // Row-major placement: child 4 lands in row 1, column 1 (both 0-based), at left =
            // paddingLeft + cell + spacing.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnPhotoClickListener<T> {
        void onPhotoClickListener(int position, T data, @NonNull ImageView view);
    }

    public interface OnLoadPhotoListener<T> {
        void onPhotoLoading(int position, T data, @NonNull ImageView view);
    }
}
