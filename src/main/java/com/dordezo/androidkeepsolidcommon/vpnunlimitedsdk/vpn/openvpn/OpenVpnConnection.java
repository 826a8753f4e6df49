/*
 * Contract for one OpenVPN connection: it is started with a service and settings, then can be
 * stopped, restarted, prepared and paused, and it reports its status and status message to the
 * listeners it is given.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

interface OpenVpnConnection {
    void start(OpenVpnService vpnService, OpenVpnSettings vpnSettings) throws KSException;

    void stop();

    void restart();

    void prepare();

    void setThreadListener(OpenVpnThreadListener listener);

    void setStatusChangedListener(VpnStatusChangedListener statusChangedListener);

    VpnStatus getVpnStatus();

    String getStatusMessage();

    void setPaused(boolean paused);
}
