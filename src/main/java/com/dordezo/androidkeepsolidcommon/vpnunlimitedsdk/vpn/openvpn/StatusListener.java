/*
 * Callback through which OpenVpnManagement reports each status code it derives.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

interface StatusListener {
    void onStatusChanged(OpenVpnStatusCode openVpnStatusCode);
}
