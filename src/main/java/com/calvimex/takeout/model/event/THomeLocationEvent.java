package com.calvimex.takeout.model.event;

/**
 * EventBus event: home data state, 0 failed (no market), 1 loaded.
 */
public class THomeLocationEvent {

    private int status;

    public THomeLocationEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
