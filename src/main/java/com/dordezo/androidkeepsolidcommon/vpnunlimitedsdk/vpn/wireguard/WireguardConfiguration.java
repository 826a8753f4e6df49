/*
 * Checks the server's WireGuard JSON once in parse, then reads every field straight from it, so
 * the getters can rely on both sections existing. Only parse calls the private constructor, so
 * every instance has passed its checks. fromJson also restores the server name and description
 * that toJson writes beside the server's keys, which lets an instance go through storage or a
 * Parcel and come back whole. The server's JSON is not copied, so changing it later changes what
 * the getters return.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A checked WireGuard configuration from the server's "wireguard_config" ({interface:
 * {private_key, address, dns}, peer: {public_key, endpoint, allowed_ips, persistent_keepalive},
 * hostname}), plus the server's display name and description.
 */
public class WireguardConfiguration implements Parcelable {

    private final JSONObject json;
    private String serverName;
    private String serverDescription;

    private WireguardConfiguration(JSONObject json) {
        this.json = json;
    }

    /**
     * Checks in this order: both sections; both keys as Base64 of exactly 32 bytes; an address
     * containing '/'; an endpoint with a colon after its first character and an integer port; and
     * non-empty allowed_ips. The first failure throws with its reason, so "vpn.example.com:51820"
     * passes while ":51820" and "vpn.example.com" fail.
     */
    public static WireguardConfiguration parse(JSONObject json) throws WireguardException {
        JSONObject iface = json.optJSONObject("interface");
        JSONObject peer = json.optJSONObject("peer");
        if (iface == null || peer == null) {
            throw new WireguardException("Interface and peer sections are required");
        }
        checkKey(iface.optString("private_key"), "private_key");
        checkKey(peer.optString("public_key"), "public_key");
        String address = iface.optString("address");
        if (!address.contains("/")) {
            throw new WireguardException("Invalid interface address: " + address);
        }
        String endpoint = peer.optString("endpoint");
        int portSeparator = endpoint.lastIndexOf(':');
        // -1 (no colon) and 0 (nothing before the colon) are both rejected here.
        if (portSeparator <= 0) {
            throw new WireguardException("Invalid peer endpoint: " + endpoint);
        }
        try {
            Integer.parseInt(endpoint.substring(portSeparator + 1));
        } catch (NumberFormatException e) {
            throw new WireguardException("Invalid peer endpoint port: " + endpoint);
        }
        if (peer.optString("allowed_ips").isEmpty()) {
            throw new WireguardException("Peer allowed_ips are required");
        }
        return new WireguardConfiguration(json);
    }

    private static void checkKey(String key, String name) throws WireguardException {
        byte[] raw;
        try {
            // Malformed Base64 makes Android's decoder throw IllegalArgumentException, which is
            // turned into the same "Invalid key" error as a wrong length.
            raw = Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            raw = null;
        }
        if (raw == null || raw.length != 32) {
            throw new WireguardException("Invalid key: " + name);
        }
    }

    public String getPrivateKey() {
        // parse has already required both sections, so these lookups always find them.
        return json.optJSONObject("interface").optString("private_key");
    }

    public String getAddress() {
        return json.optJSONObject("interface").optString("address");
    }

    public String getDns() {
        // DNS is optional and reads as null when absent.
        return json.optJSONObject("interface").optString("dns", null);
    }

    public String getPeerPublicKey() {
        return json.optJSONObject("peer").optString("public_key");
    }

    public String getEndpoint() {
        return json.optJSONObject("peer").optString("endpoint");
    }

    public String getAllowedIps() {
        return json.optJSONObject("peer").optString("allowed_ips");
    }

    public int getPersistentKeepalive() {
        return json.optJSONObject("peer").optInt("persistent_keepalive", 0);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerDescription() {
        return serverDescription;
    }

    public void setServerDescription(String serverDescription) {
        this.serverDescription = serverDescription;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject(json.toString());
        // The names go onto a copy, so the server's JSON never gains these keys. A null name is
        // left out, because org.json's put removes a key given null.
        result.put("server_name", serverName);
        result.put("server_description", serverDescription);
        return result;
    }

    static WireguardConfiguration fromJson(JSONObject json) throws WireguardException {
        // toJson output parses here unchanged, since the names sit beside the server's keys. A
        // configuration from parse alone keeps null names until the setters run.
        WireguardConfiguration config = parse(json);
        config.serverName = json.optString("server_name", null);
        config.serverDescription = json.optString("server_description", null);
        return config;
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
            // A serialization failure writes the raw server JSON, so the names are lost.
            dest.writeString(json.toString());
        }
    }

    public static final Creator<WireguardConfiguration> CREATOR = new Creator<WireguardConfiguration>() {
        @Override
        public WireguardConfiguration createFromParcel(Parcel in) {
            try {
                return fromJson(new JSONObject(in.readString()));
            } catch (JSONException | WireguardException e) {
                e.printStackTrace();
                // Text that does not parse or fails validation comes back as null.
                return null;
            }
        }

        @Override
        public WireguardConfiguration[] newArray(int size) {
            return new WireguardConfiguration[size];
        }
    };
}
