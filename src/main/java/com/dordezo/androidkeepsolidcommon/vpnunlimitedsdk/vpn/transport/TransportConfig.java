/*
 * Holds the Wise2 tunnel settings as the server's JSON and exposes its endpoints as editable
 * wrappers, so a caller can change a port and read the updated JSON back from toJson. The input is
 * deep-copied once, and each wrapper points at an endpoint object inside that copy. toJson,
 * equals, hashCode and the Parcel form all serialize the current endpoint list rather than the
 * stored text alone.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wise2 tunnel configuration as the server sends it ("wise2_config"). It is kept as the
 * server's JSON, which the Wise2 client reads, with its endpoints open to port changes.
 */
public class TransportConfig implements Parcelable {

    private final JSONObject json;
    private final List<TransportEndpoint> endpoints = new ArrayList<>();

    public TransportConfig(JSONObject json) throws JSONException {
        // The toString round trip copies the whole tree, so the caller's later edits do not reach
        // this object, and setPort does not reach the caller's JSON.
        this.json = new JSONObject(json.toString());
        JSONArray endpointsArray = this.json.optJSONArray("endpoints");
        // Without an "endpoints" array the list stays empty. If the key holds something else,
        // toJson will replace it with an empty array.
        if (endpointsArray != null) {
            for (int i = 0; i < endpointsArray.length(); i++) {
                endpoints.add(new TransportEndpoint(endpointsArray.getJSONObject(i)));
            }
        }
    }

    protected TransportConfig(Parcel in) throws JSONException {
        this(new JSONObject(in.readString()));
    }

    public List<TransportEndpoint> getEndpoints() {
        // The live list, not a copy: adding, removing or reordering entries changes what toJson
        // writes.
        return endpoints;
    }

    /**
     * The server's JSON with the endpoints as they are now.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject(json.toString());
        // Endpoints are written back only when the server's JSON had the key, each as a fresh
        // copy, so the result shares no objects with this config.
        if (json.has("endpoints")) {
            JSONArray endpointsArray = new JSONArray();
            for (TransportEndpoint endpoint : endpoints) {
                endpointsArray.put(new JSONObject(endpoint.json.toString()));
            }
            result.put("endpoints", endpointsArray);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TransportConfig)) return false;
        try {
            // Equality and the hash both compare the serialized current JSON, endpoints included,
            // so setting a port changes both.
            return toJson().toString().equals(((TransportConfig) obj).toJson().toString());
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            return toJson().toString().hashCode();
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(toJson().toString());
        } catch (JSONException e) {
            // Falls back to the stored JSON, which still shows port edits because the wrappers
            // share its endpoint objects, but not list edits.
            dest.writeString(json.toString());
        }
    }

    public static final Creator<TransportConfig> CREATOR = new Creator<TransportConfig>() {
        @Override
        public TransportConfig createFromParcel(Parcel in) {
            try {
                return new TransportConfig(in);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public TransportConfig[] newArray(int size) {
            return new TransportConfig[size];
        }
    };

    /**
     * One tunnel endpoint: "proto" ("tcp"/"udp"), "host", "role", "type" and "port".
     */
    public static class TransportEndpoint {
        private final JSONObject json;

        TransportEndpoint(JSONObject json) {
            this.json = json;
        }

        public String getProto() {
            // A missing proto reads as "", a missing host, role or type as null, and a missing
            // port as 0.
            return json.optString("proto", "");
        }

        public String getHost() {
            return json.optString("host", null);
        }

        public String getRole() {
            return json.optString("role", null);
        }

        public String getType() {
            return json.optString("type", null);
        }

        public int getPort() {
            return json.optInt("port", 0);
        }

        public void setPort(int port) {
            try {
                json.put("port", port);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
