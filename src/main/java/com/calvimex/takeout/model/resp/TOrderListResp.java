/*
 * Gson target for one page of orders, each a TOrderResp, with current_page and total_pages for
 * paging. orders is null if the reply omits it.
 */
package com.calvimex.takeout.model.resp;

import java.util.List;

/**
 * One page of /api/orders.
 */
public class TOrderListResp {

    private List<TOrderResp> orders;
    private int current_page;
    private int total_pages;

    public List<TOrderResp> getOrders() {
        return orders;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }
}
