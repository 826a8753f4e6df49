package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Network preferences of the VPN: trusted networks, cellular trust, the apps kept out of the
 * tunnel and the reconnect mode.
 */
public interface VPNUNetworkPrefsManager {

    void addNetworkToTrusted(String networkName);

    ArrayList<String> getExcludedAppsList();

    VPNUReconnectMode getReconnectModePref();

    ArrayList<String> getTrustedNetworkList();

    boolean isCellularNetworkTrusted();

    boolean isNetworkTrusted(String networkName);

    boolean isSplitTunnelingEnabled();

    boolean isTrustedNetworksEnabled();

    void removeNetworkFromTrusted(String networkName);

    void setCellularNetworkTrusted(boolean cellularTrusted);

    void setExcludedAppsList(List<String> excludedApps);

    void setReconnectModePref(VPNUReconnectMode value);

    void setSplitTunnelingEnabled(boolean enabled);

    void setTrustedNetworkList(List<String> networkNames);
}
