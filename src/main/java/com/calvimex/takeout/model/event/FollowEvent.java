package com.calvimex.takeout.model.event;

/**
 * EventBus event: the follow state of user {@code userId} changed.
 */
public class FollowEvent {

    private long userId;

    public FollowEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
