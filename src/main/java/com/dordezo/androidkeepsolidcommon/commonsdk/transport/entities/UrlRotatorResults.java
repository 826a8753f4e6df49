package com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three base urls (auth, api, simplex) in use; persisted as JSON in the URL_ROTATOR_RESULTS
 * preference.
 */
public class UrlRotatorResults {
    private static final String KEY_AUTH_URL = "auth_url";
    private static final String KEY_API_URL = "api_url";
    private static final String KEY_SIMPLEX_URL = "simplex_url";

    private String authUrl;
    private String apiUrl;
    private String simplexUrl;

    /**
     * A null object or missing keys leave those urls null, so the results count as empty.
     */
    public UrlRotatorResults(JSONObject json) {
        if (json != null) {
            // Passing null keeps a missing key null; isEmptyResults treats null and empty alike
            // anyway.
            authUrl = json.optString(KEY_AUTH_URL, null);
            apiUrl = json.optString(KEY_API_URL, null);
            simplexUrl = json.optString(KEY_SIMPLEX_URL, null);
        }
    }

    public UrlRotatorResults(String authUrl, String apiUrl, String simplexUrl) {
        this.authUrl = authUrl;
        this.apiUrl = apiUrl;
        this.simplexUrl = simplexUrl;
    }

    /**
     * Empty when any of the three urls is missing.
     */
    public boolean isEmptyResults() {
        // TextUtils.isEmpty is true for null and for a zero-length string, so one such url makes
        // the whole result empty.
        return TextUtils.isEmpty(authUrl) || TextUtils.isEmpty(apiUrl) || TextUtils.isEmpty(simplexUrl);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so missing urls are left out and read
        // back as null.
        json.put(KEY_AUTH_URL, authUrl);
        json.put(KEY_API_URL, apiUrl);
        json.put(KEY_SIMPLEX_URL, simplexUrl);
        return json;
    }

    /**
     * Null for UNRESOLVED.
     */
    public String getUrlByType(UrlType type) {
        // A null type makes the switch throw NullPointerException.
        switch (type) {
            case API:
                return apiUrl;
            case SIMPLEX:
                return simplexUrl;
            case AUTH:
                return authUrl;
            default:
                return null;
        }
    }

    public String getAuthUrl() {
        return authUrl;
    }

    /**
     * The setters do not check their value; an empty one makes isEmptyResults true.
     */
    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getSimplexUrl() {
        return simplexUrl;
    }

    public void setSimplexUrl(String simplexUrl) {
        this.simplexUrl = simplexUrl;
    }
}
