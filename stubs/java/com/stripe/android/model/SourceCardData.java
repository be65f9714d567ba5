/* Stand-in for Stripe's SourceCardData: never created, as no Source exists here. */
package com.stripe.android.model;

public class SourceCardData {

    private SourceCardData() {
    }

    public String getBrand() {
        return null;
    }

    public String getLast4() {
        return null;
    }
}
