package com.calvimex.takeout.model.event;

import android.view.View;

/**
 * EventBus event: animate an item flying from {@code view} to the cart.
 */
public class TShoppingCartAnimationEvent {

    private View view;

    public TShoppingCartAnimationEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
