package com.calvimex.takeout.model.event;

/**
 * EventBus event: The home data should be reloaded.
 */
public class HomeDataRefreshEvent {
}
