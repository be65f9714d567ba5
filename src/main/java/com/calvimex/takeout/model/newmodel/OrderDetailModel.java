package com.calvimex.takeout.model.newmodel;

import com.calvimex.takeout.model.resp.TOrderResp;

/**
 * Reply envelope of the order-details call; data is the order.
 */
public class OrderDetailModel {

    private int code;
    private String msg;
    private TOrderResp data;

    public TOrderResp getData() {
        return data;
    }
}
