package com.calvimex.takeout.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.model.event.HttpEvent;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's support fragments. mRootView is inflated from setLayoutId(); once the view
 * exists the immersion bar is set up and initFragment() runs. Registered with EventBus from
 * onCreate to onDestroy, so initFragment() may run again (e.g. from onResume).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View mRootView;
    /**
     * The host activity.
     */
    protected Context mContext;
    /**
     * Caller name of this instance's requests; only replies tagged with it reach
     * onEventMainThread(HttpEvent).
     */
    protected String className = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    protected HttpRequest request;
    protected ImmersionBar mImmersionBar;

    public BaseFragment() {
    }

    @SuppressLint("ValidFragment")
    public BaseFragment(Context context) {
        mContext = context;
    }

    protected abstract int setLayoutId();

    /**
     * The fragment's setup; mRootView is there.
     */
    protected void initFragment() {
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(getActivity());
        mImmersionBar.init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same contract as BaseActivity.onEventMainThread(HttpEvent).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onEventMainThread(HttpEvent event) {
        return BaseActivity.handleHttpEvent(mContext, className, event);
    }

    @Override
    public void onClick(View v) {
    }
}
