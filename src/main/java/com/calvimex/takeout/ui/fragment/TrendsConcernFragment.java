/*
 * Shows a fragment using the frag_trends layout, which finds a SmartRefreshLayout and a
 * RecyclerView but sets up neither of them. initFragment runs initView and then initNetData, whose
 * body is empty. The fragment also returns false from isImmersionBarEnabled.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.BaseFragment;

@SuppressLint("ValidFragment")
public class TrendsConcernFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_trends;

    public TrendsConcernFragment() {
    }

    @SuppressLint("ValidFragment")
    public TrendsConcernFragment(Context context) {
        super(context);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.frag_trends;
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        initView();
        // Runs after initView, so any network loading added here can rely on both views having
        // been found.
        initNetData();
    }

    private void initView() {
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        rv_trends = mRootView.findViewById(R.id.rv_trends);

    }

    private void initNetData() {

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Reports false to the base class's immersion-bar check for this fragment.
        return false;
    }


}
