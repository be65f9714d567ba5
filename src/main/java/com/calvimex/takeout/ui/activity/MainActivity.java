/*
 * Runs the app's main screen: four tabs (home, found, order, account) swapped by showing and
 * hiding fragments, a shopping-cart icon with a count badge, and location start-up. The fragments
 * list, the tab container ids and current_tab share one index, 0 to 3, and convertTab keeps the
 * selected view and the visible fragment in step with it. EventBus events drive tab changes, the
 * badge, a fly-to-cart animation, a Facebook profile fetch after login that posts name and avatar
 * to the server, and an order fetch after payment. The HTTP reply to that order fetch comes back
 * through onEventMainThread(HttpEvent), which opens an order screen.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.ChangeTabEvent;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.LocationEvent;
import com.calvimex.takeout.model.event.LoginEvent;
import com.calvimex.takeout.model.event.MSGNotifyEnableEvent;
import com.calvimex.takeout.model.event.MarketEvent;
import com.calvimex.takeout.model.event.PaySuccessEvent;
import com.calvimex.takeout.model.event.TShoppingCartAnimationEvent;
import com.calvimex.takeout.model.event.TShoppingCartNumEvent;
import com.calvimex.takeout.model.event.UserStepEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.ui.LActivity.RegisterInfoActivity;
import com.calvimex.takeout.ui.fragment.THomeMainFoundFragment;
import com.calvimex.takeout.ui.fragment.THomeMainFragment;
import com.calvimex.takeout.ui.fragment.THomeMainMeFragment;
import com.calvimex.takeout.ui.fragment.THomeMainOrderFragment;
import com.calvimex.takeout.util.DimensUtils;
import com.calvimex.takeout.util.LocationUtils;
import com.calvimex.takeout.view.shoppingcart.AddToCartHelper;
import com.calvimex.takeout.view.shoppingcart.CircleTextView;
import com.xxcpqzm.lib.liblbs.interfaces.LocationCallbackInterface;
import com.xxcpqzm.lib.liblbs.manager.GDLocationManager;
import com.xxcpqzm.lib.liblbs.model.LocationInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * Builds on CustomeFragmentActivity, calling its init, onClick and HTTP event handler first and
 * using its inherited mContext, className and request field.
 */
public class MainActivity extends CustomeFragmentActivity {

    private QBadgeView badge;
    private ImageView ic_shopping_cart;
    /**
     * Index i here matches tabContainer index i and current_tab: 0 home, 1 found, 2 order, 3
     * account.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    private ArrayList<Integer> tabContainer = new ArrayList<>();

    //主内容区域
    private final static int CONTENT_ID = R.id.fg_content;

    /**
     * Starts at 0 because initFragment adds only the home fragment and initTabs selects only the
     * home container.
     */
    private int current_tab = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 makes the first
     * press always show it.
     */
    private long exitTime = 0;

