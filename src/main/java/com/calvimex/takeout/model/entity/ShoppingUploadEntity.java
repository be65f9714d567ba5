package com.calvimex.takeout.model.entity;

/**
 * One item of ShoppingUploadReq; only Gson reads it.
 */
public class ShoppingUploadEntity {

    private String id;
    private String quantity;

    public ShoppingUploadEntity(String itemId, String quantity) {
        this.id = itemId;
        this.quantity = quantity;
    }
}
