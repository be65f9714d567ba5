/*
 * Shows a set of Tag objects as clickable TagViews in a flow layout and tracks which ones the user
 * has selected. setTags resets all views and lists, then addTag inflates one view per tag in list
 * order. onClick flips a view's checked state and adds its Tag to the selection list or removes
 * it.
 */
package com.calvimex.takeout.view.tagView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calvimex.takeout.R;
import com.calvimex.takeout.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签列表View
 */
public class TagListView extends FlowLayout implements View.OnClickListener {
    private static final String TAG = "TagListView";
    /**
     * 标签集合
     */
    private final List<Tag> mTags = new ArrayList<>();
    /**
     * 标签的View集合
     */
    private List<TagView> tagViews = new ArrayList<>();
    /*选中标签集合*/
    private List<Tag> mSelected = new ArrayList<>();

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        if (!(view instanceof TagView)) return;
        LogUtil.e(TAG, "instanceof = true");
        // The Tag stored in inflateTagView links the clicked view back to its data.
        Tag tag = (Tag) view.getTag();
        TagView tagView = (TagView) view;
        LogUtil.e(TAG, "ischeck = " + tagView.isIschecked());
        if (tagView.isIschecked()) {
            // Removal matches by identity, since Tag does not override equals. The selection list
            // keeps click order.
            mSelected.remove(tag);
            tagView.checkTag(false);
        } else {
            mSelected.add(tag);
            tagView.checkTag(true);
        }
        LogUtil.e(TAG, "" + mSelected.size());
    }

    protected void inflateTagView(Tag tag) {
        // The root of the tag layout must be a TagView, or this cast throws ClassCastException.
        TagView tagView = (TagView) View.inflate(getContext(), R.layout.tag, null);
        tagView.setText(tag.getTitle());
        tagView.setTag(tag);
        if (tag.getSize() != -1) {
            tagView.setTextSize(tag.getSize());
        }
        tagViews.add(tagView);
        tagView.setOnClickListener(this);
        addView(tagView);
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
        inflateTagView(tag);
    }

    /**
     * Returns the live list, so later clicks and setTags calls change what the caller holds.
     */
    public List<Tag> getSelected() {
        return mSelected;
    }

    public void setTags(List<? extends Tag> list) {
        removeAllViews();
        tagViews.clear();
        mTags.clear();
        mSelected.clear();
        for (int i = 0; i < list.size(); i++) addTag(list.get(i));
    }
}
