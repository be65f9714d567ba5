package com.calvimex.takeout.model.event;

/**
 * EventBus event: The user's info changed.
 */
public class TInfoChangeEvent {
}
