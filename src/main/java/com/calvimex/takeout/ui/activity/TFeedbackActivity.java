/*
 * Collects free-text feedback: blank input is refused with a toast, and otherwise the trimmed text
 * is posted as "body" to /api/feedbacks. When a reply for that endpoint gets past the base event
 * handler, a confirmation toast is shown and the screen closes.
 */
package com.calvimex.takeout.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;

import java.util.ArrayList;

public class TFeedbackActivity extends CustomeActivity {

    private EditText et_content;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void init() {
        super.init();
        initHeader();
        initView();
    }

    private void initView(){
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    private void initHeader(){
        setBackEnable();
        setBackDrawable(R.drawable.ic_back);
        setTitle(getResources().getString(R.string.me_comment));

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

            case R.id.btn_commit:
                // Input made only of spaces counts as empty, because the text is trimmed before
                // the check.
                if (et_content.getText().toString().trim().equals("")){
                    ToastManager.showToast(mContext,R.string.please_feedback,false);
                    return;
                }
                request = new HttpRequest("/api/feedbacks", HttpRequest.HTTP_POST, className, mContext);

                request.paramList = new ArrayList<>();

                request.paramList.add(new BaseListParam("body",et_content.getText().toString().trim()));

                HttpManager.getInstance().sendHttpRequest(request);

                break;
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        if (super.onEventMainThread(event)){
            BaseHttpResp data = event.getData();
            Gson gson = new Gson();

            // Any reply for this endpoint that reaches here, after the base handler returned true,
            // is treated as success: a toast is shown and the screen closes.
            if(event.getTag().getHttpType().equals("/api/feedbacks")){
               ToastManager.showNormalToast(mContext,R.string.commit_usccess,false);
               finish();
            }



        }

        return true;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.t_activity_feedback;
    }
}
