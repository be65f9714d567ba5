/*
 * Feeds a fixed list of fragments to a view pager as pages, returning element i for page i and the
 * list's size as the page count.
 */
package com.calvimex.takeout.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvimex.takeout.base.BaseFragment;

import java.util.ArrayList;

public class PersonCenterAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private ArrayList<BaseFragment> source = new ArrayList<>();
    public PersonCenterAdapter(FragmentManager fm, Context context, ArrayList<BaseFragment> list) {
        super(fm);
        this.mContext = context;
        // Holds the caller's list by reference and replaces the empty default, so getItem and
        // getCount read whatever that list holds at the time.
        this.source = list;
    }

    @Override
    public Fragment getItem(int i) {
        return source.get(i);
    }

    @Override
    public int getCount() {
        return source.size();
    }
}
