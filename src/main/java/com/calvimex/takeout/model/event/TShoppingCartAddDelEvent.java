package com.calvimex.takeout.model.event;

/**
 * EventBus event: the quantity of cart item {@code id} became {@code num}.
 */
public class TShoppingCartAddDelEvent {

    private int id;
    private int num;

    public TShoppingCartAddDelEvent(int id, int num) {
        this.id = id;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }
}
