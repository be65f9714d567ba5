/* Stand-in for Stripe's Customer: at most one source, which is the default. */
package com.stripe.android.model;

public class Customer {

    private final String defaultSource;
    private final CustomerSource source;

    public Customer(String defaultSource, CustomerSource source) {
        this.defaultSource = defaultSource;
        this.source = source;
    }

    public String getDefaultSource() {
        return defaultSource;
    }

    public CustomerSource getSourceById(String id) {
        return id != null && id.equals(defaultSource) ? source : null;
    }
}
