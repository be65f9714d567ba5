/*
 * Builds the home screen's tab strip and page pager, and lets the second tab open only when a
 * login token is stored. It also fetches app parameters in the background and caches them for
 * other screens. initFragment runs initView to wire the pager, adapter, tabs and tab listener,
 * then initData sends the request. The response comes back as an HttpEvent to onEventMainThread,
 * which matches the request path and writes four values into ConfigManager.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.HomeMainFragmentAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.interfaces.OneDialogInterface;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.AppParamResp;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.ui.activity.LoginActivity;
import com.calvimex.takeout.view.ScaleImageView;

import java.util.ArrayList;

public class HomeMainFragment extends BaseFragment implements OneDialogInterface {

    private View header;
    private ViewPager vp;
    private CommonTabLayout tablayout;
    private HomeMainFragmentAdapter adapter;
    private ScaleImageView siv_top;


    /**
     * Pages handed to the adapter; their order in this list gives their pager positions.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    public HomeMainFragment() {
    }

    @SuppressLint("ValidFragment")
    public HomeMainFragment(Context context) {
        super(context);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status-bar icons over a transparent bar, with top_view as the status-bar spacer, so
        // mRootView must already be inflated when this runs.
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.transparent).statusBarView(mRootView.findViewById(R.id.top_view)).init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.frag_main_home;
    }

    @Override
    protected void initFragment() {
        super.initFragment();

        // Views are wired first, then the parameter request is sent.
        initView();

        initData();

    }

    private void initView() {
        tablayout = (CommonTabLayout) mRootView.findViewById(R.id.tablayout);
        vp = (ViewPager) mRootView.findViewById(R.id.vp);

        // Keeps two pages on each side of the current one alive instead of recreating them on
        // swipe.
        vp.setOffscreenPageLimit(2);

        fragments.add(new HomeMainVideoListFragment(mContext));
        adapter = new HomeMainFragmentAdapter(getChildFragmentManager(), mContext, fragments);
        vp.setAdapter(adapter);
        // Tab entries carry only titles; an icon id of 0 means no icon resource is set.
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        list.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "视频";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        list.add(new CustomTabEntity() {
            @Override
            public String getTabTitle() {
                return "快聊";
            }

            @Override
            public int getTabSelectedIcon() {
                return 0;
            }

            @Override
            public int getTabUnselectedIcon() {
                return 0;
            }
        });
        tablayout.setTabData(list);

        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // login_token falls back to "0" when absent, so "0" means not logged in. For
                // example, tapping tab 1 with token "abc" moves the pager to page 1. Tapping tab 1
                // with no stored token falls through to the else branch.
                if (position == 1 && !PreferenceManager.getSharedPreferences("login_token", "0").equals("0")) {
                    vp.setCurrentItem(1);
                } else if (position == 0) {
                    vp.setCurrentItem(0);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    // The tab highlight goes back to the first tab, since the pager did not move
                    // while login opens.
                    tablayout.setCurrentTab(0);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void initData() {
        // onEventMainThread matches this same path string against the event tag's http type to
        // recognise the reply.
        request = new HttpRequest("/app/getAppParam", HttpRequest.HTTP_GET, className, mContext);
        request.getTag().setSilentMode(true);
        HttpManager.getInstance().sendHttpRequest(request);
    }


    @Override
    public void onButtonClicked(View view) {

    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // The response is handled only when the base class accepts the event; true is returned
        // either way.
        if (super.onEventMainThread(event)) {
            BaseHttpResp resp = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/app/getAppParam")) {
                // Gson parses the payload into AppParamResp. media_server is later put in front of
                // avatar paths in HomeMainMeFragment.
                AppParamResp result = gson.fromJson(resp.getData(), AppParamResp.class);

                ConfigManager.setSharedPreferences("img_price", result.getPrivatePicturePrice());
                ConfigManager.setSharedPreferences("video_price", result.getPrivateVideoPrice());
                ConfigManager.setSharedPreferences("media_server", result.getImgServer());
                ConfigManager.setSharedPreferences("key_version", result.getKeywordsVersion());

            }
        }
        return true;
    }

}
