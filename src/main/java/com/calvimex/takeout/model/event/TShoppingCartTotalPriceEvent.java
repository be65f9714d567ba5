package com.calvimex.takeout.model.event;

/**
 * EventBus event: the cart's total price (cents) changed.
 */
public class TShoppingCartTotalPriceEvent {

    private int price;

    public TShoppingCartTotalPriceEvent(int price) {
        this.price = price;
    }
}
