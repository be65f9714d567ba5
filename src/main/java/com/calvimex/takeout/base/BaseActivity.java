package com.calvimex.takeout.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvimex.takeout.R;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.http.HttpTag;
import com.calvimex.takeout.interfaces.CommonHeaderInterface;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every activity of the app. onCreate sets the content view from setLayoutId(), registers
 * with EventBus, sets up the immersion bar and finds the header (layout_header.xml, any part may
 * be absent). init() runs from onPostCreate, after the subclass's onCreate has bound its views.
 * It extends RxAppCompatActivity so that RxCompatActivity can share this base.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    /**
     * Caller name of this instance's requests; only replies tagged with it reach
     * onEventMainThread(HttpEvent).
     */
    protected String className = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    protected HttpRequest request;
    protected ImmersionBar mImmersionBar;

    private View header;
    private ImageView iv_back;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_more;
    private ImageView iv_more;
    private View v_line;
    private CommonHeaderInterface backListener;

    protected abstract int setLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        mContext = this;
        EventBus.getDefault().register(this);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        header = findViewById(R.id.header);
        iv_back = findViewById(R.id.iv_back);
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_more = findViewById(R.id.tv_more);
        iv_more = findViewById(R.id.iv_more);
        v_line = findViewById(R.id.v_line);
        for (View view : new View[]{iv_back, tv_back, tv_more, iv_more}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();
    }

    /**
     * The screen's setup; runs once the subclass's onCreate is done.
     */
    protected void init() {
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * True when the reply belongs to this instance and is left to the caller. A failed reply is
     * shown here (server message or network error) and gives false, unless the request's tag
     * turned that handling off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onEventMainThread(HttpEvent event) {
        return handleHttpEvent(mContext, className, event);
    }

    /** The body of onEventMainThread(HttpEvent), shared with BaseFragment. */
    static boolean handleHttpEvent(Context context, String className, HttpEvent event) {
        HttpTag tag = event.getTag();
        if (!className.equals(tag.getCeName())) {
            return false;
        }
        if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED && tag.getNetTransPortErrorHandlerNormal()) {
            ToastManager.showErrorToast(context, R.string.net_error, false);
            return false;
        }
        if (event.getIsSuccess() == HttpEvent.FailType.SERVER_FAILED && tag.getServerErrorHandlerNormal()) {
            if (event.getData() != null) {
                ToastManager.showErrorToast(context, event.getData().getMsg(), false);
            } else {
                ToastManager.showErrorToast(context, R.string.net_error, false);
            }
            return false;
        }
        return true;
    }

    /**
     * The header's back (iv_back, or the back text) calls the listener set by
     * setCustomeBackListener, or else finishes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back || v.getId() == R.id.tv_back) {
            if (backListener != null) {
                backListener.CustomeActivityBackClick();
            } else {
                finish();
            }
        }
    }

    public void setCustomeBackListener(CommonHeaderInterface listener) {
        backListener = listener;
    }

    public void setTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * Takes a color resource id or a color.
     */
    @Override
    public void setTitleColor(int color) {
        if (tv_title != null) {
            tv_title.setTextColor(toColor(color));
        }
    }

    public void setBackEnable() {
        if (iv_back != null) {
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    public void setBackDrawable(int drawableRes) {
        if (iv_back != null) {
            iv_back.setImageResource(drawableRes);
        }
    }

    /**
     * Shows a back text in place of the back arrow.
     */
    public void setBackTextEnable(String text) {
        if (tv_back != null) {
            tv_back.setText(text);
            tv_back.setVisibility(View.VISIBLE);
        }
        if (iv_back != null) {
            iv_back.setVisibility(View.GONE);
        }
    }

    public void setLineVisiable(int visibility) {
        if (v_line != null) {
            v_line.setVisibility(visibility);
        }
    }

    public void setMoreText(String text) {
        if (tv_more != null) {
            tv_more.setText(text);
            tv_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a color resource id or a color.
     */
    public void setMoreTextColor(int colorRes) {
        if (tv_more != null) {
            tv_more.setTextColor(toColor(colorRes));
        }
    }

    public void setMoreDrawable(int drawableRes) {
        if (iv_more != null) {
            iv_more.setImageResource(drawableRes);
            iv_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a color resource id or a color.
     */
    public void setHeaderBackgroundColor(int color) {
        if (header != null) {
            header.setBackgroundColor(toColor(color));
        }
    }

    protected void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Callers pass either a color resource id or an already resolved color (e.g. 0 for
     * transparent): a value that is not a color resource is taken as the color itself.
     */
    private int toColor(int color) {
        try {
            return ContextCompat.getColor(this, color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }
}
