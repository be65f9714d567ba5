package com.calvimex.takeout.model.event;

/**
 * EventBus event: The user has logged in.
 */
public class LoginEvent {
}
