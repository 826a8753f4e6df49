package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Latitude and longitude of a place; a null or partial JSON object leaves the missing values 0.
 */
public class KSLocationCoordinate2D {
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private double latitude;
    private double longitude;

    public KSLocationCoordinate2D(JSONObject json) {
        if (json != null) {
            // optDouble also gives 0 when the value is present but not a number.
            latitude = json.optDouble(KEY_LATITUDE, 0);
            longitude = json.optDouble(KEY_LONGITUDE, 0);
        }
    }

    /**
     * Writes the coordinates under "location", the key they are parsed from.
     */
    public void appendToJson(JSONObject json) throws JSONException {
        JSONObject location = new JSONObject();
        location.put(KEY_LATITUDE, latitude);
        location.put(KEY_LONGITUDE, longitude);
        // Replaces any "location" entry already in the given object.
        json.put(KEY_LOCATION, location);
    }

    @Override
    public String toString() {
        // Latitude first, e.g. "48.85, 2.35".
        return latitude + ", " + longitude;
    }
}
