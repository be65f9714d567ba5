/*
 * Builds the order page: a title plus three swipeable TOrderListFragment pages, created with flags
 * 1, 2 and 3, inside a ViewPager with a sliding tab strip bound to it. All of this is set up once,
 * from initFragment.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.HomeMainFragmentAdapter;
import com.calvimex.takeout.base.BaseFragment;

import java.util.ArrayList;

public class THomeMainOrderFragment extends BaseFragment {
    public THomeMainOrderFragment() {
    }

    @SuppressLint("ValidFragment")
    public THomeMainOrderFragment(Context context){
        super(context);
    }

    private SlidingTabLayout tablayout;
    private ViewPager vp;
    /**
     * The order of this list sets the page order, and it must match the order of the three tab
     * titles passed to setViewPager.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private HomeMainFragmentAdapter adapter;

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.transparent)
                .statusBarView(mRootView.findViewById(R.id.top_view))
                .init();
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        initHeader();
        initView();
    }

    private void initHeader() {
        TextView tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.main_home_order));
    }

    private void initView() {
        tablayout = (SlidingTabLayout) mRootView.findViewById(R.id.tablayout);
        vp = (ViewPager) mRootView.findViewById(R.id.vp);
        // With three pages, a limit of 3 keeps every page alive while swiping, so the off-screen
        // lists are not destroyed and rebuilt.
        vp.setOffscreenPageLimit(3);
        fragments.add(new TOrderListFragment(mContext,1));
        fragments.add(new TOrderListFragment(mContext,2));
        fragments.add(new TOrderListFragment(mContext,3));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new HomeMainFragmentAdapter(getChildFragmentManager(),mContext,fragments);
        vp.setAdapter(adapter);
        // Titles by position are all, unfinished and finished, lining up with the fragments made
        // with flags 1, 2 and 3 above.
        tablayout.setViewPager(vp,new String[]{mContext.getResources().getString(R.string.main_order_all),mContext.getResources().getString(R.string.main_order_unfinish),mContext.getResources().getString(R.string.main_order_finish)});
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_fragment_main_order;
    }
}
