/*
 * Holds one OpenVPN server configuration built from a server JSON object: the generated config
 * text, the server's hostname and regions, the protocol config, an optional Wise2 transport config
 * and the source JSON. The text is generated once, in the constructor, by buildConfigString. That
 * method reads protoConfig to choose between direct remotes and local Wise2 endpoints, so
 * protoConfig must be assigned before it runs. Instances are passed as Parcelables, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.TransportConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVpnConfiguration implements Parcelable {
    public static final Parcelable.Creator<OpenVpnConfiguration> CREATOR = new Parcelable.Creator<OpenVpnConfiguration>() {
        @Override
        public OpenVpnConfiguration createFromParcel(Parcel p) {
            return new OpenVpnConfiguration(p);
        }

        @Override
        public OpenVpnConfiguration[] newArray(int size) {
            return new OpenVpnConfiguration[size];
        }
    };

    private String configText;
    private ServerInfo server;
    private VPNUProtoConfig protoConfig;
    private TransportConfig transportConfig;
    private JSONObject json;

    /**
     * Reads the fields back in writeToParcel order. configText is taken as written, not
     * regenerated. An unparsable JSON string leaves json null.
     */
    protected OpenVpnConfiguration(Parcel p) {
        this.configText = p.readString();

        String hostname = p.readString();
        String regionFull = p.readString();
        String regionDescription = p.readString();
        this.server = new ServerInfo(hostname, regionFull, regionDescription);

        this.protoConfig = p.readParcelable(VPNUProtoConfig.class.getClassLoader());
        this.transportConfig = p.readParcelable(TransportConfig.class.getClassLoader());
        try {
            this.json = new JSONObject(p.readString());
        } catch (JSONException e) {
            e.printStackTrace();
            this.json = null;
        }
    }

    /**
     * With no transport config, this form suits only a non-Wise2 protoConfig, because the Wise2
     * branch of buildConfigString iterates transportConfig's endpoints.
     */
    public OpenVpnConfiguration(JSONObject json, VPNUProtoConfig protoConfig) throws JSONException {
        this(json, protoConfig, null);
    }

    /**
     * protoConfig and transportConfig are assigned first because buildConfigString reads them.
     */
    public OpenVpnConfiguration(JSONObject json, VPNUProtoConfig protoConfig, TransportConfig transportConfig) throws JSONException {
        this.protoConfig = protoConfig;
        this.transportConfig = transportConfig;
        this.json = json;
        this.configText = buildConfigString(json);
        this.server = createServerInfo(json);
    }

    /**
     * ca, cert, key, addresses and endpoints are required, and a missing key throws JSONException.
     * Every other key is optional. Output order is: raw client params, log, tun-mtu, mssfix,
     * fragment, ciphers, Wise2 remotes, inline ca/cert/key, tls-auth, scramble, direct remotes,
     * then Wise2 routes.
     */
    private String buildConfigString(JSONObject json) throws JSONException {
        String ca = json.getString("ca");
        String cert = json.getString("cert");
        String key = json.getString("key");
        String tlsAuth = "";
        String scrambleKey = "";
        String host = "";

        if (json.has("tls-auth")) {
            tlsAuth = json.getString("tls-auth");
        }

        if (json.has("scramble_key")) {
            scrambleKey = json.getString("scramble_key");
        }

        String cipher = null;
        String tlsCipher = null;
        String auth = null;
        String tlsVersionMin = null;
        if (json.has("cipher")) {
            cipher = json.getString("cipher");
        }
        if (json.has("tls-cipher")) {
            tlsCipher = json.getString("tls-cipher");
        }
        if (json.has("auth")) {
            auth = json.getString("auth");
        }
        if (json.has("tls-version-min")) {
            tlsVersionMin = json.getString("tls-version-min");
        }

        // -1 marks the value as absent, so a tun-mtu of 0 is still written while a missing one is
        // skipped.
        int mtuTun = json.optInt("tun-mtu", -1);
        // Only the key's presence matters: both true and false produce a bare mssfix line.
        Boolean mssfix = json.has("mssfix") ? json.getBoolean("mssfix") : null;
        String fragment = null;
        if (json.has("fragment")) {
            fragment = json.getString("fragment");
        }

        // The raw parameter string is prepended unchanged, ahead of every generated line.
        String ovpnClientParams = json.optString("ovpn_client_params", null);
        String ovpn = "";

        if (ovpnClientParams != null) {
            ovpn += (ovpnClientParams + "\n");
        }

        if (json.has("log-file")) {
            String logFile = json.getString("log-file");
            if (!TextUtils.isEmpty(logFile))
                ovpn += ("log " + logFile + "\n");
        }

        if (mtuTun >= 0)
            ovpn += "tun-mtu " + mtuTun + "\n";

        if (mssfix != null)
            ovpn += "mssfix\n";

        if (fragment != null && !fragment.isEmpty())
            ovpn += "fragment " + fragment + "\n";

        if (cipher != null && !cipher.equals(""))
            ovpn += "cipher " + cipher + "\n";

        if (tlsCipher != null && !tlsCipher.equals(""))
            ovpn += "tls-cipher " + tlsCipher + "\n";

        if (auth != null && !auth.equals(""))
            ovpn += "auth " + auth + "\n";

        if (tlsVersionMin != null && !tlsVersionMin.equals(""))
            ovpn += "tls-version-min " + tlsVersionMin + "\n";

        JSONArray addresses = json.getJSONArray("addresses");
        JSONArray endpoints = json.getJSONArray("endpoints");

        // Direct mode crosses every address with every endpoint, in address-major order. For
        // example, 2 addresses and 3 endpoints give 6 remote/proto pairs.
        if (!protoConfig.isUseWise2()) {
            // direct remotes are appended after the key material
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.getJSONObject(i);
                for (int j = 0; j < endpoints.length(); j++) {
                    host += "remote ";
                    host += address.getString("ip") + " ";
                    JSONObject endpoint = endpoints.getJSONObject(j);

                    host += endpoint.getString("port") + "\n";
                    host += "proto ";
                    host += endpoint.getString("proto") + "\n";
                }
            }
        } else {
            for (TransportConfig.TransportEndpoint wise : transportConfig.getEndpoints()) {
                if (protoConfig.isSameTransport(wise.getProto())) {
                    ovpn += "remote 127.0.0.1 " + wise.getPort() + "\n proto " + wise.getProto() + "\n";
                }
            }
        }

        ovpn += "<ca>\n";
        ovpn += ca + "\n";
        ovpn += "</ca>\n";
        ovpn += "<cert>\n";
        ovpn += cert + "\n";
        ovpn += "</cert>\n";
        ovpn += "<key>\n";
        ovpn += key + "\n";
        ovpn += "</key>\n";
        // tls-auth is inlined with key-direction 1, the client-side direction in openvpn.
        if (tlsAuth.length() > 0) {
            ovpn += "<tls-auth>\n";
            ovpn += tlsAuth + "\n";
            ovpn += "</tls-auth>\n";
            ovpn += "key-direction 1\n";
        }
        if (scrambleKey.length() > 0) {
            ovpn += "scramble obfuscate " + scrambleKey + "\n";
        }
        ovpn += host;
        // In Wise2 mode each server IP gets a /32 route via net_gateway, so traffic to the servers
        // goes through the pre-tunnel gateway instead of through the tunnel.
        if (this.protoConfig.isUseWise2()) {
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject address = addresses.getJSONObject(i);
                ovpn += "route " + address.getString("ip") + " 255.255.255.255 net_gateway\n";
            }

        }
        return ovpn;
    }

    private ServerInfo createServerInfo(JSONObject jsonObject) throws JSONException {
        return new ServerInfo(jsonObject);
    }

    // region getters
    public String getConfigText() {
        return configText;
    }

    public ServerInfo getServer() {
        return server;
    }

    public VPNUProtoConfig getProtoConfig() {
        return protoConfig;
    }

    public JSONObject getJson() {
        return json;
    }

    // endregion

    @Override
    public int describeContents() {
        return 0;
    }

    public TransportConfig getTransportConfig() {
        return transportConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(configText);
        parcel.writeString(server.getHostname());
        parcel.writeString(server.getRegionFull());
        parcel.writeString(server.getRegionDescription());
        parcel.writeParcelable(this.protoConfig, i);
        parcel.writeParcelable(this.transportConfig, i);
        parcel.writeString(json.toString());
    }

    /**
     * Non-static inner class, so each instance holds a reference to its OpenVpnConfiguration. The
     * JSON constructor requires the hostname, region_full and region_description keys.
     */
    public class ServerInfo {
        private String hostname;
        private String regionDescription;
        private String regionFull;

        public ServerInfo(String hostname, String regionFull, String regionDescription) {
            this.hostname = hostname;
            this.regionFull = regionFull;
            this.regionDescription = regionDescription;
        }

        public ServerInfo(JSONObject json) throws JSONException {
            this.hostname = json.getString("hostname");
            this.regionFull = json.getString("region_full");
            this.regionDescription = json.getString("region_description");
        }

        // region getters
        public String getHostname() {
            return hostname;
        }

        public String getRegionDescription() {
            return regionDescription;
        }

        public String getRegionFull() {
            return regionFull;
        }
        //endregion

    }
}
