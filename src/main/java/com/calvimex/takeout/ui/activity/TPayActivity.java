/*
 * Lets the user choose how to pay for one order, confirm the choice, and send the charge, with the
 * order id, amount, balance and flags read from the launching Intent. Tapping a row in onClick
 * sets selectType. The confirm dialog re-fetches the order and posts a charge through HttpManager.
 * Each reply comes back to onEventMainThread and is matched by the request's path and type tag.
 * Card charges use a Stripe source picked through PaymentSession, which gets its keys from
 * createEphemeralKey. Wallet charges return a checkout page that is shown in the WebView. Results
 * go out as EventBus PaySuccessEvent and OrderRefreshEvent posts, or to point-order result
 * screens.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.http.NewHttp.RetrofitManaer;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.OrderRefreshEvent;
import com.calvimex.takeout.model.event.PaySuccessEvent;
import com.calvimex.takeout.model.newmodel.OrderDetailModel;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.CitconResp;
import com.calvimex.takeout.model.resp.StripeKeyResp;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.ui.LActivity.PayPointSuccessActivity;
import com.calvimex.takeout.ui.LActivity.RxCompatActivity;
import com.calvimex.takeout.util.PriceUtil;
import com.calvimex.takeout.view.CustomeProgressTwoDialog;
import com.calvimex.takeout.view.MessageDialog;
import com.calvimex.takeout.view.TMessageDialog;
import com.stripe.android.CustomerSession;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;
import com.stripe.android.PaymentSession;
import com.stripe.android.PaymentSessionConfig;
import com.stripe.android.PaymentSessionData;
import com.stripe.android.model.Card;
import com.stripe.android.model.Customer;
import com.stripe.android.model.CustomerSource;
import com.stripe.android.model.SourceCardData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own EphemeralKeyProvider, so the Stripe CustomerSession created in
 * setupCustomerSession asks it for keys through createEphemeralKey.
 */
public class TPayActivity extends RxCompatActivity implements EphemeralKeyProvider {
    private ImageView iv_wx;
    private ImageView iv_ali;
    private ImageView iv_jifen;
    private ImageView iv_card;
    private TextView tv_card;
    private TextView tv_price;
    private TextView tv_need;
    private TextView tv_shengyu;
    private String orderid;
    /**
     * -1 means no method picked yet. The rl_container_wx row sets 1, the ali row 2, the jifen row
     * 3, and the card row or tv_select_card sets 4. The same number is used as the HttpRequest
     * type, so replies can be told apart.
     */
    private int selectType = -1;
    /**
     * Integer amount from the Intent (0 if absent). It is shown as money through
     * PriceUtil.price2Str and as a point count in tv_need.
     */
    private int price;
    /**
     * Id of the Stripe customer's default source. It is set only in onCustomerRetrieved, and a
     * card charge (selectType 4) is refused while it is null or empty.
     */
    private String source;
    private boolean isSingle;
    private int balance;
    /**
     * When true, back navigation just finishes this screen and skips the leave-payment dialog.
     */
    private Boolean isConfirm = false;
    private TMessageDialog backDialog;
    private TMessageDialog confirmDialog;
    private WebView wb;
    private CustomeProgressTwoDialog dialog;
    private PaymentSession mPaymentSession;
    /**
     * Chooses the /api/point_orders endpoint instead of /api/orders, and routes outcomes to
     * pointOrderResult instead of MainActivity plus events.
     */
    private boolean isPointOrder;
    private TextView tv_select_card;
    /**
     * Parsed reply of the last pay_key request, replaced on every key fetch.
     */
    private StripeKeyResp resp;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    /**
     * initData must run before initView, because initView prints price and balance. The
     * CustomerSession is set up before the PaymentSession that depends on it.
     */
    @Override
    protected void init() {
        super.init();
        initHeader();
        initData();
        initView();
        setupCustomerSession();
        setupPaymentSession();
    }

