package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formats request and response text for reading in a log.
 */
public class LogUtils {

    /**
     * Indents a JSON object; other text is returned as it is.
     */
    public static String prepareJson(String json) {
        try {
            // JSON arrays fail here too and come back unindented; null input comes back as null
            // through the caught NullPointerException.
            return new JSONObject(json).toString(2);
        } catch (JSONException | NullPointerException e) {
            return json;
        }
    }

    /**
     * Puts each entry of a map's text form on its own line.
     */
    public static String prepareMap(String map) {
        return map == null ? null : map.replace(", ", ",\n");
    }
}
