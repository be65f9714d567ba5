/*
 * Lists complaint reasons with a radio-style icon, where only the row at the chosen position shows
 * the selected image. chooseOne records the position and redraws all rows, and getSelected lets
 * the caller read the choice.
 */
package com.calvimex.takeout.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.resp.ReportResp;

import java.util.List;

public class ReportAdapter extends BaseQuickAdapter<ReportResp.ComplainListBean, BaseViewHolder> {

    /**
     * -1 means no reason has been chosen yet, so no row matches and every row shows as unselected.
     */
    private int selected = -1;

    public ReportAdapter(int resourceId, @Nullable List<ReportResp.ComplainListBean> data) {
        super(resourceId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportResp.ComplainListBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        tvName.setText(item.getContnet());
        // This is compared with the raw adapter position, which includes any header views.
        if(helper.getAdapterPosition()==selected){
            ivSelect.setImageResource(R.drawable.ic_report_select);
        }else {
            ivSelect.setImageResource(R.drawable.ic_report_unselect);
        }
    }
    public void chooseOne(int position){
        selected = position;
        notifyDataSetChanged();
    }

    public int getSelected(){
        return selected;
    }
}
