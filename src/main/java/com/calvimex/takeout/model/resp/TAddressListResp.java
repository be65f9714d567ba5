/*
 * Wraps a list of markets for a response; the getter hands back the stored list itself, which is
 * null until set.
 */
package com.calvimex.takeout.model.resp;

import com.calvimex.takeout.model.entity.TMarketBean;

import java.util.ArrayList;

public class TAddressListResp {
    private ArrayList<TMarketBean> markets;

    public ArrayList<TMarketBean> getMarkets() {
        return markets;
    }

    public void setMarkets(ArrayList<TMarketBean> markets) {
        this.markets = markets;
    }
}
