/*
 * Shows a ViewPager guide with one page per entry in resourceList, each page inflating
 * item_welcome_guide and setting its picture from the entry as a drawable resource ID.
 * instantiateItem adds the inflated view to the container and returns it as the page key, so
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.calvimex.takeout.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvimex.takeout.R;

import java.util.ArrayList;

public class AppGuideAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Object> resourceList;

    public AppGuideAdapter(Context context, ArrayList<Object> resourceList) {
        this.context = context;
        this.resourceList = resourceList;
    }

    @Override
    public int getCount() {
        return resourceList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View root = View.inflate(context, R.layout.item_welcome_guide, null);
        ImageView ivPicture = (ImageView) root.findViewById(R.id.iv_picture);

        // Each entry must be an Integer resource ID; any other type throws ClassCastException
        // here.
        ivPicture.setImageResource((Integer) resourceList.get(position));

        container.addView(root);
        return root;
    }
}
