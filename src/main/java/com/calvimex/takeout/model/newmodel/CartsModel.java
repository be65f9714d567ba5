package com.calvimex.takeout.model.newmodel;

import com.calvimex.takeout.model.resp.TShoppingCartResp;

/**
 * Reply envelope of the add-to-cart call: code 200 on success, data is the whole cart.
 */
public class CartsModel {

    private int code;
    private String msg;
    private TShoppingCartResp data;

    public int getCode() {
        return code;
    }

    public TShoppingCartResp getData() {
        return data;
    }
}
