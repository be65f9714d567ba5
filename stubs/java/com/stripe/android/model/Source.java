/* Stand-in for Stripe's Source: this stand-in makes only Card sources, so no Source is ever created. */
package com.stripe.android.model;

public class Source {

    private Source() {
    }

    public SourceCardData getSourceTypeModel() {
        return null;
    }
}
