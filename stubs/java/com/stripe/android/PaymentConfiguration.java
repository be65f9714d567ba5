/* Stand-in for Stripe's PaymentConfiguration: keeps the publishable key; nothing is sent. */
package com.stripe.android;

public class PaymentConfiguration {

    private static String publishableKey;

    private PaymentConfiguration() {
    }

    public static void init(String key) {
        publishableKey = key;
    }
}
