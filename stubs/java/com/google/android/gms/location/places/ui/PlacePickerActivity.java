/* Stand-in for the Google Places picker screen: no place service here, so it closes at once with RESULT_CANCELED. */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.os.Bundle;

public class PlacePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
