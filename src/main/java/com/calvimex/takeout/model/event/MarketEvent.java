package com.calvimex.takeout.model.event;

import com.calvimex.takeout.model.entity.TMarketBean;

/**
 * EventBus event: a market was chosen; refreshMain asks the home tab to switch to it.
 */
public class MarketEvent {

    private TMarketBean bean;
    private boolean refreshMain;

    public MarketEvent(TMarketBean bean, boolean refreshMain) {
        this.bean = bean;
        this.refreshMain = refreshMain;
    }

    public TMarketBean getBean() {
        return bean;
    }

    public boolean isRefreshMain() {
        return refreshMain;
    }
}
