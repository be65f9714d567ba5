/* Stand-in for Stripe's PaymentSessionData: no shipping; the selected payment method id, or null. */
package com.stripe.android;

import com.stripe.android.model.ShippingMethod;

public class PaymentSessionData {

    private final String selectedPaymentMethodId;

    PaymentSessionData(String selectedPaymentMethodId) {
        this.selectedPaymentMethodId = selectedPaymentMethodId;
    }

    public ShippingMethod getShippingMethod() {
        return null;
    }

    public String getSelectedPaymentMethodId() {
        return selectedPaymentMethodId;
    }
}
