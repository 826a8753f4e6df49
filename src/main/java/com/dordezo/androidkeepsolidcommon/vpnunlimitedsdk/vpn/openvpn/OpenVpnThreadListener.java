package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

/**
 * Hears how an engine thread ends: with an error, and in every case once finished.
 */
public interface OpenVpnThreadListener {
    void onError(Exception e);

    /**
     * OpenVpnProcess reports any error before calling this.
     */
    void onFinished();
}
