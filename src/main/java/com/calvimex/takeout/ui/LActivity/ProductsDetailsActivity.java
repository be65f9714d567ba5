/*
 * Shows one product's details from the id, market_id and stock extras that startProductionDetails
 * puts in the launching intent. init loads the product through the order API, then fills the text
 * views and image banner and reveals the detail views and add button. The add button calls
 * addCarts with quantity 1 and sums every item quantity in the returned carts. It posts that total
 * as a TShoppingCartNumEvent, which onEventMainThread turns into the badge number on the cart
 * icon. A response code of 200 also plays a fly-to-cart animation from the button to that icon.
 */
package com.calvimex.takeout.ui.LActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calvimex.takeout.R;
import com.calvimex.takeout.http.NewHttp.RetrofitManaer;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.event.TShoppingCartNumEvent;
import com.calvimex.takeout.model.newmodel.CartsModel;
import com.calvimex.takeout.model.newmodel.ProductModel;
import com.calvimex.takeout.model.resp.TShoppingCartResp;
import com.calvimex.takeout.ui.activity.TLoginActivity;
import com.calvimex.takeout.ui.activity.TShoppingCartActivity;
import com.calvimex.takeout.util.DimensUtils;
import com.calvimex.takeout.util.LogUtil;
import com.calvimex.takeout.util.PriceUtil;
import com.calvimex.takeout.view.shoppingcart.AddToCartHelper;
import com.calvimex.takeout.view.shoppingcart.CircleTextView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class ProductsDetailsActivity extends RxCompatActivity {

    @BindView(R.id.banner_product)
    Banner bannerProduct;
    @BindView(R.id.tv_product_price)
    TextView tvProductPrice;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_product_detail_des)
    TextView tvProductDetailDes;
    @BindView(R.id.bt_putcarts)
    Button btPutcarts;
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.tv_product_detail)
    TextView tvProductDetail;
    @BindView(R.id.ic_shopping_cart)
    ImageView icShoppingCart;
    @BindView(R.id.tv_product_name_en)
    TextView tvProductNameEn;

    /**
     * Attached to the cart icon in onCreate; its number changes only through onEventMainThread.
     */
    private QBadgeView badge;
    /**
     * Read from the intent in init; if it is null, no product is loaded and the add button does
     * nothing.
     */
    private String id;
    /**
     * Must be non-null, together with id, for the add button to send a request.
     */
    private String market_id;
    /**
     * Null until the product response arrives; banner clicks are ignored while it is null.
     */
    private ProductModel model;
    /**
     * Defaults to 0 when the extra is absent, and that case is shown as sold out.
     */
    private int stock;
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Registers the header as the title bar so the immersion bar keeps it clear of the status
        // bar.
        mImmersionBar.titleBar(R.id.header).init();
    }

    /**
     * The extra keys written here must match the ones read in init and onCreate, or those reads
     * fall back to null and 0.
     */
    public static void startProductionDetails(Context context, String id, String market_id, int stock) {
        Intent intent = new Intent(context, ProductsDetailsActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("market_id",market_id);
        intent.putExtra("stock",stock);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        super.init();
        id = getIntent().getStringExtra("id");
        market_id = getIntent().getStringExtra("market_id");
        // Without an id the views revealed in the success callback are never touched, so they keep
        // their layout state.
        if (id != null)
            getProducts(id);
    }

    private void getProducts(String id) {
        // A successful response goes to the first consumer and any error goes to acceptError.
        RetrofitManaer.getOrderApiClass().getProduct(id)
                .compose(this.<ProductModel>bindToLifecycle())
                .compose(this.<ProductModel>io2Main())
                .subscribe(new Consumer<ProductModel>() {
                    @Override
                    public void accept(ProductModel productModel) throws Exception {
                        // Stored before the views are filled so the banner click handler can reach
                        // the image list.
                        model = productModel;
                        tvProductPrice.setText(PriceUtil.price2Str(productModel.getData().getPrice()));
                        tvProductName.setText(productModel.getData().getName());
                        tvProductDetailDes.setText(productModel.getData().getDescribe());
                              tvProductNameEn.setText(productModel.getData().getName_en());
                        line1.setVisibility(View.VISIBLE);
                        tvProductDetail.setVisibility(View.VISIBLE);
                        btPutcarts.setVisibility(View.VISIBLE);
                        // The images must be set before start, which begins showing them.
                        bannerProduct.setImages(productModel.getData().getImages());
                        bannerProduct.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        acceptError(throwable);
                    }
                });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound field below is used, because until then those fields are null.
        ButterKnife.bind(this);
        initHeader();

        badge = new QBadgeView(mContext);
        badge.bindTarget(icShoppingCart);
        stock = getIntent().getIntExtra("stock",0);
        // For example, a stock of 0, or no stock extra at all, turns the button into a grey "sold
        // out" label that does not respond to clicks.
        if (stock <= 0){
            btPutcarts.setText(getString(R.string.sold_out));
            btPutcarts.setClickable(false);
            btPutcarts.setBackgroundColor(ContextCompat.getColor(this,R.color.grgray));
        }
        bannerProduct.setBannerStyle(1);
        bannerProduct.setImageLoader(new GlideImageLoader());
        bannerProduct.setBannerAnimation(Transformer.Default);
        bannerProduct.isAutoPlay(true);
        // Auto-play waits 6000 ms, that is six seconds, between images.
        bannerProduct.setDelayTime(6000);
        bannerProduct.setIndicatorGravity(6);
        bannerProduct.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
               if (model == null){
                   return;
               }
                // Opens the full image list at the tapped position, so the browser starts on the
                // same picture the banner showed.
                ImageBrowseActivity.actionStart(ProductsDetailsActivity.this, (ArrayList<String>) model.getData().getImages(), position);
            }
        });
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_products_details;
    }

    @OnClick({R.id.bt_putcarts, R.id.ic_shopping_cart})
    public void onViewClicked(View view) {
        // Both bound views share this handler, and the view id picks the branch.
        switch (view.getId()) {
            case R.id.bt_putcarts:
                // The request always adds a quantity of 1 of this product to this market's cart.
                if (market_id != null && id != null) {
                    RetrofitManaer.getOrderApiClass().addCarts(market_id, id, 1)
                            .compose(ProductsDetailsActivity.this.bindToLifecycle())
                            .compose(this.<CartsModel>io2Main())
                            .subscribe(new Consumer<CartsModel>() {
                                @Override
                                public void accept(CartsModel cartsModel) throws Exception {
                                    int num = 0;
                                    TShoppingCartResp data = cartsModel.getData();
                                    // No carts, or an empty list, posts 0 so the badge is cleared
                                    // rather than left stale.
                                    if (data.getCarts() == null || data.getCarts().size() == 0){
                                        EventBus.getDefault().post(new TShoppingCartNumEvent(0));
                                    }else {

                                        // Totals quantities across all carts and all their items.
                                        // For example, one cart holding items of quantity 2 and 1
                                        // and another holding 3 gives 6.
                                        for (int i = 0; i < data.getCarts().size(); i++) {
                                            for (int j = 0; j < data.getCarts().get(i).getItems().size(); j++) {
                                                num += data.getCarts().get(i).getItems().get(j).getQuantity();
                                            }
                                        }
                                        EventBus.getDefault().post(new TShoppingCartNumEvent(num));
                                    }


                                    // The count event is posted whatever the code is, but the
                                    // animation plays only for 200.
                                    if (cartsModel.getCode() == 200) {
                                        AddToCart(btPutcarts);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Failures are only logged, so the badge and button stay as
                                    // they were.
                                    LogUtil.e("", throwable + "");
                                }
                            });

                }
                break;
            case R.id.ic_shopping_cart:
                // An empty token, which is also the default when none is stored, sends the user to
                // login instead of the cart.
                String token = PreferenceManager.getSharedPreferences("login_token", "");
                if (token.equals("")) {
                    startActivity(new Intent(mContext, TLoginActivity.class));

                } else {

                    startActivity(new Intent(mContext, TShoppingCartActivity.class));
                }
                break;
        }
    }

    /**
     * Sets up the shared header with a back button, the product-detail title and its divider line.
     */
    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getString(R.string.product_detail));
        setLineVisiable(View.VISIBLE);
    }


    /**
     * Builds a circle showing "1" and places it at the pressed view's position in an overlay
     * layer. It then moves it along a curve whose control point is (ctrlX, ctrlY) and whose end is
     * just beside the cart icon.
     */
    public void AddToCart(View view) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.CENTER);




        CircleTextView circleTextView = new CircleTextView(mContext);
        circleTextView.setTextColor(0xFFFF5000);
        circleTextView.setBackgroundResource(R.drawable.homepage_shape_red_filled_circle);
        circleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        circleTextView.setGravity(Gravity.CENTER);
        circleTextView.setText("1");
        linearLayout.addView(circleTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));


        // 购物车图标的位置
        int[] cartLocation = new int[2];
        icShoppingCart.getLocationInWindow(cartLocation);
        // The end point is offset 45dp right and 5dp up from the icon's window position. At a
        // density of 2 that is 90px and 10px.
        int endX = cartLocation[0] + DimensUtils.dipToPx(mContext, 45);
        int endY = cartLocation[1] - DimensUtils.dipToPx(mContext, 5);

        // 按钮中心的位置
        int[] center = new int[2];
        view.getLocationInWindow(center);
        // Only x is moved to the middle; y stays at the view's top edge.
        center[0] += view.getWidth() / 2;
        int startX = center[0];
        int startY = center[1];
        // For example, a centre x of 300 with endX 900 gives 1200. ctrlY is a fifth of the
        // screen height, which is 384 on a 1920px screen.
        int ctrlX = startX + endX;
        int ctrlY = ScreenUtils.getScreenHeight() / 5;

        // The overlay that holds the flying circle above the activity's own views.
        ViewGroup anim_layout = AddToCartHelper.createAnimLayout(this);
        anim_layout.addView(linearLayout);

        View view_anim = AddToCartHelper.addViewToAnimLayout(mContext, anim_layout, linearLayout,
                center, true);

        // If the helper could not add the circle to the overlay, the method stops and no animation
        // plays.
        if (view_anim == null) {
            return;
        }
        // 计算动画路线
        AddToCartHelper.startAnimationForJd(view_anim, 0, 0, startX, startY, ctrlX,
                ctrlY, endX, endY,
                new AddToCartHelper.AnimationListener() {

                    @Override
                    public void onAnimationEnd() {
                    }
                });
    }


    /**
     * Runs on the main thread because it updates a view. The event comes from this activity's own
     * add-to-cart response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TShoppingCartNumEvent event) {
        badge.setBadgeNumber(event.getNum());
    }

    /**
     * The banner calls this once per image. The default photo shows while loading and on failure,
     * and images are centre-cropped to fill the view.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path)
                    .placeholder(R.drawable.ic_default_small_photo)
                    .bitmapTransform(new CenterCrop(context))
                    .error(R.drawable.ic_default_small_photo)
                    .into(imageView);
        }
    }

}
