/*
 * Singleton VpnController for the OVPN and WISE protocol types. It delegates configuration state
 * to OpenVpnConfigManager and the running tunnel to an OpenVpnConnection. initialize creates both
 * collaborators, so it must run before the other methods. setConfiguration stores a configuration.
 * setVpnService later starts the Wise2 client when needed, then starts the connection with the
 * stored settings.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.Wise2Client;

public class OpenVpnManager implements VpnController {
    private static OpenVpnManager instance;
    private OpenVpnConnection connection;
    private OpenVpnConfigManager configManager;

    private static final String TAG = "f";

    private OpenVpnManager() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized OpenVpnManager getInstance() {
        if (instance == null) {
            instance = new OpenVpnManager();
        }

        return instance;
    }

    @Override
    public void reset() {
        connection.prepare();
    }

    @Override
    public void initialize(Context context) {
        connection = new OpenVpnConnectionImpl();
        configManager = new OpenVpnConfigManager(context);
    }

    @Override
    public void setVpnService(VpnService vpnService) throws KSException {
        configManager.getSettings();
        // getProtoConfig rebuilds the protocol config from the stored settings when it is not yet
        // in memory.
        if (configManager.getProtoConfig().isUseWise2()) {
            try {
                // A missing or unreadable Wise2 file surfaces as NullPointerException from
                // refreshPorts and is reported as a tunnel start failure.
                configManager.refreshPorts();
            } catch (NullPointerException ex) {
                throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_WISE2_TUNNEL_NOT_STARTED, "Can't load Wise2 config"));
            }
            // The client is stopped and started again so that it reads the Wise2 file just
            // rewritten by refreshPorts.
            Wise2Client.stopClient();
            boolean status = Wise2Client.startClient(configManager.getWise2ConfigPath());
            if (!status) {
                throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_WISE2_TUNNEL_NOT_STARTED, "Error starting Wise2 tunnel"));
            }
        }
        // Settings are fetched again here because refreshPorts may have reapplied the
        // configuration with new ports.
        connection.start((OpenVpnService) vpnService, configManager.getSettings());
    }

    @Override
    public void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException {
        // Both rejection cases, a wrong protocol type and a missing OpenVpnConfiguration, report
        // the same CONFIGURATION_ERROR.
        if (vpnConfiguration.getVpnuProtoConfig().getProtocolType() == VPNUProtoConfig.ProtocolType.OVPN || vpnConfiguration.getVpnuProtoConfig().getProtocolType() == VPNUProtoConfig.ProtocolType.WISE) {
            if (vpnConfiguration.getOpenVpnConfiguration() == null) {
                throw new KSException(new KSDefaultResponse(KSResponse.CONFIGURATION_ERROR, "Configuration type error"));
            }
            configManager.applyConfiguration(vpnConfiguration.getOpenVpnConfiguration());
            return;
        }
        throw new KSException(new KSDefaultResponse(KSResponse.CONFIGURATION_ERROR, "Configuration type error"));
    }

    @Override
    public void addStatusListener(VpnStatusChangedListener vpnStatusChangedListener) {
        connection.setStatusChangedListener(vpnStatusChangedListener);
    }

    @Override
    public void setOpenVpnListener(OpenVpnThreadListener listener) {
        connection.setThreadListener(listener);
    }

    @Override
    public void setAutoReconnect(boolean isAutoReconnect) {
        // A protoConfig that cannot be read counts as non-Wise2. For Wise2 the call does nothing.
        VPNUProtoConfig protoConfig = null;
        boolean isWise2 = false;
        try {
            protoConfig = configManager.getProtoConfig();
            isWise2 = protoConfig != null ? protoConfig.isUseWise2() : false;
        } catch (KSException e) {
        }
        if (!isWise2) {
            connection.setPaused(isAutoReconnect);
        }
    }

    @Override
    public boolean isProtocolSupported(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == VPNUProtoConfig.ProtocolType.WISE || protocolType == VPNUProtoConfig.ProtocolType.OVPN;
    }

    @Override
    public void disconnect() {
        // stop is called only when the status code is 11. Any other code makes this a no-op.
        if (getVpnStatus().getStatusCode() == 11) {
            connection.stop();
        }
    }

    /**
     * enable only marks the stored settings as enabled, and disable marks them disabled. Neither
     * opens or closes a tunnel.
     */
    @Override
    public void enable() throws KSException {
        configManager.enable();
    }

    @Override
    public void clearConfiguration() {
        configManager.reset();
    }

    /**
     * The last IP: from the Wise2 client when Wise2 is used, otherwise from the connection.
     */
    @Override
    public String getLastIp() {
        // When the protoConfig cannot be read, the connection is used as the source.
        boolean isWise2 = false;
        try {
            VPNUProtoConfig protoConfig = configManager.getProtoConfig();
            isWise2 = protoConfig != null ? protoConfig.isUseWise2() : false;
        } catch (KSException | NullPointerException ex) {
        }

        if (isWise2) {
            return Wise2Client.getLastIp();
        } else {
            return connection == null ? null : connection.getStatusMessage();
        }
    }

    @Override
    public void resetState() {
        // useWise2 defaults to true, so if the protoConfig cannot be loaded the Wise2 client is
        // still stopped.
        connection.restart();
        boolean useWise2 = true;
        try {
            useWise2 = configManager.getProtoConfig().isUseWise2();
        } catch (KSException e) {
        }
        if (useWise2) {
            Wise2Client.stopClient();
        }
    }

    @Override
    public String getServerRegion() {
        // Returns null when nothing is configured (the null settings are caught as
        // NullPointerException) or when loading fails.
        try {
            return configManager.getSettings().getRegionName();
        } catch (KSException | NullPointerException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isConfigured() {
        return configManager.isConfigured();
    }

    @Override
    public VpnStatus getVpnStatus() {
        return connection.getVpnStatus();
    }

    @Override
    public void disable() throws KSException {
        configManager.disable();
    }

    @Override
    public String getServerName() {
        return TAG;
    }

    @Override
    public boolean isVpnEnabled() {
        // Load errors count as not enabled.
        boolean result = false;
        try {
            result = this.configManager.isConfigured() && this.configManager.getSettings().isEnabled();
        } catch (KSException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getProtocolName() {
        try {
            // Returns null under the same conditions as getServerRegion.
            return configManager.getSettings().getProtocolName();
        } catch (KSException | NullPointerException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
