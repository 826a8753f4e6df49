/*
 * Declares the operations that each protocol engine exposes. They cover setup through initialize,
 * setVpnService and setConfiguration, connection control through enable, disable, disconnect and
 * reset, and queries for status, server details, last IP and protocol name. Status changes reach
 * callers through listeners registered with addStatusListener. The setters for service and
 * configuration, and enable and disable, can fail with KSException.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;

/**
 * Common contract for the protocol-specific VPN engines. Callers set a context, service and
 * configuration before calling enable or disable.
 */
public interface VpnController {

    void initialize(Context context);

    void setVpnService(VpnService vpnService) throws KSException;

    void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException;

    void addStatusListener(VpnStatusChangedListener listener);

    String getLastIp();

    /**
     * Takes a listener typed for the OpenVPN thread, even though the contract covers every engine.
     */
    void setOpenVpnListener(OpenVpnThreadListener listener);

    void setAutoReconnect(boolean needReconnect);

    boolean isProtocolSupported(VPNUProtoConfig.ProtocolType protocolType);

    void disconnect();

    void disable() throws KSException;

    void enable() throws KSException;

    void reset();

    void clearConfiguration();

    String getServerRegion();

    String getServerName();

    VpnStatus getVpnStatus();

    boolean isVpnEnabled();

    boolean isConfigured();

    void resetState();

    String getProtocolName();
}
