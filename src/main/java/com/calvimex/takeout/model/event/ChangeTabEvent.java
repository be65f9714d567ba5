package com.calvimex.takeout.model.event;

/**
 * EventBus event: switch the main screen to tab {@code tab}.
 */
public class ChangeTabEvent {

    private int tab;

    public ChangeTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