    /**
     * Runs every time a wallet checkout reply arrives, so the client is attached just before the
     * checkout page loads. JavaScript is enabled for that page.
     */
    private void initWebView() {
        wb.getSettings().setJavaScriptEnabled(true);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("custome", "url is  " + url);
                // Wallet-app scheme links cannot load inside a WebView, so they are handed to
                // whatever app handles them. Returning true stops the WebView from trying to load
                // them itself.
                if (url.startsWith("alipays:") || url.startsWith("weixin://wap/pay?")) {
                    // Hand wallet app links over to the installed payment app
                    Log.i("custome", "11111 url is  " + url);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Request code 100 lets onActivityResult recognise the return from the
                        // wallet app and hide the web view.
                        startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        ToastManager.showNormalToast(mContext, getResources().getString(R.string.failed), false);
                        wb.setVisibility(View.GONE);
                    }
                    return true;
                } else {
                    Log.i("custome", "33333url is url" + url);
                    // Returning true below cancels the WebView's own navigation, so every other
                    // page is reloaded here by hand to keep the Referer header on each request.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://citconpay.com");
                    view.loadUrl(url, extraHeaders);
                    // Reaching the success page does not prove payment. For normal orders
                    // MainActivity is opened first, and the server's order status then decides
                    // which events are posted.
                    if (url.startsWith("http://shop.example/pay_success")) {
                        if (!isPointOrder) {
                            startActivity(new Intent(mContext, MainActivity.class));
                        }
                        // Confirm the order status with the server before reporting the result
                        RetrofitManaer.getOrderApiClass().getOrderDetails(orderid)
                                .compose(bindToLifecycle())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<OrderDetailModel>() {
                                    @Override
                                    public void accept(OrderDetailModel response) throws Exception {
                                        // A point order's result has its own screens, as in the charge reply.
                                        if (isPointOrder) {
                                            pointOrderResult(response.getData().getStatus().equals("paid"));
                                        } else if (response.getData().getStatus().equals("paid")) {
                                            EventBus.getDefault().post(new PaySuccessEvent(orderid, isSingle));
                                        } else {
                                            EventBus.getDefault().post(new PaySuccessEvent(orderid, isSingle, false));
                                        }
                                        EventBus.getDefault().post(new OrderRefreshEvent());
                                    }
                                }, new Consumer<Throwable>() {
                                    // A failed status lookup is reported the same way as an unpaid
                                    // order, and a refresh is still posted so lists reload.
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (isPointOrder) {
                                            pointOrderResult(false);
                                        } else {
                                            EventBus.getDefault().post(new PaySuccessEvent(orderid, isSingle, false));
                                        }
                                        EventBus.getDefault().post(new OrderRefreshEvent());
                                    }
                                });
                    }
                    return true;
                }

            }
        });
    }

    /** Where a point order's payment ends: its success screen when paid, else the failed pay result. */
    private void pointOrderResult(boolean paid) {
        if (paid) {
            startActivity(new Intent(mContext, PayPointSuccessActivity.class));
        } else {
            PayResultActivity.startPayResultActivity(mContext, false);
        }
        finish();
    }

    /**
     * Missing extras fall back to null for orderid, 0 for price and balance, and false for the
     * flags.
     */
    private void initData() {
        orderid = getIntent().getStringExtra("orderid");
        price = getIntent().getIntExtra("price", 0);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        balance = getIntent().getIntExtra("balance", 0);
        isConfirm = getIntent().getBooleanExtra("confirm", false);
        isPointOrder = getIntent().getBooleanExtra("point_order", false);
    }

    /**
     * Every row and button routes taps to onClick on this activity. The views are looked up after
     * setLayoutId's layout is in place.
     */
    private void initView() {
        wb = (WebView) findViewById(R.id.wb);
        dialog = new CustomeProgressTwoDialog(mContext, getResources().getString(R.string.loading));
        findViewById(R.id.rl_container_wx).setOnClickListener(this);
        findViewById(R.id.rl_container_ali).setOnClickListener(this);
        findViewById(R.id.rl_container_jifen).setOnClickListener(this);
        findViewById(R.id.rl_container_card).setOnClickListener(this);
        findViewById(R.id.btn_loginout).setOnClickListener(this);
        findViewById(R.id.tv_select_card).setOnClickListener(this);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_ali = (ImageView) findViewById(R.id.iv_ali);
        iv_jifen = (ImageView) findViewById(R.id.iv_jifen);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_need = (TextView) findViewById(R.id.tv_need);
        tv_shengyu = (TextView) findViewById(R.id.tv_shengyu);
        tv_price.setText(PriceUtil.price2Str(price));
        // Amount and balance are shown as bare point counts between the point_need/point_balance
        // label and the point unit, such as "label  250  unit".
        tv_need.setText(getResources().getString(R.string.point_need) + "  " + price + "  " + getResources().getString(R.string.point));
        tv_shengyu.setText(getResources().getString(R.string.point_balance) + "  " + balance + "  " + getResources().getString(R.string.point));
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.pay_title));

    }

    /**
     * Row taps only change selectType and the check icons. btn_loginout starts the confirm flow,
     * and tv_select_card also opens the Stripe picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loginout:
                // First check, before any dialog: a card choice needs a source, choice 1 shows
                // "coming soon", and any other value, including the initial -1, asks the user to
                // pick a method.
                if(selectType==4){
                    if(source==null || source.equals("")){
                        ToastManager.showNormalToast(mContext, "Select one card",false);
                        return;
                    }
                }else if(selectType==1){
                    ToastManager.showNormalToast(mContext, "coming soon",false);
                    return;
                }else if(selectType!=1&&selectType!=2&&selectType!=3&&selectType!=4){
                    ToastManager.showNormalToast(mContext, "Select pay type",false);
                    return;
                }
                confirmDialog = new TMessageDialog(mContext, R.string.dialog_confirm_message, R.string.dialog_confirm_cancel, R.string.dialog_confirm_OK);
                confirmDialog.registerListener(new MessageDialog.BaseDialogInterface() {
                    @Override
                    public void onLeftButtonClicked(View view) {
                    }

                    @Override
                    public void onRightButtonClicked(View view) {
                        // Re-check the order status before charging
                        RetrofitManaer.getOrderApiClass().getOrderDetails(orderid).compose(bindToLifecycle())
                                .compose(io2Main())
                                .subscribe(new Consumer<OrderDetailModel>() {
                                    @Override
                                    public void accept(OrderDetailModel orderDetailModel) throws Exception {
                                        if (orderDetailModel.getData().getStatus().equals("unpaid")) {
                                            if (selectType == 4) {
                                                // Checked again because source may change between
                                                // opening the dialog and its confirmation.
                                                if (source == null || source.equals("")) {
                                                    ToastManager.showNormalToast(mContext, "Select one card",false);
                                                    return;
                                                }
                                                // The path depends on isPointOrder, and because
                                                // restfule is set, rest holds orderid plus the
                                                // action. For example, order "42" paid by card posts
                                                // to /api/orders with rest "42/charges" and a source
                                                // parameter. setType(4) marks the reply for the card
                                                // branch of onEventMainThread.
                                                request = new HttpRequest((isPointOrder?"/api/point_orders":"/api/orders"), HttpRequest.HTTP_POST, className, mContext);
                                                request.setType(4);
                                                request.restfule = true;
                                                request.rest = orderid + "/charges";
                                                request.paramList = new ArrayList<>();
                                                request.paramList.add(new BaseListParam("source", source));
                                                HttpManager.getInstance().sendHttpRequest(request);
                                            } else if (selectType == 3) {
                                                request = new HttpRequest((isPointOrder?"/api/point_orders":"/api/orders"), HttpRequest.HTTP_POST, className, mContext);
                                                request.setType(3);
                                                request.restfule = true;
                                                // The points charge sends no parameters. Its type 3
                                                // reply is handled in the same branch as card
                                                // charges.
                                                request.rest = orderid + "/points_charges";
                                                request.paramList = new ArrayList<>();
                                                HttpManager.getInstance().sendHttpRequest(request);
                                            } else if (selectType == 2) {
                                                request = new HttpRequest((isPointOrder?"/api/point_orders":"/api/orders"), HttpRequest.HTTP_POST, className, mContext);
                                                request.setType(2);
                                                request.restfule = true;
                                                // Type 2 with a fixed vendor parameter. Its reply
                                                // carries a checkout page and is handled by the
                                                // WebView branch of onEventMainThread.
                                                request.rest = orderid + "/citcon_charges";
                                                request.paramList = new ArrayList<>();
                                                request.paramList.add(new BaseListParam("vendor", "alipay"));
                                                HttpManager.getInstance().sendHttpRequest(request);
                                            } else if (selectType == 1) {
                                                ToastManager.showNormalToast(mContext, "coming soon",false);
                                                return;
                                            } else {
                                                ToastManager.showNormalToast(mContext, "Select pay type",false);
                                                return;
                                            }
                                        } else {
                                            Toast.makeText(TPayActivity.this, R.string.payment_timeout, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Toast.makeText(TPayActivity.this, R.string.pay_result_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                });
                confirmDialog.show();
                break;
            case R.id.iv_back:
                // Same back handling as onBackPressed: unless isConfirm is set, the user must
                // confirm leaving the payment.
                if (!isConfirm) {
                    backDialog = new TMessageDialog(mContext, R.string.dialog_pay_back_msg, R.string.dialog_pay_back_cancel, R.string.dialog_pay_back_ok);
                    backDialog.registerListener(new MessageDialog.BaseDialogInterface() {
                        @Override
                        public void onLeftButtonClicked(View view) {

                        }

                        @Override
                        public void onRightButtonClicked(View view) {
                            EventBus.getDefault().post(new OrderRefreshEvent());
                            startActivity(new Intent(mContext, MainActivity.class));
                        }
                    });
                    backDialog.show();
                } else {
                    finish();
                }
                break;
            // Marks the card method without opening the picker, so source may still be null. The
            // confirm checks catch that case.
            case R.id.rl_container_card:
                iv_wx.setImageResource(R.drawable.ic_uncheck);
                iv_ali.setImageResource(R.drawable.ic_uncheck);
                iv_jifen.setImageResource(R.drawable.ic_uncheck);
                iv_card.setImageResource(R.drawable.ic_check);
                selectType = 4;
                break;
            case R.id.rl_container_ali:
                selectType = 2;
                iv_wx.setImageResource(R.drawable.ic_uncheck);
                iv_ali.setImageResource(R.drawable.ic_check);
                iv_jifen.setImageResource(R.drawable.ic_uncheck);
                iv_card.setImageResource(R.drawable.ic_uncheck);
                break;
            case R.id.rl_container_wx:
                selectType = 1;
                iv_wx.setImageResource(R.drawable.ic_check);
                iv_ali.setImageResource(R.drawable.ic_uncheck);
                iv_jifen.setImageResource(R.drawable.ic_uncheck);
                iv_card.setImageResource(R.drawable.ic_uncheck);
                break;
            case R.id.rl_container_jifen:
                selectType = 3;
                iv_wx.setImageResource(R.drawable.ic_uncheck);
                iv_ali.setImageResource(R.drawable.ic_uncheck);
                iv_jifen.setImageResource(R.drawable.ic_check);
                iv_card.setImageResource(R.drawable.ic_uncheck);
                break;
            case R.id.tv_select_card:
                iv_wx.setImageResource(R.drawable.ic_uncheck);
                iv_ali.setImageResource(R.drawable.ic_uncheck);
                iv_jifen.setImageResource(R.drawable.ic_uncheck);
                iv_card.setImageResource(R.drawable.ic_check);
                selectType = 4;
                // The picker's result comes back through onActivityResult to handlePaymentData,
                // which then calls onPaymentSessionDataChanged.
                mPaymentSession.presentPaymentMethodSelection();
                break;
        }
    }

    /**
     * The Stripe listener is stored in the request tag, so the pay_key reply in onEventMainThread
     * can hand the key back to the listener that asked for it.
     */
    @Override
    public void createEphemeralKey(@NonNull final String apiVersion,
                                   @NonNull EphemeralKeyUpdateListener keyUpdateListener) {
        request = new HttpRequest("/api/logins/pay_key", HttpRequest.HTTP_POST, className, mContext);
        request.paramList = new ArrayList<>();
        request.paramList.add(new BaseListParam("api_version", apiVersion));
        request.getTag().setData(keyUpdateListener);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)) {
            BaseHttpResp resp = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/api/logins/pay_key")) {
                this.resp = gson.fromJson(resp.getData(), StripeKeyResp.class);
                EphemeralKeyUpdateListener keyUpdateListener = (EphemeralKeyUpdateListener) event.getTag().getData();
                // The raw JSON of the reply's data is what the Stripe listener receives as the
                // key. The parsed copy is only kept in the resp field.
                keyUpdateListener.onKeyUpdate(resp.getData().toString());
            } else if (((event.getTag().getHttpType().equals("/api/orders")||event.getTag().getHttpType().equals("/api/point_orders")) && (event.getTag().getType() == 4 || event.getTag().getType() == 3))) {
                // A point-order charge reply goes straight to the success screen, with no status
                // read from the body.
                if(event.getTag().getHttpType().equals("/api/point_orders")){
                    pointOrderResult(true);
                    return true;
                }
                TOrderResp orderResp = gson.fromJson(resp.getData(), TOrderResp.class);
                // MainActivity opens before the result is known. The PaySuccessEvent posts below
                // report the outcome to listeners there.
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                if (orderResp.getStatus().equals("paid")) {
                    EventBus.getDefault().post(new PaySuccessEvent(orderid, isSingle));
                    EventBus.getDefault().post(new OrderRefreshEvent());
                } else {
                    // Not paid yet: check the order status again after a short delay
                    final CustomeProgressTwoDialog pd = new CustomeProgressTwoDialog(this, getString(R.string.paying));
                    pd.show();
                    RetrofitManaer.getOrderApiClass().getOrderDetails(orderid)
                            .delay(3, TimeUnit.SECONDS)
                            .compose(bindToLifecycle())
                            .doFinally(new Action() {
                                @Override
                                public void run() throws Exception {
                                    pd.dismiss();
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<OrderDetailModel>() {
                                @Override
                                public void accept(OrderDetailModel response) throws Exception {
                                    if (response.getData().getStatus().equals("paid")) {
                                        EventBus.getDefault().post(new PaySuccessEvent(orderid, isSingle));
                                        EventBus.getDefault().post(new OrderRefreshEvent());
                                    } else {
                                        EventBus.getDefault().post(new PaySuccessEvent(orderid, isSingle, false));
                                        EventBus.getDefault().post(new OrderRefreshEvent());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    EventBus.getDefault().post(new PaySuccessEvent(orderid, isSingle, false));
                                    EventBus.getDefault().post(new OrderRefreshEvent());
                                }
                            });
                }
            } else if (((event.getTag().getHttpType().equals("/api/orders")||event.getTag().getHttpType().equals("/api/point_orders")) && (event.getTag().getType() == 2 || event.getTag().getType() == 1))) {
                CitconResp citconResp = gson.fromJson(resp.getData(), CitconResp.class);
                // Clearing the cache and loading an empty URL drops any earlier checkout page.
                // initWebView then reattaches the client before the new page loads with the
                // Referer header.
                wb.clearCache(true);
                wb.loadUrl("");
                initWebView();
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://citconpay.com");
                wb.setVisibility(View.VISIBLE);
                wb.loadUrl(citconResp.getCitcon_url(),extraHeaders);
            }
        }
        return true;
    }

    /**
     * Passes this activity as the key provider. The PaymentSession created next depends on this
     * customer session.
     */
    private void setupCustomerSession() {
        CustomerSession.initCustomerSession(this);
    }

    /**
     * The listener drives the loading dialog while Stripe is talking to the server, and reads the
     * chosen card after the picker closes. handlePaymentData and onDestroy must be forwarded to
     * mPaymentSession.
     */
    private void setupPaymentSession() {
        mPaymentSession = new PaymentSession(this);
        mPaymentSession.init(new PaymentSession.PaymentSessionListener() {
            @Override
            public void onCommunicatingStateChanged(boolean isCommunicating) {
                Log.i("custome", "onCommunicatingStateChanged " + isCommunicating);
                if (isCommunicating) {
                    dialog.show();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMessage) {
                Log.i("custome", "onError " + errorMessage);
            }

            @Override
            public void onPaymentSessionDataChanged(@NonNull PaymentSessionData data) {
                // Customer has updated the payment source or shipping
                Log.i("custome", "onPaymentSessionDataChanged");

                if (data.getShippingMethod() != null) {
                    Log.i("custome", "onPaymentSessionDataChanged1-1" + data.getShippingMethod().getLabel());
                    Log.i("custome", "onPaymentSessionDataChanged1-2" + data.getShippingMethod().getAmount());
                }

                // The customer's default source is used as the charge source, not the id from the
                // session data. If the customer has no default, source keeps its earlier value.
                if (data.getSelectedPaymentMethodId() != null) {
                    // Fetch the payment method in order to show information in the UI
                    CustomerSession.getInstance().retrieveCurrentCustomer(new CustomerSession.CustomerRetrievalListener() {
                        @Override
                        public void onCustomerRetrieved(
                                @NonNull Customer customer) {
                            final String selectedPaymentId = customer.getDefaultSource();

                            if (selectedPaymentId == null) {
                                Log.i("custome", "onPaymentSessionDataChanged22" + "No payment method selected");
                                return;
                            }
                            source = selectedPaymentId;

                            CustomerSource selectedSource =
                                    customer.getSourceById(selectedPaymentId);
                            tv_card.setText(formatSourceDescription(selectedSource));
                        }

                        @Override
                        public void onError(int errorCode, @Nullable String errorMessage) {
                            Log.i("custome", "onError22" + errorMessage);
                        }
                    });
                }
            }
        }, new PaymentSessionConfig.Builder().build());
    }

    /**
     * A plain Card gives brand and last four digits directly. Otherwise the source's type model is
     * read as SourceCardData. For example, brand "Visa" and last4 "4242" become "Visa" + ending_in
     * + "4242".
     */
    private String formatSourceDescription(CustomerSource source) {
        Card card = source.asCard();
        if (card != null) {
            return card.getBrand() + getString(R.string.ending_in) + card.getLast4();
        } else {
            SourceCardData sourceCardData =
                    (SourceCardData)source.asSource().getSourceTypeModel();
            return sourceCardData.getBrand() + getString(R.string.ending_in) + sourceCardData.getLast4();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("custome", "onActivityResult");
        Log.i("custome", "resultCode is " + resultCode);
        // Code 100 is the return from a wallet app, so the checkout page is hidden. Every result
        // is still forwarded so the Stripe picker's result reaches the PaymentSession.
        if (requestCode == 100) {
            wb.setVisibility(View.GONE);
        }
        mPaymentSession.handlePaymentData(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Unless the Intent set "confirm", back opens the leave-payment dialog instead of closing
        // the screen.
        if (!isConfirm) {
            backDialog = new TMessageDialog(mContext, R.string.dialog_pay_back_msg, R.string.dialog_pay_back_cancel, R.string.dialog_pay_back_ok);
            backDialog.registerListener(new MessageDialog.BaseDialogInterface() {
                @Override
                public void onLeftButtonClicked(View view) {

                }

                @Override
                public void onRightButtonClicked(View view) {
                    EventBus.getDefault().post(new OrderRefreshEvent());
                    startActivity(new Intent(mContext, MainActivity.class));
                }
            });
            backDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_pay;
    }

    @Override
    protected void onDestroy() {
        // The PaymentSession is released before the base class tears down the activity.
        mPaymentSession.onDestroy();
        super.onDestroy();
    }
}
