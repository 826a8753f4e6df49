package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;

/**
 * Receives every status change of a VPN controller or of the configurator.
 */
public interface VpnStatusChangedListener {
    void onStatusChanged(VpnStatus vpnStatus);
}
