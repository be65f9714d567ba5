package com.calvimex.takeout.model.event;

/**
 * EventBus event: The cart should be reloaded.
 */
public class ShoppingCartRefreshEvent {
}
