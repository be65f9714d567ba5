/*
 * Lets the user pick a saved card through the Stripe PaymentSession and then charge an order with
 * it. init builds the CustomerSession with this activity as its ephemeral key provider, so Stripe
 * calls createEphemeralKey, which posts to the server, and onEventMainThread hands the returned
 * key JSON back through the listener carried in the request tag. When the session reports a
 * selected payment method, the current customer is fetched and its default source id is stored in
 * source and shown in tv_card. The commit button then posts that source as a charge against the
 * order id taken from the intent. mPaymentSession is created in init and used without null checks
 * in onClick, onActivityResult and onDestroy.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.StripeKeyResp;
import com.calvimex.takeout.view.CustomeProgressTwoDialog;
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

import java.util.ArrayList;

public class TPayCardActivity extends CustomeFragmentActivity implements EphemeralKeyProvider {
    private PaymentSession mPaymentSession;
    private StripeKeyResp resp;
    /**
     * Order number from the "orderid" extra, used as the path segment of the charge request.
     */
    private String orderid;
    /**
     * Id of the customer's default card source; stays null until onCustomerRetrieved finds one,
     * and the commit button refuses to charge while it is null.
     */
    private String source;
    private TextView tv_card;
    /**
     * Progress dialog driven by the PaymentSession's communicating state, not by this activity's
     * own HTTP requests.
     */
    private CustomeProgressTwoDialog dialog;
    @Override
    protected int setLayoutId() {
       return R.layout.t_activity_pay_card;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        initData();
        initView();
        // Runs after initView because the session listener uses dialog and tv_card, and the
        // CustomerSession is set up before the PaymentSession is built on top of it.
        setupCustomerSession();
        setupPaymentSession();
    }

    private void initData() {
        orderid=getIntent().getStringExtra("orderid");
    }

    private void initView() {
        dialog=new CustomeProgressTwoDialog(mContext,getResources().getString(R.string.loading));
        findViewById(R.id.btn_commit).setOnClickListener(this);
        tv_card=(TextView)findViewById(R.id.tv_card);
        findViewById(R.id.btn_card).setOnClickListener(this);
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.preorder_title));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_card:
                // Opens Stripe's payment method screen; its result comes back through
                // onActivityResult and handlePaymentData, which then fires
                // onPaymentSessionDataChanged.
                mPaymentSession.presentPaymentMethodSelection();
                break;
            case R.id.btn_commit:
                // Charges the order at /api/orders/{orderid}/charges (type 1) with the chosen
                // source. source is set only in onCustomerRetrieved, so until a default source has
                // been retrieved nothing is sent, as on the pay screen.
                if(source==null){
                    ToastManager.showNormalToast(mContext, "Select one card",false);
                    break;
                }
                request=new HttpRequest("/api/orders",HttpRequest.HTTP_POST,className,mContext);
                request.setType(1);
                request.restfule=true;
                request.rest=orderid+"/charges";
                request.paramList=new ArrayList<BaseListParam>();
                request.paramList.add(new BaseListParam("source",source));
                HttpManager.getInstance().sendHttpRequest(request);
                break;
        }
    }

    @Override
    public void createEphemeralKey(@NonNull String apiVersion, @NonNull EphemeralKeyUpdateListener ephemeralKeyUpdateListener) {
        // The listener travels in the request tag so the response handler can pass the key back to
        // Stripe.
        request = new HttpRequest("/api/logins/pay_key", HttpRequest.HTTP_POST, className, mContext);
        request.paramList = new ArrayList<BaseListParam>();
        // The server needs the API version Stripe asks for so that the key it returns matches that
        // version.
        request.paramList.add(new BaseListParam("api_version", apiVersion));
        request.getTag().setData(ephemeralKeyUpdateListener);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event){
        // Responses are handled only when the base class accepts the event; the method returns
        // true either way.
        if(super.onEventMainThread(event)){
             BaseHttpResp baseHttpResp = event.getData();
             Gson gson=new Gson();
            // The request path stored in the tag tells the key response apart from the charge
            // response.
            if(event.getTag().getHttpType().equals("/api/logins/pay_key")) {
                resp=gson.fromJson(baseHttpResp.getData(),StripeKeyResp.class);
                Log.i("custome",baseHttpResp.getData().toString());
                ((EphemeralKeyUpdateListener)event.getTag().getData()).onKeyUpdate(baseHttpResp.getData().toString());
            }else if(event.getTag().getHttpType().equals("/api/orders")){
                event.getTag().getType();
            }
        }
        return true;
    }

    private void setupCustomerSession() {
        // Registers this activity as the key provider, so the CustomerSession calls
        // createEphemeralKey whenever it needs a key.
        CustomerSession.initCustomerSession(this);
    }

    private void setupPaymentSession() {
        mPaymentSession = new PaymentSession(this);
        mPaymentSession.init(new PaymentSession.PaymentSessionListener() {
            @Override
            public void onCommunicatingStateChanged(boolean isCommunicating) {
                Log.i("custome", "onCommunicatingStateChanged " + isCommunicating);
                if(isCommunicating){
                    dialog.show();
                }else{
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(int errorCode, @Nullable String errorMessage) {
                Log.i("custome", "onError " + errorMessage);
            }

            @Override
            public void onPaymentSessionDataChanged(@NonNull PaymentSessionData data) {
                Log.i("custome", "onPaymentSessionDataChanged");

                // Shipping data is only logged; nothing on this screen uses it.
                if (data.getShippingMethod() != null) {
                    Log.i("custome", "onPaymentSessionDataChanged1-1" +data.getShippingMethod().getLabel());
                    Log.i("custome", "onPaymentSessionDataChanged1-2" +data.getShippingMethod().getAmount());
                }
                if (data.getSelectedPaymentMethodId() != null) {
                    // A payment method is selected, so show the customer's default source
                    CustomerSession.getInstance().retrieveCurrentCustomer(
                            new CustomerSession.CustomerRetrievalListener() {
                                @Override
                                public void onCustomerRetrieved(@NonNull Customer customer) {
                                    String id = customer.getDefaultSource();

                                    // With no default source, both source and tv_card keep their
                                    // earlier values.
                                    if (id==null) {
                                        Log.i("custome", "onPaymentSessionDataChanged22No payment method selected" );
                                        return;
                                    }

                                    source=id;

                                    // The id is looked up in the customer's own source list to get
                                    // the card details shown to the user.
                                    CustomerSource pm = customer.getSourceById(id);
                                    tv_card.setText(formatSourceDescription(pm));
                                }

                                @Override
                                public void onError(int httpCode,
                                                    @Nullable String errorMessage) {
                                    Log.i("custome", "onError22" + errorMessage);
                                }
                            });
                }
            }
        }, new PaymentSessionConfig.Builder().build());
    }

    private String formatSourceDescription(CustomerSource source) {
        String description;
        // asCard gives a value for card objects; otherwise the source is read as a Source whose
        // type model is cast to card data. For example, brand "Visa" and last4 "4242" give "Visa",
        // then the ending_in string, then "4242".
        Card card = source.asCard();
        if (card != null) {
            description = card.getBrand() + getString(R.string.ending_in) + card.getLast4();
        } else {
            SourceCardData scd = (SourceCardData) source.asSource().getSourceTypeModel();
            description = scd.getBrand()+getString(R.string.ending_in) + scd.getLast4();
        }
        return description;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle all of the possible activity results using the PaymentSession object
        mPaymentSession.handlePaymentData(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The session is torn down before the activity itself is destroyed.
        mPaymentSession.onDestroy();
        super.onDestroy();
    }
}
