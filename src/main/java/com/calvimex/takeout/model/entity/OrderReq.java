package com.calvimex.takeout.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout request body: the market and the ids of the chosen cart items.
 */
public class OrderReq {

    private String market_id;
    private List<String> item_ids = new ArrayList<>();

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public List<String> getItem_ids() {
        return item_ids;
    }
}
