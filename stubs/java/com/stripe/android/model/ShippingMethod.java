/* Stand-in for Stripe's ShippingMethod: never created, as sessions here carry no shipping. */
package com.stripe.android.model;

public class ShippingMethod {

    private ShippingMethod() {
    }

    public String getLabel() {
        return null;
    }

    public long getAmount() {
        return 0;
    }
}
