/*
 * Wraps the IKEv2 connection settings from the server's JSON and reads each one from it on demand.
 * The constructor is the only check, and every getter after it reads straight from the same
 * object. writeToParcel sends the whole JSON as text, so keys this class never reads still cross a
 * Parcel.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IKEv2 part of a configuration: the server's "config" object (addresses, hostname,
 * remote_id, ca, va_login, password, region names), kept as JSON.
 */
public class Ikev2Configuration implements Parcelable {

    private final JSONObject json;

    /**
     * Throws JSONException when there is no server address to connect to.
     */
    public Ikev2Configuration(JSONObject json) throws JSONException {
        // The caller's object is stored itself, not copied, so later changes to it show through
        // every getter. The next line only probes for addresses[0].ip and discards the value: a
        // missing array, an empty one or a first entry without "ip" throws JSONException.
        this.json = json;
        json.getJSONArray("addresses").getJSONObject(0).getString("ip");
    }

    protected Ikev2Configuration(Parcel in) throws JSONException {
        this(new JSONObject(in.readString()));
    }

    public JSONObject getJson() {
        return json;
    }

    public String getServerAddress() {
        return json.optJSONArray("addresses").optJSONObject(0).optString("ip");
    }

    public String getRemoteId() {
        return json.optString("remote_id", json.optString("hostname", getServerAddress()));
    }

    public String getUsername() {
        return json.optString("va_login", null);
    }

    public String getPassword() {
        return json.optString("password", null);
    }

    public String getCa() {
        return json.optString("ca", null);
    }

    public String getRegionFull() {
        return json.optString("region_full", null);
    }

    public String getRegionDescription() {
        return json.optString("region_description", null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<Ikev2Configuration> CREATOR = new Creator<Ikev2Configuration>() {
        @Override
        public Ikev2Configuration createFromParcel(Parcel in) {
            try {
                return new Ikev2Configuration(in);
            } catch (JSONException e) {
                e.printStackTrace();
                // A string that no longer parses or lacks an address yields null rather than an
                // exception.
                return null;
            }
        }

        @Override
        public Ikev2Configuration[] newArray(int size) {
            return new Ikev2Configuration[size];
        }
    };
}
