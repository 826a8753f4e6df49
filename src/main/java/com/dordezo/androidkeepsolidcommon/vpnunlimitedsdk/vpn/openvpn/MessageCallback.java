package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

/**
 * Receives remote messages; OpenVpnConnection2 keeps the latest one for getStatusMessage.
 */
public interface MessageCallback {
    public void setMessage(String message);
}
