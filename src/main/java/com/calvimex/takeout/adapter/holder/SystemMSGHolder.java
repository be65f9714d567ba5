/*
 * Binds one system notice row: creation time, title and content, with a divider and a detail link
 * that appear only for non-zero notice types.
 */
package com.calvimex.takeout.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.resp.SystemMSGResp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemMSGHolder extends BaseViewHolder {
    /**
     * Formats createTime, read as epoch milliseconds, in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public SystemMSGHolder(View view) {
        super(view);
    }

    public void refresh( SystemMSGResp.SystemInformListBean data) {
        TextView tv_time = getView(R.id.tv_time);
        TextView tv_title = getView(R.id.tv_title);
        TextView tv_content = getView(R.id.tv_content);
        View view_divide = getView(R.id.view_divide);
        TextView tv_detail = getView(R.id.tv_detail);

        // Type 0 hides the detail link and its divider. Both are set explicitly in each branch
        // because the row view is recycled.
        if (data.getType() == 0 ) {
            view_divide.setVisibility(View.GONE);
            tv_detail.setVisibility(View.GONE);
        } else {
            view_divide.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.VISIBLE);
        }
        tv_time.setText(sdf.format(new Date(data.getCreateTime())));
        tv_title.setText(data.getTitle());
        tv_content.setText(data.getContent());

        // Taps on the detail link go to the owning adapter's child click listener.
        addOnClickListener(R.id.tv_detail);
    }
}
