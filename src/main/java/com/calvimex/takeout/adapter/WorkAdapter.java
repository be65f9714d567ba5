/*
 * Single-choice list for an AdapterView: each MapBean row shows its value text next to a selected
 * or unselected icon, and the stored index decides which row gets the selected icon. setSelected
 * only stores the index, so the icons change on the next getView pass, such as after
 * notifyDataSetChanged.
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

public class WorkAdapter extends BaseAdapter {

    /**
     * Index of the chosen row. It starts at the first row, and an index outside the list leaves
     * every row unselected.
     */
    private int selected = 0;
    private Context context;
    private ArrayList<MapBean> source;

    public WorkAdapter(Context context, ArrayList<MapBean> source) {
        this.context = context;
        this.source = source;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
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
        StatusAdapter.ViewHolder holder = null;
        // Inflates only when the AdapterView offers no recycled row; the holder is stored as the
        // tag so later calls skip findViewById.
        if (convertView == null) {
            holder = new StatusAdapter.ViewHolder();
            convertView = View.inflate(context, R.layout.item_work, null);

            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(holder);
        } else {
            holder = (StatusAdapter.ViewHolder) convertView.getTag();
        }

        // Both icons are set explicitly because a recycled row may still show the state of the row
        // it was used for before.
        if (position != selected) { //unselected
            holder.iv_select.setImageResource(R.drawable.ic_status_unselected);
        } else {
            holder.iv_select.setImageResource(R.drawable.ic_status_selected);
        }
        holder.tv_content.setText(source.get(position).getValue());

        return convertView;
    }

    static class ViewHolder {
        public ImageView iv_select; // select icon
        public TextView tv_content; // text content
    }

}
