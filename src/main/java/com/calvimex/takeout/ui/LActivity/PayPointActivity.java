/*
 * Lets the user choose a points top-up item and pay for it. init loads the items from the order
 * API on an IO thread, then on the main thread builds the list with an image header and shows the
 * commit button. Tapping an item stores its position in the adapter. The commit button creates a
 * points order for that item and opens TPayActivity with its number and price. Both requests are
 * tied to the activity lifecycle and pass failures to acceptError.
 */
package com.calvimex.takeout.ui.LActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.PayPointAdapter;
import com.calvimex.takeout.http.NewHttp.RetrofitManaer;
import com.calvimex.takeout.model.newmodel.CreatPayPointOrderModel;
import com.calvimex.takeout.model.newmodel.PayPointListModel;
import com.calvimex.takeout.ui.activity.TPayActivity;
import com.calvimex.takeout.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PayPointActivity extends RxCompatActivity {
    @BindView(R.id.recy_point_pay)
    RecyclerView recyPointPay;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.view_btn_commit)
    Button viewBtnCommit;

    /**
     * Stays null until the item list loads, which is why onViewClicked checks it.
     */
    PayPointAdapter payPointAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_pay_point;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();
        // The dialog is dismissed on success here and in acceptError on failure.
        showProgressDialog();
        // bindToLifecycle disposes of the request when the activity's lifecycle ends, so the
        // callbacks don't run on a finished screen.
        RetrofitManaer.getOrderApiClass().getPointItems()
                .compose(this.<PayPointListModel>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PayPointListModel>() {
            @Override
            public void accept(PayPointListModel response) throws Exception {
                dismissProgressDialog();
                // The header image is created before the adapter and filled by Glide only after
                // the adapter is bound.
                ImageView imageView = new ImageView(mContext);

                recyPointPay.setLayoutManager(new LinearLayoutManager(mContext));

                payPointAdapter = new PayPointAdapter(response.getData().getPoint_items());
                payPointAdapter.addHeaderView(imageView);

                payPointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The stored position is read back by onViewClicked to index getData().
                        payPointAdapter.setSelect_position(position);
                    }
                });
                payPointAdapter.bindToRecyclerView(recyPointPay);

                // The commit button appears only once the items have loaded.
                viewBtnCommit.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(R.drawable.point_head).into(imageView);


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
        ButterKnife.bind(this);
        initHeader();
    }

    /**
     * Creates a points order for itemId. On success it opens TPayActivity with "orderid", "price",
     * "point_order" true and "isSingle" true, and this screen stays beneath it.
     */
    private void getPayOrderUnm(int itemId) {
        showProgressDialog();
        RetrofitManaer.getOrderApiClass().payPoint(itemId)
                .compose(this.<CreatPayPointOrderModel>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CreatPayPointOrderModel>() {
            @Override
            public void accept(CreatPayPointOrderModel response) throws Exception {
                dismissProgressDialog();
                Intent intent = new Intent(mContext, TPayActivity.class);
                intent.putExtra("orderid", response.getData().getOrder_no());
                LogUtil.e("orderid", response.getData().getOrder_no() + "");
                intent.putExtra("price", response.getData().getPrice());
                intent.putExtra("point_order", true);
                intent.putExtra("isSingle", true);
                startActivity(intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                acceptError(throwable);
            }
        });
    }

    @OnClick(R.id.view_btn_commit)
    public void onViewClicked() {
        if (payPointAdapter != null) {
            // Looks up the item id through the adapter's selected position; before the list has
            // loaded, nothing happens.
            getPayOrderUnm(payPointAdapter.getData().get(payPointAdapter.getSelect_position()).getId());
        }

    }


    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getString(R.string.point_topup));
        setLineVisiable(View.VISIBLE);
    }
}
