package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.BroadcastActions;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

import org.json.JSONObject;

/**
 * Configures the VPN service for a server and protocol, starts and stops it, and reports its
 * status. The calls that reach the service block, so they must not run on the main thread.
 */
public interface VPNUConfigurator {

    /**
     * Action of the status broadcast the configurator's listeners are fed from.
     */
    String STATUS_NOTIFICATION_ACTION = BroadcastActions.getInstance().statusNotificationAction;

    void setup(VPNUServer server, VPNUProtoConfig config) throws KSException;

    void setup(VPNUServer server, VPNUProtoConfig config, boolean force) throws KSException;

    void setup(VPNUServer server, JSONObject jsonConfig) throws KSException;

    void prepare() throws KSException;

    void startVpn() throws KSException;

    void stopVpn() throws KSException;

    VPNUProtoConfig getLastConfiguredProtoConfig();

    VPNUServer getLastConfiguredServer();

    VpnStatus getVpnStatus() throws KSException;

    void addOnStatusChangedListener(VpnStatusChangedListener listener);

    void removeOnStatusChangedListener(VpnStatusChangedListener listener);

    void clearLastConfiguration();

    void clearSuccessfulConnectionsCount();

    String getLastAttemptNodeIp();

    int getSuccessfulConnectionsCount();

    void setLogDirectory(String logDirectory);

    void onFinish();

    void onLogout();
}
