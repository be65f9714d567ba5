/* Stand-in for Stripe's EphemeralKeyUpdateListener. */
package com.stripe.android;

public interface EphemeralKeyUpdateListener {

    /** Takes the raw ephemeral key JSON from the app's server. */
    void onKeyUpdate(String rawKey);
}
