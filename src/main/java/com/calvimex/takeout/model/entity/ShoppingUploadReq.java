package com.calvimex.takeout.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart batch-update request body: the market and the new quantity of each item.
 */
public class ShoppingUploadReq {

    private String market_id;
    private List<ShoppingUploadEntity> items = new ArrayList<>();

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public List<ShoppingUploadEntity> getItems() {
        return items;
    }
}
