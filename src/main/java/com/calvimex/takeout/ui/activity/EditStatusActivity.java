/*
 * Lets the user pick an emotional-status entry from a server-supplied list and hands the choice
 * back to the calling screen. `init` stores the incoming "data" string, builds the list UI, then
 * sends a GET request. The response arrives in `onEventMainThread`, which fills the shared `list`
 * and preselects the entry whose value equals that string. Leaving the screen through the system
 * back key or the header back button returns the currently selected `MapBean` as the result.
 */
package com.calvimex.takeout.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.StatusAdapter;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.model.entity.MapBean;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.MeStatusResp;

import java.util.ArrayList;

public class EditStatusActivity extends CustomeActivity {

    private ListView lv_status;
    private StatusAdapter adapter;
    /**
     * Backing list shared with the adapter; it stays empty until the server response arrives, so
     * `onBackPressed` sends no result before then.
     */
    private ArrayList<MapBean> list=new ArrayList<>();
    /**
     * Holds the caller's current value and the index it was found at; the key starts at 0 and is
     * overwritten only when a match is found.
     */
    private MapBean bean=new MapBean();



    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();
        // A missing extra leaves the value null, so the later `equals` check never matches and no
        // entry is preselected by this screen.
        bean.setValue(getIntent().getStringExtra("data"));
        bean.setKey(0);
        initHeader();
        initView();
        initNetData();
    }

    private void initNetData() {
        request=new HttpRequest("/user/getUserAffectiveState",HttpRequest.HTTP_GET,className,mContext);
        request.paramList=new ArrayList<>();
        HttpManager.getInstance().sendHttpRequest(request);
    }

    private void initView() {
        lv_status=findViewById(R.id.lv_status);
        lv_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping only moves the adapter's selection; nothing is returned until the user
                // goes back.
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
            }
        });
        adapter=new StatusAdapter(mContext,list);
        lv_status.setAdapter(adapter);
    }


    private void initHeader() {
        setBackEnable();
        setCustomeBackListener(this);
        setBackDrawable(R.drawable.ic_back);
        setTitle("情感状态");
        setLineVisiable(View.VISIBLE);
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // The list is refreshed only when the base handler accepts the event; every path still
        // returns true.
        if(super.onEventMainThread(event)){
            BaseHttpResp resp=event.getData();
            Gson gson=new Gson();
         if(event.getTag().getHttpType().equals("/user/getUserAffectiveState")){
             MeStatusResp statusResp=gson.fromJson(resp.getData(),MeStatusResp.class);
             list.clear();list.addAll(statusResp.getAffectiveStateItems());
             // The first entry whose value matches wins. For example, values A, B, C with incoming
             // "B" give key 1 and selection 1.
             for(int i=0;i<list.size();i++){
                 if(list.get(i).getValue().equals(bean.getValue())){
                     bean.setKey(i);
                     adapter.setSelected(i);
                     break;
                 }
             }
             adapter.notifyDataSetChanged();
         }
        }
            return true;
    }

    @Override
    public void onBackPressed() {
        // Returns whatever index the adapter currently reports as selected, so the list must be
        // non-empty for `get` to be valid.
        if(!list.isEmpty()){
            Intent intent=new Intent();
            intent.putExtra("data",list.get(adapter.getSelected()));
            setResult(Activity.RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public void CustomeActivityBackClick() {
        onBackPressed();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_status;
    }
}
