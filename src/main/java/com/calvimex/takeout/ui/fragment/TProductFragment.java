/*
 * Shows a two-column grid of products for one entry of the shared THomeMainFragment.week_products
 * list, chosen by flag. This fragment fetches no product data itself. The grid is built at
 * start-up if the shared list already has that index, or later when a THomeLocationEvent with
 * status 1 arrives. Status 0 shows an error panel, whose refresh button posts a
 * HomeDataRefreshEvent. Tapping a product opens its details, and tapping buy posts one unit to
 * /api/carts; the cart response is summed into a TShoppingCartNumEvent. Both taps first check the
 * stored login token and open the login screen when it is empty.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.THomeProductAdapter;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.TProductBean;
import com.calvimex.takeout.model.entity.TShoppingCartItemBean;
import com.calvimex.takeout.model.event.HomeDataRefreshEvent;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.THomeLocationEvent;
import com.calvimex.takeout.model.event.TShoppingCartAnimationEvent;
import com.calvimex.takeout.model.event.TShoppingCartNumEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TShoppingCartResp;
import com.calvimex.takeout.ui.LActivity.ProductsDetailsActivity;
import com.calvimex.takeout.ui.activity.TLoginActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TProductFragment extends BaseFragment {

    private THomeProductAdapter adapter;
    private RecyclerView rv_datas;
    private RefreshLayout refreshLayout;
    private RelativeLayout rl_net_error;
    public TProductFragment() {
    }

    // index into THomeMainFragment.week_products
    private int flag =-1;

    @SuppressLint("ValidFragment")
    public TProductFragment(Context context, int index) {
        super(context);
        // Set here for immediate use; initView reads the value again from the arguments written
        // below.
        flag = index;
        // Kept in the arguments too, so a fragment that the system recreates shows the same day.
        Bundle args = new Bundle();
        args.putInt("flag", index);
        setArguments(args);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.t_frag_product;
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        initView();

    }

    private void initView() {
        // Restores flag for a fragment built through the no-argument constructor, where the field
        // would otherwise stay at -1. With no arguments, the current value is kept.
        if (getArguments() != null)
            flag = getArguments().getInt("flag");
        rv_datas = mRootView.findViewById(R.id.rv_datas);
        // Two columns, with white horizontal and vertical dividers of the same size, so the gaps
        // look even on every side.
        rv_datas.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_datas.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .color(mContext.getResources().getColor(R.color.white))
                .sizeResId(R.dimen.trend_divider)
                .build());
        rv_datas.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                .color(mContext.getResources().getColor(R.color.white))
                .sizeResId(R.dimen.trend_divider)
                .build());
        mRootView.findViewById(R.id.btn_refresh).setOnClickListener(this);
        rl_net_error=mRootView.findViewById(R.id.rl_net_error);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both disabled, so the empty listeners below never do
        // any work.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

            }
        });

        // Builds the grid now only if the shared list already reaches flag. For example, with a
        // size of 3 and flag 2 the grid is built; with a size of 2 it waits for a
        // THomeLocationEvent.
        if(THomeMainFragment.week_products.size()>flag){
            rl_net_error.setVisibility(View.GONE);
            setAdapter();
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event){
        // If the base handler rejects the event, nothing else happens; every path through this
        // method returns true.
        if (!super.onEventMainThread(event)) {
            return true;
        }
        BaseHttpResp dataResp = event.getData();
        Gson gson = new Gson();
        // Only responses tagged with the cart path are handled, which is the same path the buy
        // request below uses.
        if(event.getTag().getHttpType().equals("/api/carts")){
            TShoppingCartResp resp = gson.fromJson(dataResp.getData(), TShoppingCartResp.class);
            // Adds up the quantity of every item in every cart. For example, carts holding
            // quantities 2 and 1, and 3, give 6. A null or empty cart list posts 0 instead.
            if(resp.getCarts()!=null&&resp.getCarts().size()!=0){
                int total =0;
                for (int i=0;i<resp.getCarts().size();i++){
                    for(int n=0;n<resp.getCarts().get(i).getItems().size();n++){
                        total+= resp.getCarts().get(i).getItems().get(n).getQuantity();
                    }
                }
                EventBus.getDefault().post(new TShoppingCartNumEvent(total));
            }else{
                EventBus.getDefault().post(new TShoppingCartNumEvent(0));
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(THomeLocationEvent event) {
        // Status 0 shows the error panel and status 1 hides it and builds the grid; any other
        // status is ignored.
        if(event.getStatus()==0){
            rl_net_error.setVisibility(View.VISIBLE);
        }else if(event.getStatus()==1){
            rl_net_error.setVisibility(View.GONE);
            // Each status-1 event replaces the adapter with a new one built from the current
            // contents of the shared list.
            setAdapter();
        }
    }

    private void setAdapter() {
        adapter = new THomeProductAdapter(R.layout.t_item_home_product, THomeMainFragment.week_products.get(flag).getProducts());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty login token means the user is not logged in, so the detail screen is
                // not opened.
                if(PreferenceManager.getSharedPreferences("login_token","").equals("")){
                    startActivity(new Intent(mContext,TLoginActivity.class));
                    return;
                }
                // Looks up the product again in the shared list by the tapped position; the ids
                // are turned into strings by appending an empty string.
                String product_id = THomeMainFragment.week_products.get(flag).getProducts().get(position).getId()+"";
                String market_id =THomeMainFragment.selectedMarket.getId()+"";
                // The product's stock is passed along with the product and market ids.
                ProductsDetailsActivity.startProductionDetails(getActivity(),product_id,market_id,
                        THomeMainFragment.week_products.get(flag).getProducts().get(position).getStock());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the buy view reacts; clicks on other child views are ignored.
                if(view.getId()==R.id.tv_buy){
                    if(PreferenceManager.getSharedPreferences("login_token","").equals("")){
                        startActivity(new Intent(mContext,TLoginActivity.class));
                        return;
                    }
                    // Products that cannot be ordered show a toast, and no request is sent.
                    if(!THomeMainFragment.week_products.get(flag).getProducts().get(position).isCan_order()){
                        ToastManager.showNormalToast(mContext, R.string.can_not_buy,false);
                        return;
                    }
                    // The request is stored in the inherited field, tagged with this fragment's
                    // class name and the cart path that the response handler checks.
                    request = new HttpRequest("/api/carts",HttpRequest.HTTP_POST,className,mContext);
                    request.paramList = new ArrayList<>();
                    request.paramList.add(new BaseListParam("market_id",THomeMainFragment.selectedMarket.getId()+""));
                    request.paramList.add(new BaseListParam("product_id", THomeMainFragment.week_products.get(flag).getProducts().get(position).getId()+""));
                    // Each tap adds exactly one unit; the server response then updates the cart
                    // badge through the handler above.
                    request.paramList.add(new BaseListParam("quantity","1"));
                    // The cart animation runs only if the manager reports that the request went
                    // out. The count itself changes later, when the response arrives.
                    boolean sent = HttpManager.getInstance().sendHttpRequest(request);
                    if(sent){
                        EventBus.getDefault().post(new TShoppingCartAnimationEvent(view));
                    }
                }
            }
        });

        // A blank footer is added so the last row of the grid is not flush with the bottom.
        View v = View.inflate(mContext, R.layout.view_foot_blank, null);
        adapter.setFooterView(v);
        rv_datas.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId()==R.id.btn_refresh){
            // This only posts a refresh request. The grid is rebuilt when a later
            // THomeLocationEvent with status 1 reaches this fragment.
            EventBus.getDefault().post(new HomeDataRefreshEvent());
        }
    }

}
