/* Stand-in for Stripe's PaymentSession: unpaid, no payment method is selected unless a test calls setTestCard. */
package com.stripe.android;

import android.app.Activity;
import android.content.Intent;

import com.stripe.android.model.Card;

public class PaymentSession {

    static String testSourceId;
    static Card testCard;

    private PaymentSessionListener listener;

    public interface PaymentSessionListener {
        void onCommunicatingStateChanged(boolean isCommunicating);

        void onError(int errorCode, String errorMessage);

        void onPaymentSessionDataChanged(PaymentSessionData data);
    }

    public PaymentSession(Activity hostActivity) {
    }

    /**
     * Test-only: makes the customer's selected and default source the card with this id, brand and
     * last four digits; a null id clears it.
     */
    public static void setTestCard(String sourceId, String brand, String last4) {
        testSourceId = sourceId;
        testCard = sourceId == null ? null : new Card(brand, last4);
    }

    public boolean init(PaymentSessionListener listener, PaymentSessionConfig config) {
        this.listener = listener;
        return true;
    }

    /** There is no card picker here: the listener gets the current selection (null unless a test set one). */
    public void presentPaymentMethodSelection() {
        if (listener != null) {
            listener.onPaymentSessionDataChanged(new PaymentSessionData(testSourceId));
        }
    }

    /** The host activity is being destroyed: its listener is let go. */
    public void onDestroy() {
        listener = null;
    }

    /** No Stripe screen is ever opened, so no result is Stripe's. */
    public boolean handlePaymentData(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
