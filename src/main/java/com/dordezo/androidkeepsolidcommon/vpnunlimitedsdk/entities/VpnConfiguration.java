/*
 * Bundles the settings for one VPN connection: a protocol-specific configuration for OpenVPN,
 * IKEv2 or WireGuard, plus the VPNUProtoConfig describing protocol and transport. Each public
 * constructor fills one of the three protocol slots and nulls the other two. The setters do not
 * enforce this, so several slots can be set at once. The object is passed as a Parcelable, writing
 * its four nested objects in a fixed order that the Parcel constructor reads back.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.Ikev2Configuration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireguardConfiguration;

public class VpnConfiguration implements Parcelable {
    private OpenVpnConfiguration openVpnConfiguration;
    private Ikev2Configuration ikev2Configuration;
    private WireguardConfiguration wireguardConfiguration;
    private VPNUProtoConfig vpnuProtoConfig;

    public static final String CONFIGURATION_LOG_FILE = "log-file";

    /**
     * The proto config is stored as given, with no check that its ProtocolType matches the filled
     * slot; the same holds for the other two constructors.
     */
    public VpnConfiguration(WireguardConfiguration config, VPNUProtoConfig vpnuProtoConfig) {
        ikev2Configuration = null;
        this.vpnuProtoConfig = vpnuProtoConfig;
        openVpnConfiguration = null;
        wireguardConfiguration = config;
    }

    public VpnConfiguration(OpenVpnConfiguration configuration, VPNUProtoConfig vpnuProtoConfig) {
        this.openVpnConfiguration = configuration;
        this.vpnuProtoConfig = vpnuProtoConfig;
        ikev2Configuration = null;
        wireguardConfiguration = null;
    }

    public VpnConfiguration(Ikev2Configuration configuration, VPNUProtoConfig vpnuProtoConfig) {
        this.ikev2Configuration = configuration;
        this.vpnuProtoConfig = vpnuProtoConfig;
        openVpnConfiguration = null;
        wireguardConfiguration = null;
    }

    /**
     * Reads in exactly the order writeToParcel writes: OpenVPN, IKEv2, WireGuard, then the proto
     * config. Any slot may come back null, since writeParcelable records null entries. Each read
     * passes its own class's loader so the nested creators can be found.
     */
    protected VpnConfiguration(Parcel in) {
        this.openVpnConfiguration = in.readParcelable(OpenVpnConfiguration.class.getClassLoader());
        this.ikev2Configuration = in.readParcelable(Ikev2Configuration.class.getClassLoader());
        this.wireguardConfiguration = in.readParcelable(WireguardConfiguration.class.getClassLoader());
        this.vpnuProtoConfig = in.readParcelable(VPNUProtoConfig.class.getClassLoader());
    }

    public static final Creator<VpnConfiguration> CREATOR = new Creator<VpnConfiguration>() {
        @Override
        public VpnConfiguration createFromParcel(Parcel in) {
            return new VpnConfiguration(in);
        }

        @Override
        public VpnConfiguration[] newArray(int size) {
            return new VpnConfiguration[size];
        }
    };

    public Ikev2Configuration getIkev2Configuration() {
        return ikev2Configuration;
    }

    public void setIkev2Configuration(Ikev2Configuration ikev2Configuration) {
        this.ikev2Configuration = ikev2Configuration;
    }

    public VPNUProtoConfig getVpnuProtoConfig() {
        return vpnuProtoConfig;
    }

    public void setVpnuProtoConfig(VPNUProtoConfig vpnuProtoConfig) {
        this.vpnuProtoConfig = vpnuProtoConfig;
    }

    public OpenVpnConfiguration getOpenVpnConfiguration() {
        return openVpnConfiguration;
    }

    public void setOpenVpnConfiguration(OpenVpnConfiguration openVpnConfiguration) {
        this.openVpnConfiguration = openVpnConfiguration;
    }

    public WireguardConfiguration getWireguardConfiguration() {
        return wireguardConfiguration;
    }

    public void setWireguardConfiguration(WireguardConfiguration wireguardConfiguration) {
        this.wireguardConfiguration = wireguardConfiguration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unused slots are null and are written as null markers, so the four-slot order stays
        // fixed whichever protocol is in use.
        dest.writeParcelable(this.openVpnConfiguration, flags);
        dest.writeParcelable(this.ikev2Configuration, flags);
        dest.writeParcelable(this.wireguardConfiguration, flags);
        dest.writeParcelable(this.vpnuProtoConfig, flags);
    }
}
