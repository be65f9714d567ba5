package com.calvimex.takeout.model.event;

/**
 * EventBus event: message notifications were turned on or off.
 */
public class MSGNotifyEnableEvent {

    private boolean enable;

    public MSGNotifyEnableEvent(boolean enable) {
        this.enable = enable;
    }
}
