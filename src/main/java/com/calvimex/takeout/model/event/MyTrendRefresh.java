package com.calvimex.takeout.model.event;

/**
 * EventBus event: The current user's trends changed.
 */
public class MyTrendRefresh {
}
