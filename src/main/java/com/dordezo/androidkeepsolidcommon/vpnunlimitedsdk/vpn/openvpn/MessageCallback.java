package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

/**
 * Receives remote messages; OpenVpnConnectionImpl keeps the latest one for getStatusMessage.
 */
public interface MessageCallback {
    public void setMessage(String message);
}
