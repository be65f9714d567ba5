/*
 * Home screen fragment that first loads the market list near the device location and picks a
 * market: the first saved choice, or else the first market returned. It then loads that market's
 * home data (banners, weekly shops, weekly products) and, when a login token is stored, the cart
 * contents. Each response comes back through onEventMainThread(HttpEvent) and is routed by request
 * path and type tag. Weekly shops drive five tab slots and a ViewPager of matching
 * TProductFragment pages: tapping a slot changes the page, and a page change restyles the slots.
 * THomeLocationEvent(0) is posted when a request cannot be sent or no markets come back, and
 * THomeLocationEvent(1) after home data with at least one week is shown. The market list, selected
 * market and weekly lists are static, so every instance of this fragment shares them.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.HomeMainFragmentAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.model.entity.TShopBean;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;
import com.calvimex.takeout.model.event.HomeDataRefreshEvent;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.THomeLocationEvent;
import com.calvimex.takeout.model.event.TShoppingCartNumEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TAddressListResp;
import com.calvimex.takeout.model.resp.THomeDataResp;
import com.calvimex.takeout.model.resp.TShoppingCartResp;
import com.calvimex.takeout.ui.LActivity.PayPointActivity;
import com.calvimex.takeout.ui.activity.TLoginActivity;
import com.calvimex.takeout.ui.activity.TWebViewActivity;
import com.calvimex.takeout.util.DimensUtils;
import com.calvimex.takeout.util.LocationUtils;
import com.calvimex.takeout.util.PlaceSearchUtil;
import com.calvimex.takeout.util.PriceUtil;
import com.calvimex.takeout.view.MarketPopup;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class THomeMainFragment extends BaseFragment implements MarketPopup.OnSelectClickListener {

    /**
     * 接口参数
     */
    public static ArrayList<TMarketBean> markets = new ArrayList<>();
    /**
     * Set on the initial market response, from the first saved market or else the first fetched
     * one, and replaced whenever the user picks a market in the popup.
     */
    public static TMarketBean selectedMarket;
    /**
     * Index i of this list matches tab slot i and pager page i; setDataShop reads only the first
     * five entries.
     */
    public static ArrayList<THomeDataResp.WeekShopsBean> week_shops = new ArrayList<>();
    public static ArrayList<THomeDataResp.WeekProductsBean> week_products = new ArrayList<>();

    private MarketPopup popup;
    private Banner banner;
    private TextView tv_address;
    /**
     * Resource ids of the five tab slots' image, label and container views, added in slot order so
     * that index i addresses slot i in setDataShop.
     */
    public ArrayList<Integer> iv_view = new ArrayList<>();
    public ArrayList<Integer> tv_view = new ArrayList<>();
    public ArrayList<Integer> rl_view = new ArrayList<>();

    private LinearLayout ll_location_container;

    private TextView tv_date;
    private ImageView iv_shop_banner;
    private ViewPager vp;
    /**
     * The five pages are created once; fragmentsFact is the list the adapter actually shows,
     * refilled with the first week_shops.size() pages on each home data response.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<BaseFragment> fragmentsFact = new ArrayList<>();
    private HomeMainFragmentAdapter adapter;

    /**
     * Handed to the Banner widget as its images, so the click position given to OnBannerClick
     * indexes straight into this list.
     */
    public ArrayList<THomeDataResp.Banner> banners = new ArrayList<>();

    public THomeMainFragment() {
    }

    /**
     * Passes the context to BaseFragment; the lint suppression covers a fragment constructor that
     * takes arguments.
     */
    @SuppressLint("ValidFragment")
    public THomeMainFragment(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Keeps the status bar transparent and uses the top_view placeholder to take up the status
        // bar area.
        mImmersionBar.statusBarColor(R.color.transparent).statusBarView(mRootView.findViewById(R.id.top_view)).init();
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // Views, the popup and the adapter must exist before any request is sent, because the
        // response handlers write to them.
        initView();
        initNetData();
    }


    /**
     * Starts the initial load: the market list request carries latitude and longitude only when a
     * location is known, and is otherwise sent without parameters.
     */
    private void initNetData() {
        request = new HttpRequest("/api/markets", HttpRequest.HTTP_GET, className, mContext);
        Location location=LocationUtils.getInstance(getActivity()).showLocation();
        if(location!=null){
            request.paramList=new ArrayList<>();
            request.paramList.add(new BaseListParam("latitude", String.valueOf(location.getLatitude())));
            request.paramList.add(new BaseListParam("longitude", String.valueOf(location.getLongitude())));
            Log.e("home.debug",location.getLatitude()+" &&&　"+location.getLongitude());
        }else{
            Log.e("home.debug","null location");
        }

        // Type 1 marks this as the initial load, so its response is handled apart from the type 2
        // request sent by selectLocation.
        request.setType(1);
        // A false return means the request was not sent, so listeners are told at once that
        // loading failed.
        if(!HttpManager.getInstance().sendHttpRequest(request)){
            EventBus.getDefault().post(new THomeLocationEvent(0));
        }

    }


    private void initView() {
        popup = new MarketPopup(getActivity());
        popup.setListener(this);

        banner = mRootView.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器：
        banner.setImageLoader(new GlideBannerImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(6 * 1000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // Hrefs containing "points_charge" open the points payment screen, or the login screen
        // when no token is stored. Any other non-null href opens in the web view, and a null href
        // does nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if(banners.get(position).getHref()!=null && banners.get(position).getHref().contains("points_charge")) {
                    // An empty stored login_token is how this class detects a logged-out user; the
                    // same check gates the cart requests.
                    if (PreferenceManager.getSharedPreferences("login_token", "").equals("")) {
                        startActivity(new Intent(mContext, TLoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), PayPointActivity.class));
                    }
                    return;
                }

                if(banners.get(position).getHref() != null) {
                    Intent intent = new Intent(getActivity(), TWebViewActivity.class);
                    intent.putExtra("url", banners.get(position).getHref());
                    startActivity(intent);
                }

            }
        });

        ll_location_container = mRootView.findViewById(R.id.ll_location_container);
        // Clicks on the location area are routed through onClick to selectLocation.
        ll_location_container.setOnClickListener(this);
        tv_address = mRootView.findViewById(R.id.tv_address);


        iv_view.add(R.id.iv1);
        iv_view.add(R.id.iv2);
        iv_view.add(R.id.iv3);
        iv_view.add(R.id.iv4);
        iv_view.add(R.id.iv5);

        tv_view.add(R.id.tv1);
        tv_view.add(R.id.tv2);
        tv_view.add(R.id.tv3);
        tv_view.add(R.id.tv4);
        tv_view.add(R.id.tv5);

        rl_view.add(R.id.rl1);
        rl_view.add(R.id.rl2);
        rl_view.add(R.id.rl3);
        rl_view.add(R.id.rl4);
        rl_view.add(R.id.rl5);

        // All five slots share this fragment as click listener; onClick maps rl1 to rl5 onto pages
        // 0 to 4.
        mRootView.findViewById(R.id.rl1).setOnClickListener(this);
        mRootView.findViewById(R.id.rl2).setOnClickListener(this);
        mRootView.findViewById(R.id.rl3).setOnClickListener(this);
        mRootView.findViewById(R.id.rl4).setOnClickListener(this);
        mRootView.findViewById(R.id.rl5).setOnClickListener(this);

        tv_date = mRootView.findViewById(R.id.tv_date);
        iv_shop_banner = mRootView.findViewById(R.id.iv_shop_banner);

        vp = mRootView.findViewById(R.id.vp);


        fragments.add(new TProductFragment(mContext,0));
        fragments.add(new TProductFragment(mContext,1));
        fragments.add(new TProductFragment(mContext,2));
        fragments.add(new TProductFragment(mContext,3));
        fragments.add(new TProductFragment(mContext,4));


        // The adapter keeps the fragmentsFact list, which starts empty, so the pager shows no
        // pages until home data arrives.
        adapter = new HomeMainFragmentAdapter(getChildFragmentManager(), mContext, fragmentsFact);
        vp.setAdapter(adapter);
        // A limit of 5 keeps all possible pages alive, so switching tabs does not recreate them.
        vp.setOffscreenPageLimit(5);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a page change the slots are restyled for the new current item, and the date
                // and shop banner switch to the first shop of that week; with no weeks loaded
                // nothing changes.
                if (week_shops.size() != 0) {
                    setDataShop();

                    tv_date.setText(week_shops.get(position).getDate());
                    Glide.with(mContext)
                            .load(week_shops.get(position).getShops().get(0).getBanner())
                            .override(DimensUtils.dipToPx(mContext,240), DimensUtils.dipToPx(mContext,70))
                            .bitmapTransform(new FitCenter(mContext), new RoundedCornersTransformation(mContext, DimensUtils.dipToPx(mContext,20), 0, RoundedCornersTransformation.CornerType.ALL))
                            .into(iv_shop_banner);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_address = mRootView.findViewById(R.id.tv_address);
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // The base class decides whether this event is handled here; when it returns false nothing
        // below runs. This method returns true in both cases.
        if (super.onEventMainThread(event)) {
            BaseHttpResp res = event.getData();
            Gson gson = new Gson();

            // Response to the initial, type 1 market list request.
            if (event.getTag().getHttpType().equals("/api/markets") && event.getTag().getType() == 1) {   // first
                TAddressListResp resp = gson.fromJson(res.getData(), TAddressListResp.class);
                if (resp != null && resp.getMarkets() != null && resp.getMarkets().size() != 0) {
                    markets.clear();
                    markets.addAll(resp.getMarkets());

                    // Prefers the first saved market; if reading it throws for any reason, the
                    // first fetched market is used instead.
                    try{
                        selectedMarket = PlaceSearchUtil.getInstance().getSaveMarkets().get(0);
                    }catch (Exception e){
                        selectedMarket = markets.get(0);
                    }

                    popup.setSource(markets, selectedMarket);
                    tv_address.setText(selectedMarket.getName());

                    // When logged in, a silent cart request for the selected market fetches the
                    // cart total without the usual request feedback.
                    if (!PreferenceManager.getSharedPreferences("login_token", "").equals(""))// 如果登录啦就获取购物车数量
                    {
                        request = new HttpRequest("/api/carts", HttpRequest.HTTP_GET, className, mContext);
                        request.paramList = new ArrayList<>();
                        request.getTag().setSilentMode(true);

                        request.paramList.add(new BaseListParam("market_id", "" + selectedMarket.getId()));
                        HttpManager.getInstance().sendHttpRequest(request);
                    }
                    if (selectedMarket != null) {
                        // The trailing slash plus the market id as the REST segment forms the
                        // market detail request; the trailing slash is also what tells its
                        // response apart from the list response below.
                        request = new HttpRequest("/api/markets/", HttpRequest.HTTP_GET, className, mContext);
                        request.restfule = true;
                        request.rest = "" + selectedMarket.getId();
                        if(!HttpManager.getInstance().sendHttpRequest(request)){
                            EventBus.getDefault().post(new THomeLocationEvent(0));
                        }
                    }
                } else {
                    // No markets nearby: the shared list is emptied, the address reads as none,
                    // and the failure event is posted.
                    markets.clear();
                    tv_address.setText(getResources().getString(R.string.main_no_address));
                    EventBus.getDefault().post(new THomeLocationEvent(0));
                }

            }

            // Response to the type 2 request from selectLocation; after refilling markets,
            // selectLocation is called again, and this time it finds the list non-empty and fills
            // the popup.
            if (event.getTag().getHttpType().equals("/api/markets") && event.getTag().getType() == 2) {   // second
                TAddressListResp resp = gson.fromJson(res.getData(), TAddressListResp.class);
                if (resp != null && resp.getMarkets() != null && resp.getMarkets().size() != 0) {
                    markets.clear();
                    markets.addAll(resp.getMarkets());
                    selectLocation();
                } else {
                    markets.clear();
                    tv_address.setText(getResources().getString(R.string.main_no_address));
                    EventBus.getDefault().post(new THomeLocationEvent(0));
                }

            }else if(event.getTag().getHttpType().equals("/api/markets/")) {  //设置数据
                // Home data for the selected market replaces all three lists, then the banners and
                // tab slots are rebuilt from them.
                THomeDataResp resp = gson.fromJson(res.getData(), THomeDataResp.class);

                week_shops.clear();
                week_shops.addAll(resp.getWeek_shops());
                week_products.clear();
                week_products.addAll(resp.getWeek_products());
                banners.clear();
                banners.addAll(resp.getBanners());
                setBanners();
                setDataShop();

                // Only as many pages as weeks are shown: with three weeks, pages 0 to 2 go to the
                // adapter, and setDataShop leaves slots 4 and 5 invisible.
                fragmentsFact.clear();
                for (int i = 0; i < week_shops.size(); i++) {
                    fragmentsFact.add(fragments.get(i));
                }
                adapter.notifyDataSetChanged();

                // With at least one week the pager is shown on page 0, and the date and banner are
                // set here directly rather than left to the page change listener; with no weeks
                // the pager is hidden and no success event is posted.
                if (fragmentsFact.size() != 0) {
                    vp.setVisibility(View.VISIBLE);
                    vp.setCurrentItem(0);

                    tv_date.setText(week_shops.get(vp.getCurrentItem()).getDate());
                    Glide.with(mContext)
                            .load(week_shops.get(vp.getCurrentItem()).getShops().get(0).getBanner())
                            .override(DimensUtils.dipToPx(mContext,240), DimensUtils.dipToPx(mContext,70))
                            .bitmapTransform(new FitCenter(mContext), new RoundedCornersTransformation(mContext, DimensUtils.dipToPx(mContext,20), 0, RoundedCornersTransformation.CornerType.ALL))
                            .into(iv_shop_banner);
                    EventBus.getDefault().post(new THomeLocationEvent(1));
                } else {
                    vp.setVisibility(View.GONE);
                }

            } else if (event.getTag().getHttpType().equals("/api/carts")) {
                // The cart count is the sum of item quantities across all carts: carts holding
                // items of quantity 2 and 3 give 5. Null or empty carts post 0.
                TShoppingCartResp resp = gson.fromJson(res.getData(), TShoppingCartResp.class);
                if (resp.getCarts() != null && resp.getCarts().size() != 0) {

                    int quantity = 0;
                    for (int i = 0; i < resp.getCarts().size(); i++) {
                        for (int j = 0; j < resp.getCarts().get(i).getItems().size(); j++) {
                            quantity = quantity + resp.getCarts().get(i).getItems().get(j).getQuantity();
                        }
                    }
                    EventBus.getDefault().post(new TShoppingCartNumEvent(quantity));
                } else {
                    EventBus.getDefault().post(new TShoppingCartNumEvent(0));
                }
            }
        }
        return true;
    }


    /**
     * Hides the banner when there are no banners; otherwise it hands over the list and starts it,
     * after all other banner settings in initView.
     */
    private void setBanners(){
        if(banners.size()==0){
            banner.setVisibility(View.GONE);
        }else {
            banner.setVisibility(View.VISIBLE);
            banner.setImages(banners);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }



    /**
     * Refreshes all five slots against week_shops and the pager's current item. Each visible slot
     * shows the logo of its week's first shop cropped to a circle. The current slot gets the
     * transparent mask, a 12dp bold label and the title colour; the others get the white mask, a
     * 10dp regular label and the secondary colour. Each label is the weekday text PriceUtil
     * derives from that week's date.
     */
    public void setDataShop() {
        for (int i = 0; i < 5; i++) {
            if (i < week_shops.size()) {
                mRootView.findViewById(rl_view.get(i)).setVisibility(View.VISIBLE);
                if (vp.getCurrentItem() == i) {
                    Glide.with(mContext)
                            .load(week_shops.get(i).getShops().get(0).getLogo())
                            .bitmapTransform(
                                    new CropCircleTransformation(mContext),
                                    new MaskTransformation(mContext, R.drawable.bg_glide_transparent3))
                            .into((ImageView) mRootView.findViewById(iv_view.get(i)));

                    /**
                     * 12dp 是图片选中状态下的文字大小
                     */
                    ((TextView) mRootView.findViewById(tv_view.get(i))).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    ((TextView) mRootView.findViewById(tv_view.get(i))).getPaint().setFakeBoldText(true);
                    ((TextView) mRootView.findViewById(tv_view.get(i))).setTextColor(mContext.getResources().getColor(R.color.app_title));
                    ((TextView) mRootView.findViewById(tv_view.get(i))).setText(PriceUtil.getWeek(mContext,week_shops.get(i).getDate()));
                } else {
                    Glide.with(mContext)
                            .load(week_shops.get(i).getShops().get(0).getLogo())
                            .bitmapTransform(
                                    new CropCircleTransformation(mContext),
                                    new MaskTransformation(mContext, R.drawable.bg_glide_white3))
                            .into((ImageView) mRootView.findViewById(iv_view.get(i)));

                    /**
                     * 10dp 是图片未选中状态下的文字大小
                     */
                    ((TextView) mRootView.findViewById(tv_view.get(i))).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    ((TextView) mRootView.findViewById(tv_view.get(i))).getPaint().setFakeBoldText(false);
                    ((TextView) mRootView.findViewById(tv_view.get(i))).setTextColor(mContext.getResources().getColor(R.color.app_content_second));
                    ((TextView) mRootView.findViewById(tv_view.get(i))).setText(PriceUtil.getWeek(mContext,week_shops.get(i).getDate()));
                }

            } else {
                // INVISIBLE rather than GONE keeps the layout space, so the visible slots stay in
                // place.
                mRootView.findViewById(rl_view.get(i)).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the location area and the five slots are
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_location_container:
                selectLocation();
                break;
            case R.id.rl1:
                vp.setCurrentItem(0);
                break;
            case R.id.rl2:
                vp.setCurrentItem(1);
                break;
            case R.id.rl3:
                vp.setCurrentItem(2);
                break;
            case R.id.rl4:
                vp.setCurrentItem(3);
                break;
            case R.id.rl5:
                vp.setCurrentItem(4);
                break;
        }
    }


    //城市切换选择
    @Override
    public void onSelectclick(TMarketBean marketBean) {
        saveSelectMarkets(marketBean);
        selectedMarket = marketBean;
        tv_address.setText(selectedMarket.getName());

        if (!PreferenceManager.getSharedPreferences("login_token", "").equals(""))// 如果登录啦就获取购物车数量
        {
            request = new HttpRequest("/api/carts", HttpRequest.HTTP_GET, className, mContext);
            request.paramList = new ArrayList<>();
            request.getTag().setSilentMode(true);
            request.paramList.add(new BaseListParam("market_id", "" + selectedMarket.getId()));

            HttpManager.getInstance().sendHttpRequest(request);
        }

        if (selectedMarket != null) {
            request = new HttpRequest("/api/markets/", HttpRequest.HTTP_GET, className, mContext);
            request.restfule = true;
            request.rest = "" + selectedMarket.getId();
            if(!HttpManager.getInstance().sendHttpRequest(request)){
                EventBus.getDefault().post(new THomeLocationEvent(0));
            }
        }

    }

    /**
     * With markets already loaded, the popup gets the list and the current choice; otherwise the
     * list is fetched as type 2, and its response handler calls this method again.
     */
    public void selectLocation() {
        if (markets.size() != 0) {
            popup.setSource(markets, selectedMarket);
        } else {

            request = new HttpRequest("/api/markets", HttpRequest.HTTP_GET, className, mContext);
            request.setType(2);
            if(!HttpManager.getInstance().sendHttpRequest(request)){
                EventBus.getDefault().post(new THomeLocationEvent(0));
            }
        }
    }


    /**
     * A refresh event reruns the whole load, starting again from the market list request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeDataRefreshEvent event) {
        //更新数据
        initNetData();
    }

    /**
     * Banner images are Banner beans: their image URL is loaded with 10dp rounded corners and a
     * centre crop, and any other item type is left unloaded.
     */
    public class GlideBannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            if(path instanceof THomeDataResp.Banner) {
                Glide.with(context)
                        .load(((THomeDataResp.Banner) path).getImage())
                        .bitmapTransform(
                                new RoundedCornersTransformation(mContext, DimensUtils.dipToPx(mContext,10), 0, RoundedCornersTransformation.CornerType.ALL),
                                new CenterCrop(mContext))
                        .into(imageView);
            }
        }
    }
    
    /**
     * Stores the chosen market through PlaceSearchUtil, whose saved list is read on the initial
     * market response.
     */
    private void saveSelectMarkets(TMarketBean bean){
        PlaceSearchUtil.getInstance().saveSearchMarket(bean);
     }


    @Override
    protected int setLayoutId() {
        // Layout that holds the banner, address, tab slot and pager views this class looks up by
        // id.
        return R.layout.t_fragment_main_home;
    }

}
