/* Stand-in for Stripe's PaymentSessionConfig. */
package com.stripe.android;

public class PaymentSessionConfig {

    private PaymentSessionConfig() {
    }

    public static class Builder {

        public PaymentSessionConfig build() {
            // The built config holds no settings, unlike Stripe's.
            return new PaymentSessionConfig();
        }
    }
}