    /**
     * Static, so it outlives the activity; the LoginEvent handler skips the profile fetch while it
     * is null.
     */
    public static AccessToken accessToken;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        initView();
        initLocation();
    }

    /**
     * Each fix from GDLocationManager is stored as strings under "lat", "lng" and "city", then
     * broadcast as a LocationEvent. The listener is registered before start() so no fix arrives
     * without it.
     */
    private void initLocation() {
        LocationUtils.getInstance(this).getLocation();
        GDLocationManager.getInstance().setListener(new LocationCallbackInterface() {
            @Override
            public void onRecievePositon(LocationInfo locationInfo) {
                // Concatenating with "" turns each value into a string; a null city becomes the
                // text "null".
                ConfigManager.setSharedPreferences("lat",locationInfo.getmLatitude() + "");
                ConfigManager.setSharedPreferences("lng",locationInfo.getmLongitude() + "");
                ConfigManager.setSharedPreferences("city",locationInfo.getmCity() + "");
                EventBus.getDefault().post(new LocationEvent(locationInfo));
            }

            @Override
            public void onPositionChange() {

            }
        });
        GDLocationManager.getInstance().start(mContext);
    }

    /**
     * The add order fixes the tab index mapping used by convertTab.
     */
    private void initTabs() {
        tabContainer.add(R.id.rl_container_home);
        tabContainer.add(R.id.rl_container_found);
        tabContainer.add(R.id.rl_container_order);
        tabContainer.add(R.id.rl_container_account);

        findViewById(R.id.rl_container_home).setSelected(true);
    }

    private void initView() {

        try {
            // Stores the preference key equal to the current version name with value "1"; if the
            // own package is not found the error is only printed and setup goes on.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            ConfigManager.setSharedPreferences(pi.versionName, "1");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.rl_container_home).setOnClickListener(this);
        findViewById(R.id.rl_container_found).setOnClickListener(this);
        findViewById(R.id.rl_container_order).setOnClickListener(this);
        findViewById(R.id.rl_container_account).setOnClickListener(this);

        ic_shopping_cart = (ImageView) findViewById(R.id.ic_shopping_cart);
        badge = new QBadgeView(mContext);
        // The badge is bound to the cart icon, and the click listener is set on its target view,
        // so cart taps reach the R.id.ic_shopping_cart case in onClick.
        badge.bindTarget(ic_shopping_cart);
        badge.getTargetView().setOnClickListener(this);

        initTabs();
        initFragment();
    }

    /**
     * All four fragments are created now, but only home is added; the others are added on their
     * first convertTab call.
     */
    private void initFragment() {
        fragments.add(new THomeMainFragment(mContext));
        fragments.add(new THomeMainFoundFragment(mContext));
        fragments.add(new THomeMainOrderFragment(mContext));
        fragments.add(new THomeMainMeFragment(mContext));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fg_content, fragments.get(0));
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved.
        ft.commitAllowingStateLoss();

    }

    /**
     * Tab taps switch only when the tab differs from current_tab. Order and account need a login
     * token; the read defaults to "0" when absent, and a "0" opens the login screen without
     * changing tab. Home and account post MSGNotifyEnableEvent(true) when they switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_container_home:
                if (current_tab != 0) {
                    convertTab(0);
                    current_tab = 0;
                    EventBus.getDefault().post(new MSGNotifyEnableEvent(true));
                }
                break;
            case R.id.rl_container_found:
                if (current_tab != 1) {
                    convertTab(1);
                    current_tab = 1;
                }
                break;
            case R.id.rl_container_order:
                if(!PreferenceManager.getSharedPreferences("login_token","0").equals("0")){
                    if (current_tab != 2) {
                        convertTab(2);
                        current_tab = 2;
                    }
                } else {
                    startActivity(new Intent(mContext, TLoginActivity.class));
                }
                break;
            case R.id.rl_container_account:
                if(!PreferenceManager.getSharedPreferences("login_token","0").equals("0")){
                    if (current_tab != 3) {
                        convertTab(3);
                        current_tab = 3;
                        EventBus.getDefault().post(new MSGNotifyEnableEvent(true));
                    }
                } else {
                    startActivity(new Intent(mContext, TLoginActivity.class));
                }

                break;
            case R.id.ic_shopping_cart:
                // Here absence is tested with an empty-string default, so a missing token opens
                // login and the cart is not opened.
                if(PreferenceManager.getSharedPreferences("login_token","").equals("")){
                    startActivity(new Intent(mContext, TLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, TShoppingCartActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Marks only the container at index as selected, then in one transaction hides every added
     * fragment except the chosen one, which is shown if added or added otherwise. Example: first
     * switch from 0 to 2 hides fragment 0, skips 1 and 3 since they are not added, and adds 2.
     * Callers set current_tab afterwards.
     */
    private void convertTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        for(int i =0;i < tabContainer.size();i ++) {
            if(i != index) {
                findViewById(tabContainer.get(i)).setSelected(false);
            } else {
                findViewById(tabContainer.get(i)).setSelected(true);
            }
        }
        for(int i =0;i < fragments.size();i ++) {
            if(i != index) {
                if(fragments.get(i).isAdded()) {
                    ft.hide(fragments.get(i));
                }
            } else {
                if(fragments.get(i).isAdded()) {
                    ft.show(fragments.get(i));
                } else {
                    ft.add(R.id.fg_content, fragments.get(i));
                }
            }
        }

        ft.commitAllowingStateLoss();
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the request code followed by the intent's text form as a short toast.
        Toast.makeText(mContext,"" + requestCode + data,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: exitTime 0, press at 10000 shows the toast and
        // sets exitTime to 10000; a press at 11500 (gap 1500) finishes; a press at 12500 instead
        // would show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastManager.showNormalToast(mContext, R.string.back_again_exit, false);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeTabEvent event) {
        if(current_tab != event.getTab()) {
            convertTab(event.getTab());
            current_tab = event.getTab();
        }
    }



    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onEventMainThread(LoginEvent event) {
        if(accessToken != null) {
            getLoginInfo(accessToken);
        }
        return true;
    }

    /**
     * Sends a Graph "me" request asynchronously. On completion with a non-null object it posts the
     * name to /api/user/name and then the picture URL to /api/user/avatar, both with the normal
     * network and server error handling turned off.
     */
    public void getLoginInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                String id = object.optString("id");
                String name = object.optString("name");
                String gender = object.optString("gender");
                String email = object.optString("email");
                // The picture URL sits nested under picture, then data, then url.
                String picURL = object.optJSONObject("picture").optJSONObject("data").optString("url");
                String local = object.optString("locale");

                    // The inherited request field is reused: the avatar request below replaces
                    // this one only after it has been handed to HttpManager.
                    MainActivity.this.request = new HttpRequest("/api/user/name", HttpRequest.HTTP_POST, className, mContext);
                    MainActivity.this.request.getTag().setNetTransPortErrorHandlerNormal(false);
                    MainActivity.this.request.getTag().setServerErrorHandlerNormal(false);
                    MainActivity.this.request.paramList = new ArrayList<>();
                    MainActivity.this.request.paramList.add(new BaseListParam("name",name));
                    HttpManager.getInstance().sendHttpRequest(MainActivity.this.request);

                MainActivity.this.request = new HttpRequest("/api/user/avatar", HttpRequest.HTTP_POST, className, mContext);
                    MainActivity.this.request.getTag().setNetTransPortErrorHandlerNormal(false);
                    MainActivity.this.request.getTag().setServerErrorHandlerNormal(false);
                    MainActivity.this.request.paramList = new ArrayList<>();
                    MainActivity.this.request.paramList.add(new BaseListParam("avatar_url",picURL));
                    HttpManager.getInstance().sendHttpRequest(MainActivity.this.request);
                }
            }
        });

        Bundle parameters = new Bundle();
        // Of these fields, only name and the picture URL are sent on to the server.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        // Here request is the local GraphRequest, which shadows the inherited HTTP request field.
        request.setParameters(parameters);
        request.executeAsync();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TShoppingCartNumEvent event) {
        badge.setBadgeNumber(event.getNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TShoppingCartAnimationEvent event) {
        // The event's view is the start point of the flying "1" badge.
        AddToCart(event.getView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarketEvent event) {
        // Only events with the refresh flag reach the home fragment, which receives the event's
        // bean.
        if(!event.isRefreshMain()) {
            return;
        }
        for(BaseFragment baseFragment : fragments) {
            if(baseFragment instanceof THomeMainFragment) {
                ((THomeMainFragment) baseFragment).onSelectclick(event.getBean());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStepEvent event) {
        startActivity(new Intent(this, RegisterInfoActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaySuccessEvent event) {
        Log.i("custome","onEventMainThread PaySuccessEvent");
        // A single-order payment fetches that order, with the order number as a REST path part and
        // type 5, which the HttpEvent handler checks for. Otherwise the pay result screen opens
        // with the success flag.
        if(event.getSingle()){
            request = new HttpRequest("/api/orders",HttpRequest.HTTP_GET, className, mContext);
            request.setType(5);
            request.restfule = true;
            request.rest = event.getOrder_no();
            HttpManager.getInstance().sendHttpRequest(request);
        } else {
            PayResultActivity.startPayResultActivity(mContext,event.isSuccess());
        }

    }

    /**
     * Builds a red circle showing "1" in a temporary layout and animates it from the tapped view
     * to the cart icon. Both points are window coordinates: the start is the view's top edge at
     * its horizontal centre, and the end is shifted from the icon's corner.
     */
    public void AddToCart(View view) {
        LinearLayout carLayout = new LinearLayout(mContext);
        carLayout.setGravity(Gravity.CENTER);
        CircleTextView textView = new CircleTextView(mContext);
        textView.setTextColor(0xffff5000);
        textView.setBackgroundResource(R.drawable.homepage_shape_red_filled_circle);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setText("1");
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        carLayout.addView(textView, mLayoutParams);

        int[] end_location = new int[2];
        ic_shopping_cart.getLocationInWindow(end_location);// 这是获取购物车图标的在屏幕的X、Y 坐标
        int end_location_x = end_location[0];
        int end_location_y = end_location[1];
        // Example: icon at (900, 1700) with 45dp = 135px and 5dp = 15px gives an end point of
        // (1035, 1685).
        end_location_x = end_location_x + DimensUtils.dipToPx(mContext, 45);
        end_location_y = end_location_y - DimensUtils.dipToPx(mContext, 5);

        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        view.getLocationInWindow(start_location);
        // Example: a view at x 200 with width 100 starts at x 250.
        start_location[0] += view.getWidth() / 2;

        int start_location_x = start_location[0];// 初始位置的x坐标
        int start_location_y = start_location[1];


        ViewGroup rootView = AddToCartHelper.createAnimLayout(this);
        rootView.addView(carLayout);
        View animView = AddToCartHelper.addViewToAnimLayout(mContext, rootView, carLayout, start_location, true);
        // Without an animated view there is nothing to move, so the method stops here.
        if (animView == null) {
            return;
        }
        // Between start and end it passes start_location_x + end_location_x and one fifth of the
        // screen height, e.g. 384 on a 1920px screen; the end callback does nothing.
        AddToCartHelper.startAnimationForJd(animView, 0, 0, start_location_x, start_location_y, start_location_x + end_location_x, ScreenUtils
                .getScreenHeight() / 5, end_location_x, end_location_y, new AddToCartHelper.AnimationListener() {
            @Override
            public void onAnimationEnd() {
            }
        });
    }
    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)) {
            BaseHttpResp respData = event.getData();
            Gson gson = new Gson();
            if(event.getTag().getHttpType().equals("/api/orders") && event.getTag().getType() == 5) {
                TOrderResp data = gson.fromJson(respData.getData(), TOrderResp.class);
                if(data.getStatus().equals("unpaid") || data.getStatus().equals("canceled")) {
                    Intent intent = new Intent(mContext, TPreOrderActivity.class);
                    intent.putExtra("data", data);
                    intent.putExtra("confirm", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TOrderActivity.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            } else if(event.getTag().getHttpType().equals("/api/user/name") || event.getTag().getHttpType().equals("/api/user/name")) {
                Log.i("custome","111111");
            }
            return true;
        }
        return true;
    }
}
