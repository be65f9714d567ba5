package com.calvimex.takeout.model.event;

/**
 * EventBus event: The order lists should be reloaded.
 */
public class OrderRefreshEvent {
}
