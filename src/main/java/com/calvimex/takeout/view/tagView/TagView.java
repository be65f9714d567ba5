/*
 * Text view for one tag that shows a selected or unselected background according to a checked
 * flag. init applies the background for the current flag when the view is built, and checkTag sets
 * the flag and applies the background again.
 */
package com.calvimex.takeout.view.tagView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calvimex.takeout.R;

/**
 * 标签的View视图
 */
public class TagView extends AppCompatTextView {
    private boolean ischecked = false;//默认未选中状态

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        init();
    }

    private void init() {
        setBackgroundResource(ischecked ? R.drawable.bg_tag_select : R.drawable.bg_tag_unselect);
    }

    public void checkTag(boolean checked) {
        ischecked = checked;
        init();
    }

    public boolean isIschecked() {
        return ischecked;
    }
}
