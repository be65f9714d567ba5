/*
 * Backs a classic list view of status options, where each row shows an option's value and a
 * selected or unselected icon. Rows reuse inflated views through a ViewHolder stored in the view's
 * tag. The row at index selected gets the selected icon.
 */
package com.calvimex.takeout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvimex.takeout.R;
import com.calvimex.takeout.model.entity.MapBean;

import java.util.ArrayList;

public class StatusAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MapBean> source;

    /**
     * Starts at 0, so the first option shows as selected before any choice is made.
     */
    private int selected = 0;
    /**
     * Only records the index; the caller must call notifyDataSetChanged for the icons to change.
     */
    public void setSelected(int select){
        this.selected = select;
    }
    public int getSelected(){
        return selected;
    }


    public StatusAdapter(Context context, ArrayList<MapBean> source) {
        this.context = context;
        this.source = source;
    }
    @Override
    public int getCount() {
        return source.size();
    }

    @Override
    public Object getItem(int position) {
        return source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its child lookups only for a new row. A recycled row gets
        // its holder back from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_status, null);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(position!=selected){
            holder.iv_select.setImageResource(R.drawable.ic_status_unselected);
        }else {
            holder.iv_select.setImageResource(R.drawable.ic_status_selected);
        }
        holder.tv_content.setText(source.get(position).getValue());
        return convertView;
    }

    static class ViewHolder {
        public ImageView iv_select;
        public TextView tv_content;
    }
}
