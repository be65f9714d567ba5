package com.calvimex.takeout.model.resp;

/**
 * Reply of a citcon_charges call: the payment page to open.
 */
public class CitconResp {

    private String citcon_url;

    public String getCitcon_url() {
        return citcon_url;
    }
}
