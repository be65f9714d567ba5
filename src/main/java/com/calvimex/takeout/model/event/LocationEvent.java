package com.calvimex.takeout.model.event;

import com.xxcpqzm.lib.liblbs.model.LocationInfo;

/**
 * EventBus event: a new location fix.
 */
public class LocationEvent {

    private LocationInfo locationInfo;

    public LocationEvent(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
