/* Stand-in for Google Places' PlacePicker: opens PlacePickerActivity, which has no map and returns RESULT_CANCELED. */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {

    private PlacePicker() {
    }

    public static class IntentBuilder {

        /** The stand-in picker has no map, so the bounds are not used. */
        public IntentBuilder setLatLngBounds(LatLngBounds latLngBounds) {
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    /**
     * Reads the place from the result extras "name" (CharSequence), "latitude" and "longitude"
     * (double); null when there is no position.
     */
    public static Place getPlace(Context context, Intent data) {
        if (data == null || !data.hasExtra("latitude") || !data.hasExtra("longitude")) {
            return null;
        }
        return new Place(data.getCharSequenceExtra("name"),
                new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0)));
    }
}
