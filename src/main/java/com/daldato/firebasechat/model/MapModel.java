package com.daldato.firebasechat.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A shared location, stored under a message's "mapModel". Both coordinates are kept as text.
 */
@IgnoreExtraProperties
public class MapModel {

    private String latitude;
    private String longitude;

    public MapModel() {
        // Default constructor required for calls to DataSnapshot.getValue(MapModel.class)
    }

    public MapModel(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
