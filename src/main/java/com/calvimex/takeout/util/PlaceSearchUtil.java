/*
 * Keeps the two most recent market searches in two preference slots and reads them back as
 * TMarketBean objects, newest first. The first save fills slot 2 and the next fills slot 1. After
 * that, each save shifts slot 1 into slot 2 before writing the new entry to slot 1. Entries are
 * written as the bean's toString() text and parsed back with Gson.
 */
package com.calvimex.takeout.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.entity.TMarketBean;

import java.util.ArrayList;
import java.util.List;

public class PlaceSearchUtil {
    /**
     * 用来存获取值的PlaceSearchUtil
     */
    private static PlaceSearchUtil mInstance;

    private PlaceSearchUtil() {
        super();
    }

    public static PlaceSearchUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PlaceSearchUtil();
        }
        return mInstance;
    }

    private static final String KEY_SEARCH_MARKET_HISTORY_1 = "KEY_SEARCH_MARKET_HISTORY_1";
    private static final String KEY_SEARCH_MARKET_HISTORY_2 = "KEY_SEARCH_MARKET_HISTORY_2";

    /**
     * 保存用户搜索集社记录
     */
    public void saveSearchMarket(TMarketBean tMarketBean) {
        // Example: saving A, B, then C puts A in slot 2, then B in slot 1, then C in slot 1 with B
        // moved to slot 2, so A is dropped.
        if (isEmptySearch2()) {
            saveSearch2(tMarketBean);
            return;
        }
        if (isEmptySearch1()) {
            saveSearch1(tMarketBean);
            return;
        }
        // 都有数据重第一个searchbean数据位赋值0的bean 第二个位赋值第一个位
        String bean0 = getSearch1();
        saveSearch2(bean0);
        saveSearch1(tMarketBean);
    }

    /**
     * 用户查询最新的集社记录
     */
    public List<TMarketBean> getSaveMarkets() {
        List<TMarketBean> tMarketBeans = new ArrayList<>();
        TMarketBean mSearch1;
        // Any exception inside, such as a parse failure, is swallowed, and the entries collected
        // up to that point are returned, possibly none.
        try {
            Gson gson = new Gson();
            if (!isEmptySearch1()) {
                mSearch1 = gson.fromJson(getSearch1(), TMarketBean.class);
                tMarketBeans.add(mSearch1);
            }
            if (!isEmptySearch2()) {
                TMarketBean mSearch2;
                mSearch2 = gson.fromJson(getSearch2(), TMarketBean.class);
                // Slot 2 is left out when its name equals that of the newer entry, so one market
                // is not listed twice.
                if (tMarketBeans.size() == 0) {
                    tMarketBeans.add(mSearch2);
                } else {
                    if (!tMarketBeans.get(0).getName().equals(mSearch2.getName())) {
                        tMarketBeans.add(mSearch2);
                    }
                }
            }
        } catch (Exception e) {
        }
        return tMarketBeans;
    }

    /**
     * A slot counts as empty when its stored string is null or empty.
     */
    private boolean isEmptySearch1() {
        return TextUtils.isEmpty(getSearch1());
    }

    private boolean isEmptySearch2() {
        return TextUtils.isEmpty(getSearch2());
    }

    private void saveSearch1(TMarketBean searchObject) {
        saveSearch1(searchObject.toString());
    }

    private void saveSearch1(String data) {
        PreferenceManager.setSharedPreferences(KEY_SEARCH_MARKET_HISTORY_1, data);
    }

    private void saveSearch2(TMarketBean searchObject) {
        saveSearch2(searchObject.toString());
    }

    private void saveSearch2(String data) {
        PreferenceManager.setSharedPreferences(KEY_SEARCH_MARKET_HISTORY_2, data);
    }

    private String getSearch1() {
        return PreferenceManager.getSharedPreferences(KEY_SEARCH_MARKET_HISTORY_1);
    }

    private String getSearch2() {
        return PreferenceManager.getSharedPreferences(KEY_SEARCH_MARKET_HISTORY_2);
    }

}
