// Stand-in for Google Places' PlacePicker. The builder gives an Intent (action ACTION_PICK_PLACE);
// whoever plays the picker answers with the place in the extras EXTRA_NAME (String), EXTRA_LATITUDE
// and EXTRA_LONGITUDE (double). A result without a name carries no place.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";

    /**
     * The place picked, or null when the result carries none.
     */
    public static Place getPlace(Context context, Intent data) {
        // The real picker returns a whole Place in its result; here only a name and coordinates
        // are read, and missing coordinates become 0.
        final String name = data != null ? data.getStringExtra(EXTRA_NAME) : null;
        if (name == null) {
            return null;
        }
        final LatLng latLng = new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0),
                data.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public CharSequence getName() {
                return name;
            }
        };
    }

    public static class IntentBuilder {

        /**
         * Play services are never missing here, so neither exception is thrown.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
