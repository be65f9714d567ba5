/* Stand-in for the ImmersionBar library (com.gyf.barlibrary): only the members this app calls. */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the activity out under a coloured (default transparent) status bar. init() applies the
 * settings: the title bar gets the status bar's height added on top, the status bar view gets
 * that height and the colour. With keyboardEnable, the content is padded above the soft keyboard.
 */
public class ImmersionBar {

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private View titleBar;
    private View paddedTitleBar;
    private View statusBarView;
    private boolean keyboardEnable;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private OnKeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;
    private int keyboardHeight;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new instance on each call, so destroy only stops the keyboard watch when called on
     * the instance whose init started it; ImmersionBar keeps one instance per activity.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The header view in the activity's layout. */
    public ImmersionBar titleBar(int viewId) {
        titleBar = activity.findViewById(viewId);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar statusBarView(View view) {
        statusBarView = view;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** A WindowManager.LayoutParams.SOFT_INPUT_* mode. */
    public ImmersionBar keyboardMode(int softInputMode) {
        keyboardMode = softInputMode;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            // Before Lollipop the status bar is only made translucent and gets no colour;
            // ImmersionBar on KitKat also puts a coloured view behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int height = statusBarHeight();
        if (titleBar != null && titleBar != paddedTitleBar) {
            paddedTitleBar = titleBar;
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += height;
                titleBar.setLayoutParams(lp);
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
        if (statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                statusBarView.setLayoutParams(lp);
            }
            statusBarView.setBackgroundColor(statusBarColor);
        }
        if (keyboardEnable && keyboardWatcher == null) {
            window.setSoftInputMode(keyboardMode);
            watchKeyboard(window.getDecorView());
        }
    }

    /** Stops watching the keyboard; call when the activity or fragment is destroyed. */
    public void destroy() {
        if (keyboardWatcher != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
            keyboardWatcher = null;
        }
    }

    /** A keyboard is taken to be up when it hides more than a fifth of the window. */
    private void watchKeyboard(final View decor) {
        final View content = decor.findViewById(android.R.id.content);
        keyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int hidden = decor.getHeight() - visible.bottom;
                int now = hidden > decor.getHeight() / 5 ? hidden : 0;
                if (now == keyboardHeight) {
                    return;
                }
                keyboardHeight = now;
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), now);
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChange(now > 0, now);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
