package com.calvimex.takeout.model.event;

/**
 * EventBus event: trend {@code trendId} was liked.
 */
public class PraiseEvent {

    private int trendId;

    public PraiseEvent(int trendId) {
        this.trendId = trendId;
    }

    public int getTrendId() {
        return trendId;
    }
}
