package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;

/**
 * The VPN service as the engines see it, in the service's own process: the calls
 * RemoteVPNUService makes across processes, plus the builder of the tunnel interface and socket
 * protection.
 */
public interface OpenVpnService {

    void clearConfiguration();

    boolean isVpnEnabled();

    void notifyTrustedNetworksListChanged();

    void setReconnectMode(VPNUReconnectMode mode);

    VpnService.Builder getVpnBuilder();

    /**
     * Keeps the socket out of the tunnel.
     */
    boolean protect(int socket);
}
