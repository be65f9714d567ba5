/* Stand-in for Stripe's CustomerSource: here a source is always a Card, never a Source. */
package com.stripe.android.model;

public class CustomerSource {

    private final Card card;

    public CustomerSource(Card card) {
        this.card = card;
    }

    public Card asCard() {
        return card;
    }

    public Source asSource() {
        return null;
    }
}
