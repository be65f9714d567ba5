/* Stand-in for Google Maps' Marker: its options and a tag. */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
