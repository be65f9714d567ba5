/* Stand-in for the FlycoTabLayout library (com.flyco.tablayout): only the members this app calls. */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/** Tabs built from CustomTabEntity items; a click selects the tab and tells the listener. */
public class CommonTabLayout extends TabStrip {

    private ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null list fails here at size() and an empty one just leaves no tabs, while the library's
     * CommonTabLayout throws IllegalStateException for both.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        entities = tabEntities;
        String[] titles = new String[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabEntities.get(i).getTabTitle();
        }
        setTitles(titles);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        select(position);
    }

    @Override
    protected void onTabClick(int position) {
        boolean reselect = position == current;
        select(position);
        if (listener != null) {
            if (reselect) {
                listener.onTabReselect(position);
            } else {
                listener.onTabSelect(position);
            }
        }
    }

    @Override
    protected void styleTab(TextView tab, int position, boolean selected) {
        super.styleTab(tab, position, selected);
        CustomTabEntity entity = entities.get(position);
        int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }
}
