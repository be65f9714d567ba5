package com.calvimex.takeout.model.event;

/**
 * EventBus event: the cart now holds {@code num} items.
 */
public class TShoppingCartNumEvent {

    private int num;

    public TShoppingCartNumEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
