/*
 * Shows a clear icon as the right compound drawable while the field has focus and holds text.
 * updateClearIcon() recomputes this after every text change and focus change, and onTouchEvent
 * turns a tap released over the icon's area into emptying the text.
 */
package com.calvimex.takeout.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text. A tap on the
 * icon empties the field.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The icon's side is 1.2 times the text size: 40px text gives a 48px square. Bounds must
        // be set because setCompoundDrawables uses them as given.
        clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // The initial call covers text already set by the super constructor before the watcher
        // existed.
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, and only the right slot is
        // swapped.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the right edge, less right padding and icon width: width 600,
        // padding 20, icon 48 gives x ≥ 532. The event is consumed, and the emptied text hides the
        // icon through the watcher.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
