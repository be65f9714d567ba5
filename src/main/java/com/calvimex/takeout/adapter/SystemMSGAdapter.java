/*
 * Binds system notices to rows through SystemMSGHolder, which fills each row from its notice.
 * createBaseViewHolder builds every holder as a SystemMSGHolder, which matches the adapter's
 * declared holder type, so convert needs no cast.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvimex.takeout.adapter.holder.SystemMSGHolder;
import com.calvimex.takeout.model.resp.SystemMSGResp;

import java.util.List;

public class SystemMSGAdapter extends BaseQuickAdapter<SystemMSGResp.SystemInformListBean, SystemMSGHolder> {

    public SystemMSGAdapter(int layoutResId, @Nullable List<SystemMSGResp.SystemInformListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected SystemMSGHolder createBaseViewHolder(View view) {

        return new SystemMSGHolder(view);
    }

    @Override
    protected void convert(SystemMSGHolder systemMSGHolder, SystemMSGResp.SystemInformListBean systemInformListBean) {

        systemMSGHolder.refresh(systemInformListBean);
    }
}
