/*
 * Shows the replies on one dynamic post in a pull-to-refresh list and lets the user post a new
 * reply. Refresh and load-more each send a GET to the replies list path tagged with type 0 or 1.
 * The reply arrives later in onEventMainThread, which uses the tag's path and type to decide how
 * to update the shared comment list, the page counter and the footer state. Posting sends a POST
 * to the create path, and its reply triggers the same first-page reload a refresh does. init must
 * run initView before initNetData, because autoRefresh needs refreshLayout.
 */
package com.calvimex.takeout.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.gyf.barlibrary.OnKeyboardListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.TrendCommentAdapter;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.TrendCommentResp;

import java.util.ArrayList;

public class TrendCommentActivity extends CustomeFragmentActivity {
    private static final String TAG = "custome";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_comment;
    private Button btn_send;
    private EditText et_comment;
    private TrendCommentAdapter adapter;
    /**
     * Backing list shared with the adapter. A refresh replaces its contents, load-more appends to
     * it, and the createTime of its last element becomes the next load-more cursor.
     */
    private ArrayList<TrendCommentResp.RepliesListBean> comment = new ArrayList<>();
    /**
     * Last page loaded successfully. A successful refresh resets it to 1, and it advances only
     * after a load-more succeeds, so a failed load-more asks again for the same page + 1.
     */
    private int page = 1;
    /**
     * Page size sent with every list request. A reply holding fewer items than this is treated as
     * the last page.
     */
    private int size = 50;
    /**
     * Id of the post whose replies are shown, read from the int extra "data"; it is 0 when the
     * extra is absent.
     */
    private int trendId;
    private View emptyView;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //在BaseActivity里初始化
        mImmersionBar.titleBar(R.id.header)
                //解决软键盘与底部输入框冲突问题
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int height) {
                        Log.i(TAG,"isPopup is " + isPopup);
                    }
                })
                .init();
    }

    @Override
    protected void init() {
        super.init();
        initData();
        initHeader();
        initView();
        initNetData();
    }

    private void initNetData() {
        //auto refresh
        refreshLayout.autoRefresh();
    }

    private void initData() {
        trendId = getIntent().getIntExtra("data",0);
    }

    private void initView() {

        btn_send = (Button) findViewById(R.id.btn_send);
        // Clicks on this activity's listeners are handled in onClick below.
        btn_send.setOnClickListener(this);

        et_comment = (EditText) findViewById(R.id.et_comment);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        emptyView = View.inflate(mContext,R.layout.view_no_my_trends,null);
        // The empty view's button also reports to this activity. onClick acts only on btn_send and
        // passes every id to super.onClick.
        emptyView.findViewById(R.id.view_btn_commit).setOnClickListener(this);
        rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TrendCommentAdapter(R.layout.item_trend_comment,comment);
        adapter.setEmptyView(emptyView);
        // The empty view stays hidden until a refresh returns zero replies, so it does not show
        // while the first load is running.
        adapter.isUseEmpty(false);
        rv_comment.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                request = new HttpRequest("/user/dynamic/replies/list",
                        HttpRequest.HTTP_GET,TrendCommentActivity.this.className,TrendCommentActivity.this.mContext);
                // Type 0 marks a refresh. onEventMainThread compares the tag's type to choose the
                // branch that replaces the list.
                request.setType(0);
                // Turns off the default server and transport error handling, so the failure
                // branches in onEventMainThread show the error toasts instead.
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList();
                request.paramList.add(new BaseListParam("dynamicId",trendId + ""));
                // A refresh always asks for page 1 and sends a fixed timestamp rather than a
                // cursor taken from the list.
                request.paramList.add(new BaseListParam("page","1"));
                request.paramList.add(new BaseListParam("size",size + ""));
                request.paramList.add(new BaseListParam("timestamp","9999999999999"));
                boolean sendSuccess = HttpManager.getInstance().sendHttpRequest(request);
                // If the request could not be sent, the refresh is finished as failed here so the
                // spinner stops.
                if (!sendSuccess) {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                request = new HttpRequest("/user/dynamic/replies/list",
                        HttpRequest.HTTP_GET,TrendCommentActivity.this.className,TrendCommentActivity.this.mContext);

                // Type 1 marks a load-more, handled by the appending branch in onEventMainThread.
                request.setType(1);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);

                request.paramList = new ArrayList();
                request.paramList.add(new BaseListParam("dynamicId",trendId + ""));
                // Asks for page + 1 without changing page. For example, with page at 1 this sends
                // 2, and page becomes 2 only when the reply succeeds.
                request.paramList.add(new BaseListParam("page",(page + 1) + ""));
                request.paramList.add(new BaseListParam("size",size + ""));
                // The cursor is the createTime of the last reply currently in the list, so the
                // server continues after what is already shown.
                request.paramList.add(new BaseListParam("timestamp",comment.get(comment.size() - 1).getCreateTime() + ""));

                boolean sendSuccess = HttpManager.getInstance().sendHttpRequest(request);
                if (!sendSuccess) {
                    refreshLayout.finishLoadMore(false);
                }

            }
        });

    }


    private void initHeader() {
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle("评论");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public Boolean onEventMainThread(HttpEvent event){
        if (super.onEventMainThread(event)) {
            BaseHttpResp resp = event.getData();
            Gson gson = new Gson();
            // Reset the footer and empty-view state first for a list reply (a posted reply leaves
            // it as the last list reply set it). Each branch below then sets only what its outcome
            // needs.
            if (event.getTag().getHttpType().equals("/user/dynamic/replies/list")) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);
            }

            if (event.getTag().getHttpType().equals("/user/dynamic/replies/list") && event.getTag().getType() == 0) {// type = 0 刷新请求
                refreshLayout.setEnableLoadMore(true);
                // A transport failure or any code other than 1 counts as failure. A null payload
                // gets a generic network-error toast; otherwise the server's message is shown.
                if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED || resp.getCode() != 1) {
                    refreshLayout.finishRefresh(false);
                    // Load-more is disabled after a failed refresh, so the user cannot page on
                    // from a list that was not reloaded.
                    refreshLayout.setEnableLoadMore(false);
                    if (event.getData() == null) {
                        ToastManager.showErrorToast(mContext,"网络错误",false);
                    } else {
                        ToastManager.showErrorToast(mContext,resp.getMsg(),false);
                    }
                } else {

                    refreshLayout.finishRefresh();
                    // Page is reset to 1, matching the page the refresh requested, before the list
                    // is replaced.
                    page = 1;

                    TrendCommentResp trendCommentResp = gson.fromJson(resp.getData(),TrendCommentResp.class);

                    comment.clear();
                    comment.addAll(trendCommentResp.getRepliesList());
                    adapter.notifyDataSetChanged();
                    // With size 50: 0 replies shows the empty view and disables load-more; 30
                    // replies marks no more data; exactly 50 leaves load-more available.
                    if (trendCommentResp.getRepliesList().size() == 0) {
                        adapter.isUseEmpty(true);
                        refreshLayout.setEnableLoadMore(false);
                    } else if (trendCommentResp.getRepliesList().size() < size) {
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }
                }
            } else if (event.getTag().getHttpType().equals("/user/dynamic/replies/list") && event.getTag().getType() == 1) {//type = 1 加载更多
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
                adapter.isUseEmpty(false);

                if (event.getIsSuccess() == HttpEvent.FailType.TRANSPORT_FAILED || resp.getCode() != 1) {
                    refreshLayout.finishLoadMore(false);

                    if (event.getData() == null) {
                        ToastManager.showErrorToast(mContext,"网络错误",false);
                    } else {
                        ToastManager.showErrorToast(mContext,resp.getMsg(),false);
                    }
                } else {
                    refreshLayout.finishLoadMore(true);
                    // The page counter advances only here, after a successful load-more, keeping
                    // it equal to the last page actually appended.
                    page ++;
                    TrendCommentResp trendCommentResp = gson.fromJson(resp.getData(),TrendCommentResp.class);

                    comment.addAll(trendCommentResp.getRepliesList());
                    adapter.notifyDataSetChanged();

                    // For example, 12 replies from a 50-size request marks the footer as having no
                    // more data, so no further load-more is offered.
                    if (trendCommentResp.getRepliesList().size() < size) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.finishLoadMore(true);
                    }
                }
            }

            if (event.getTag().getHttpType().equals("/user/dynamic/replies/create")) {
                // A reply to a post clears the input box and reloads the first page as a type-0
                // request, so the refresh branch replaces the list with one that includes the new
                // reply.
                et_comment.setText("");
                ToastManager.showSuccessToast(mContext,"评价成功",false);

                request = new HttpRequest("/user/dynamic/replies/list",
                        HttpRequest.HTTP_GET,className,mContext);
                request.setType(0);
                request.getTag().setServerErrorHandlerNormal(false);
                request.getTag().setNetTransPortErrorHandlerNormal(false);
                request.getTag().setSilentMode(true);
                request.paramList = new ArrayList();
                request.paramList.add(new BaseListParam("dynamicId",trendId + ""));
                request.paramList.add(new BaseListParam("page",1 + ""));
                request.paramList.add(new BaseListParam("size",size + ""));
                request.paramList.add(new BaseListParam("timestamp","9999999999999"));
                boolean sendSuccess = HttpManager.getInstance().sendHttpRequest(request);
                if (!sendSuccess) {
                    // If the reload could not be sent, the refresh is finished as failed so the
                    // list state does not wait for a reply.
                    refreshLayout.finishRefresh(false);
                }
            }
        }
        // Returns true for every event, whether or not super accepted it.
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_send){
            publishComment();
        }
    }

    private void publishComment() {
        // Only non-empty text is posted. Text made only of spaces is still non-empty and is sent.
        if(et_comment.getText().toString() != null && !et_comment.getText().toString().equals("")){
            request = new HttpRequest("/user/dynamic/replies/create",
                    HttpRequest.HTTP_POST,className,mContext);
            // The POST's reply is handled by the create-path branch of onEventMainThread, which
            // reloads the list.
            request.getTag().setSilentMode(true);
            request.paramList = new ArrayList();
            request.paramList.add(new BaseListParam("dynamicId",trendId + ""));
            request.paramList.add(new BaseListParam("content",et_comment.getText().toString()));
            HttpManager.getInstance().sendHttpRequest(request);
        }else{
            ToastManager.showNormalToast(mContext,"请填写评论",false);
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_trend_comment;
    }
}
