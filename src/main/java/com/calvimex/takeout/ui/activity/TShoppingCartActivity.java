/*
 * Shows the shopping cart of the market selected in THomeMainFragment as a list, and lets the user
 * select carts, delete a cart and place an order. Every server call goes through HttpManager and
 * comes back as an HttpEvent. onEventMainThread dispatches that event by endpoint path and, for
 * /api/carts/batch_update, by request type: 1 when leaving, 2 when ordering and 3 when deleting.
 * Leaving and ordering both first upload every item quantity. Ordering then restores the
 * remembered unselection and posts /api/carts/checkout, whose reply opens TPreOrderActivity.
 */
package com.calvimex.takeout.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.TShoppingCartAdapter;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.OrderReq;
import com.calvimex.takeout.model.entity.ShoppingUploadEntity;
import com.calvimex.takeout.model.entity.ShoppingUploadReq;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.ShoppingCartRefreshEvent;
import com.calvimex.takeout.model.event.TShoppingCartAddDelEvent;
import com.calvimex.takeout.model.event.TShoppingCartNumEvent;
import com.calvimex.takeout.model.event.TShoppingCartTotalPriceEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.model.resp.TShoppingCartResp;
import com.calvimex.takeout.ui.fragment.THomeMainFragment;
import com.calvimex.takeout.util.PriceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TShoppingCartActivity extends CustomeFragmentActivity {
    private RecyclerView rv_datas;
    private TShoppingCartAdapter adapter;
    /**
     * The adapter was given this same list object, so every handler clears and refills it in
     * place; assigning a new list to this field would leave the adapter showing the old one.
     */
    private ArrayList<TShoppingCartResp.CartsBean> datas = new ArrayList<>();
    private TextView tv_total;

    // carts that were unselected when ordering, kept unselected after the cart is reloaded
    private HashMap<String, Integer> dateOrderUnselect = new HashMap<>();

    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_shopping_cart;
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        initView();
        initNetData();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(mContext.getResources().getString(R.string.shopping_cart));
    }

    private void initNetData() {
        // The reply is handled by the /api/carts branch of onEventMainThread, which rebuilds the
        // list and both totals.
        request = new HttpRequest("/api/carts", HttpRequest.HTTP_GET, className, mContext);
        request.paramList = new ArrayList<>();
        request.paramList.add(new BaseListParam("market_id", THomeMainFragment.selectedMarket.getId() + ""));
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void initView() {
        rv_datas = (RecyclerView) findViewById(R.id.rv_datas);
        tv_total = (TextView) findViewById(R.id.tv_total);

        // The activity itself is the click listener, and onClick sends rl_order to order().
        findViewById(R.id.rl_order).setOnClickListener(this);
        rv_datas.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new TShoppingCartAdapter(R.layout.t_item_shoppingcart, datas);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                switch (id) {
                    case R.id.iv_check:
                        // Toggling a cart recomputes the total from selected carts only. Example:
                        // a selected cart with items 2 x 350 and 1 x 100 gives 800, and an
                        // unselected cart adds nothing.
                        datas.get(position).setSelect(!datas.get(position).isSelect());
                        int total = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).isSelect()) {
                                for (int j = 0; j < datas.get(i).getItems().size(); j++) {
                                    total = total + datas.get(i).getItems().get(j).getQuantity() * datas.get(i).getItems().get(j).getPrice();
                                }
                            }
                        }

                        tv_total.setText(PriceUtil.price2Str(total));

                        // Every row is redrawn after the flag changes.
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_delete:
                        // The list only changes once the server answers; the type 3 reply replaces
                        // it.
                        deleteUpload(position);
                        break;
                }
            }
        });
        rv_datas.setAdapter(adapter);
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // Responses are processed only when the base activity's handler returns true; this method
        // returns true in every case.
        if (super.onEventMainThread(event)) {
            BaseHttpResp resp = event.getData();
            Gson gson = new Gson();


            if (event.getTag().getHttpType().equals("/api/carts")) {
                TShoppingCartResp cartResp = gson.fromJson(resp.getData(), TShoppingCartResp.class);
                datas.clear();
                datas.addAll(cartResp.getCarts());
                adapter.notifyDataSetChanged();
                if (cartResp.getCarts() != null
                        && cartResp.getCarts().size() != 0) {
                    // Here the total counts every returned cart, not only selected ones, and the
                    // posted count is the sum of all item quantities. Example: items with
                    // quantities 2 and 3 post TShoppingCartNumEvent(5).
                    int quantity = 0;
                    int total = 0;
                    for (int i = 0; i < cartResp.getCarts().size(); i++) {
                        for (int j = 0; j < cartResp.getCarts().get(i).getItems().size(); j++) {
                            quantity = quantity + cartResp.getCarts().get(i).getItems().get(j).getQuantity();
                            total = total + cartResp.getCarts().get(i).getItems().get(j).getQuantity() *
                                    cartResp.getCarts().get(i).getItems().get(j).getPrice();
                        }
                    }
                    EventBus.getDefault().post(new TShoppingCartNumEvent(quantity));
                    tv_total.setText(PriceUtil.price2Str(total));
                } else {
                    EventBus.getDefault().post(new TShoppingCartNumEvent(0));
                    EventBus.getDefault().post(new TShoppingCartTotalPriceEvent(0));
                    tv_total.setText(PriceUtil.price2Str(0));
                }
            } else if (event.getTag().getHttpType().equals("/api/carts/batch_update") && event.getTag().getType() == 1) {
                // A non-200 code only shows a toast; the reply is still parsed, and the activity
                // still finishes below.
                if (event.getData().getCode() != 200) {
                    ToastManager.showErrorToast(mContext, event.getData().getMsg(), false);
                }

                TShoppingCartResp cartResp = gson.fromJson(resp.getData(), TShoppingCartResp.class);
                datas.clear();
                datas.addAll(cartResp.getCarts());
                adapter.notifyDataSetChanged();

                if (cartResp.getCarts() != null
                        && cartResp.getCarts().size() != 0) {
                    int quantity = 0;
                    for (int i = 0; i < cartResp.getCarts().size(); i++) {
                        for (int j = 0; j < cartResp.getCarts().get(i).getItems().size(); j++) {
                            quantity = quantity + cartResp.getCarts().get(i).getItems().get(j).getQuantity();
                        }
                    }
                    EventBus.getDefault().post(new TShoppingCartNumEvent(quantity));
                } else {
                    EventBus.getDefault().post(new TShoppingCartNumEvent(0));
                }

                // The screen closes here, after the upload reply, which is why onBackPressed does
                // not call the superclass.
                finish();
            } else if (event.getTag().getHttpType().equals("/api/carts/batch_update") && event.getTag().getType() == 3) {
                if (event.getData().getCode() != 200) {
                    ToastManager.showErrorToast(mContext, event.getData().getMsg(), false);
                }

                TShoppingCartResp cartResp = gson.fromJson(resp.getData(), TShoppingCartResp.class);

                datas.clear();
                datas.addAll(cartResp.getCarts());
                adapter.notifyDataSetChanged();

                // This total sums every returned cart without looking at selection flags.
                int total = 0;
                for (int j = 0; j < datas.size(); j++) {
                    for (int k = 0; k < datas.get(j).getItems().size(); k++) {
                        total = total + datas.get(j).getItems().get(k).getPrice() *
                                datas.get(j).getItems().get(k).getQuantity();
                    }
                }
                tv_total.setText(PriceUtil.price2Str(total));

                if (cartResp.getCarts() != null
                        && cartResp.getCarts().size() != 0) {
                    int quantity = 0;

                    for (int j = 0; j < cartResp.getCarts().size(); j++) {
                        for (int k = 0; k < cartResp.getCarts().get(j).getItems().size(); k++) {
                            quantity = quantity + cartResp.getCarts().get(j).getItems().get(k).getQuantity();
                        }
                    }

                    EventBus.getDefault().post(new TShoppingCartNumEvent(quantity));
                } else {
                    EventBus.getDefault().post(new TShoppingCartNumEvent(0));
                }
            } else if (event.getTag().getHttpType().equals("/api/carts/batch_update") && event.getTag().getType() == 2) {
                // Checkout is only started from this reply, so the server holds the uploaded
                // quantities before the order is built.
                TShoppingCartResp cartResp = gson.fromJson(resp.getData(), TShoppingCartResp.class);

                datas.clear();
                datas.addAll(cartResp.getCarts());

                // The reloaded list holds new objects, so carts unselected before the upload are
                // matched by their getData() key and unselected again.
                for (int i = 0; i < datas.size(); i++) {
                    if (dateOrderUnselect.containsKey(datas.get(i).getData())) {
                        datas.get(i).setSelect(false);
                    }
                }

                adapter.notifyDataSetChanged();

                if (event.getData().getCode() != 200) {
                    ToastManager.showErrorToast(mContext, event.getData().getMsg(), false);
                } else {
                    // On success the cart count event is set to 0 before any check, including when
                    // the order is then refused below.
                    EventBus.getDefault().post(new TShoppingCartNumEvent(0));
                    // No carts at all, or no selected cart, stops ordering with the cart_empty
                    // toast.
                    if (datas.size() == 0) {
                        ToastManager.showNormalToast(mContext, R.string.cart_empty, false);
                        return true;
                    }
                    boolean anySelected = false;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelect()) {
                            anySelected = true;
                            break;
                        }
                    }

                    if (!anySelected){
                        ToastManager.showNormalToast(mContext, R.string.cart_empty, false);
                        return true;
                    }

                    OrderReq orderReq = new OrderReq();
                    orderReq.setMarket_id(THomeMainFragment.selectedMarket.getId() + "");
                    // Only items of selected carts go into the checkout request, each id as a
                    // string.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelect()) {
                            for (int j = 0; j < datas.get(i).getItems().size(); j++) {
                                orderReq.getItem_ids().add(datas.get(i).getItems().get(j).getId()+"");
                            }
                        }
                    }

                    request = new HttpRequest("/api/carts/checkout", HttpRequest.HTTP_POST, className, mContext);

                    request.json = gson.toJson(orderReq);
                    HttpManager.getInstance().sendHttpRequest(request);
                }
            } else if (event.getTag().getHttpType().equals("/api/carts/checkout")) {
                // The parsed order goes to TPreOrderActivity as the "data" extra, and this
                // activity is not finished.
                TOrderResp orderResp = gson.fromJson(resp.getData(), TOrderResp.class);

                Intent intent = new Intent(mContext, TPreOrderActivity.class);
                intent.putExtra("data", orderResp);
                startActivity(intent);
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TShoppingCartAddDelEvent event) {
        int price = 0;
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getItems().size(); j++) {
                if (datas.get(i).getItems().get(j).getId() == event.getId()) {
                    datas.get(i).getItems().get(j).setQuantity(event.getNum());
                }

                // The quantity is set before this check in the same iteration, so the changed item
                // is summed with its new quantity. Example: an item in a selected cart changed
                // from 1 to 3 at price 200 contributes 600.
                if (datas.get(i).isSelect()) {
                    price = price + datas.get(i).getItems().get(j).getPrice() * datas.get(i).getItems().get(j).getQuantity();
                }
            }
        }

        tv_total.setText(PriceUtil.price2Str(price));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finishUpload();
    }

    private void finishUpload() {
        // Uploads the current quantity of every item in every cart, selected or not, as strings.
        ShoppingUploadReq req = new ShoppingUploadReq();
        req.setMarket_id(THomeMainFragment.selectedMarket.getId() + "");
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getItems().size(); j++) {
                ShoppingUploadEntity uploadEntity = new ShoppingUploadEntity(datas.get(i).getItems().get(j).getId() + "",
                        datas.get(i).getItems().get(j).getQuantity() + "");
                req.getItems().add(uploadEntity);
            }
        }

        Gson gson = new Gson();
        // request is an inherited field, and each send here replaces whatever request it held
        // before.
        request = new HttpRequest("/api/carts/batch_update", HttpRequest.HTTP_POST, className, mContext);
        request.setType(1);
        request.getTag().setServerErrorHandlerNormal(false);
        request.json = gson.toJson(req);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    /**
     * Uploads the whole cart, with every item of the cart at position set to "0" and all other
     * items unchanged. Example: carts A (items 1, 2) and B (item 3) with position 0 send 1:"0",
     * 2:"0" and item 3 with its own quantity.
     */
    private void deleteUpload(int position) {
        ShoppingUploadReq req = new ShoppingUploadReq();
        req.setMarket_id(THomeMainFragment.selectedMarket.getId() + "");
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getItems().size(); j++) {
                if (i == position) {
                    ShoppingUploadEntity uploadEntity = new ShoppingUploadEntity(datas.get(i).getItems().get(j).getId() + "",
                            "0");
                    req.getItems().add(uploadEntity);
                } else {
                    ShoppingUploadEntity uploadEntity = new ShoppingUploadEntity(datas.get(i).getItems().get(j).getId() + "",
                            datas.get(i).getItems().get(j).getQuantity() + "");
                    req.getItems().add(uploadEntity);
                }
            }
        }

        Gson gson = new Gson();
        request = new HttpRequest("/api/carts/batch_update", HttpRequest.HTTP_POST, className, mContext);
        request.setType(3);
        request.getTag().setServerErrorHandlerNormal(false);
        request.json = gson.toJson(req);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void order() {
        // Cleared first so that carts unselected in an earlier attempt are not restored as
        // unselected after this one.
        dateOrderUnselect.clear();

        ShoppingUploadReq req = new ShoppingUploadReq();
        req.setMarket_id(THomeMainFragment.selectedMarket.getId() + "");
        for (int i = 0; i < datas.size(); i++) {

            // Unselection is recorded here because the type 2 reply replaces these objects and
            // would otherwise lose the flags.
            if (!datas.get(i).isSelect()){
                dateOrderUnselect.put(datas.get(i).getData(),1);
            }
            for (int j = 0; j < datas.get(i).getItems().size(); j++) {
                ShoppingUploadEntity uploadEntity = new ShoppingUploadEntity(datas.get(i).getItems().get(j).getId() + "",
                        (datas.get(i).getItems().get(j).getQuantity()) + "");
                req.getItems().add(uploadEntity);
            }
        }

        Gson gson = new Gson();
        request = new HttpRequest("/api/carts/batch_update", HttpRequest.HTTP_POST, className, mContext);
        request.setType(2);
        request.getTag().setServerErrorHandlerNormal(false);
        request.json = gson.toJson(req);
        HttpManager.getInstance().sendHttpRequest(request);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finishUpload();
                break;
            case R.id.rl_order:
                order();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShoppingCartRefreshEvent event) {
        dateOrderUnselect.clear();
        initNetData();
    }
}
