/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content child. Pulling down at its top refreshes, pulling up at its end loads more;
 * the header and footer overlay the content while busy.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final float mPullDistance;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true, mEnableLoadMore = true, mNoMoreData, mRefreshing, mLoading;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        if (mHeader == null) {
            // Without a creator the header here is a MaterialHeader and the footer below a
            // ClassicsFooter; the library defaults to BezierRadarHeader and BallPulseFooter.
            mHeader = attach(sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new MaterialHeader(getContext()), Gravity.TOP);
        }
        mHeader.getView().setVisibility(VISIBLE);
        // The listener runs at once, inside this call, with no header animation first, unlike the
        // library.
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /** What a pull up at the end of the content does: calls the OnLoadMoreListener. */
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mNoMoreData || mRefreshing || mLoading) {
            return false;
        }
        mLoading = true;
        if (mFooter == null) {
            mFooter = attach(sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext()), Gravity.BOTTOM);
        }
        mFooter.getView().setVisibility(VISIBLE);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    private <P extends RefreshInternal> P attach(P part, int gravity) {
        if (mPrimaryColors != null) {
            part.setPrimaryColors(mPrimaryColors);
        }
        addView(part.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return part;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    /**
     * Hides the header at once, unlike the library, which animates it away.
     */
    @Override
    public void finishRefresh(boolean success) {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.getView().setVisibility(GONE);
        }
    }

    @Override
    public void finishLoadMore(boolean success) {
        mLoading = false;
        if (mFooter != null) {
            mFooter.getView().setVisibility(GONE);
        }
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /**
     * Only stops further load-more calls here; the library's footer also shows that no more data
     * is left.
     */
    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        mPrimaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        if (mHeader != null) {
            mHeader.setPrimaryColors(mPrimaryColors);
        }
        if (mFooter != null) {
            mFooter.setPrimaryColors(mPrimaryColors);
        }
    }

    /** The header always overlays the content, the mode the app asks for (false). */
    @Override
    public void setEnableHeaderTranslationContent(boolean enabled) {
    }

    /**
     * Triggers as soon as the finger passes the distance, with no header dragged along; the
     * library moves the header with the finger and refreshes on release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            float dy = ev.getY() - mDownY;
            View content = getChildAt(0);
            // One refresh or load per gesture: NaN stops further checks until the next DOWN.
            if (dy > mPullDistance && !content.canScrollVertically(-1) && autoRefresh()
                    || dy < -mPullDistance && !content.canScrollVertically(1) && autoLoadMore()) {
                mDownY = Float.NaN;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
