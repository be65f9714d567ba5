/* Stand-in for Stripe's EphemeralKeyProvider. */
package com.stripe.android;

public interface EphemeralKeyProvider {

    void createEphemeralKey(String apiVersion, EphemeralKeyUpdateListener keyUpdateListener);
}
