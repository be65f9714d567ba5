package com.calvimex.takeout.model.event;

/**
 * EventBus event: The followed-people list should be reloaded.
 */
public class FollowPersonRefreshEvent {
}
