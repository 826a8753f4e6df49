/*
 * Brings up a WireGuard tunnel. setVpnService takes the stored WireguardConfiguration and builds
 * the Android tunnel interface from its address, DNS servers and allowed IPs. It then passes the
 * tun value from establishTun, plus a key=value settings block, to the native backend. The handle
 * the backend returns is kept so that stopEngine can turn the same tunnel off; -1 means none is
 * running. fromJson and toJson convert the configuration, with its server name and description, to
 * and from JSON.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.net.VpnService;
import android.util.Base64;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.TunnelController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WireGuard engine: the tunnel interface is built from the configuration, then handed with the
 * settings to the native WireGuard backend (WireguardNativeBackend). Process-wide singleton.
 */
public class WireGuardController extends TunnelController<WireguardConfiguration> {
    private static WireGuardController instance;
    private static final String SERVER_NAME = "w";
    private static final String INTERFACE_NAME = "wg0";

    private int tunnelHandle = -1;

    private WireGuardController() {
        super("wireguardConfigurationInfo", VPNUProtoConfig.ProtocolType.WIREGUARD);
    }

    public static synchronized WireGuardController getInstance() {
        // The single instance is created lazily; the static synchronized method makes concurrent
        // first calls share it.
        if (instance == null) {
            instance = new WireGuardController();
        }
        return instance;
    }

    @Override
    protected WireguardConfiguration getConfiguration(VpnConfiguration vpnConfiguration) {
        return vpnConfiguration.getWireguardConfiguration();
    }

    @Override
    protected WireguardConfiguration fromJson(JSONObject json) {
        try {
            return WireguardConfiguration.fromJson(json);
        } catch (WireguardException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected JSONObject toJson(WireguardConfiguration configuration) throws JSONException {
        return configuration.toJson();
    }

    @Override
    protected void stopEngine() {
        if (tunnelHandle >= 0) {
            WireguardNativeBackend.turnOff(tunnelHandle);
            tunnelHandle = -1;
        }
    }

    private static String toHex(String base64Key) {
        // Keys arrive as Base64, but the settings want lowercase hex. The & 0xff stops negative
        // bytes from sign-extending, so byte -1 becomes "ff", and a 32-byte key yields 64
        // characters.
        byte[] raw = Base64.decode(base64Key, Base64.NO_WRAP);
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The backend's settings in the key=value form of the WireGuard userspace interface.
     */
    private String buildSettings(WireguardConfiguration configuration) {
        StringBuilder sb = new StringBuilder();
        sb.append("private_key=").append(toHex(configuration.getPrivateKey())).append('\n');
        // Order matters in this format: device keys come first, and public_key opens the peer
        // section that endpoint, allowed_ip and the keepalive then apply to. replace_peers=true
        // removes any peers the device already had.
        sb.append("replace_peers=true\n");
        sb.append("public_key=").append(toHex(configuration.getPeerPublicKey())).append('\n');
        sb.append("endpoint=").append(configuration.getEndpoint()).append('\n');
        for (String allowedIp : configuration.getAllowedIps().split(",")) {
            sb.append("allowed_ip=").append(allowedIp.trim()).append('\n');
        }
        if (configuration.getPersistentKeepalive() > 0) {
            sb.append("persistent_keepalive_interval=").append(configuration.getPersistentKeepalive()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Blocks until the tunnel is up (status 7) or throws: 4001 without a configuration, 4004 when
     * the tunnel interface cannot be opened, 4003 when the backend refuses the settings.
     */
    @Override
    public void setVpnService(VpnService vpnService) throws KSException {
        WireguardConfiguration configuration = requireConfiguration();
        // The passed service must also implement OpenVpnService, or this cast throws
        // ClassCastException.
        OpenVpnService service = (OpenVpnService) vpnService;
        setState(2);
        String endpoint = configuration.getEndpoint();
        lastIp = endpoint.substring(0, endpoint.lastIndexOf(':'));

        int tun = establishTun(service, builder -> {
            String[] address = configuration.getAddress().split("/");
            builder.addAddress(address[0], Integer.parseInt(address[1]));
            if (configuration.getDns() != null) {
                for (String dns : configuration.getDns().split(",")) {
                    builder.addDnsServer(dns.trim());
                }
            }
            for (String allowedIp : configuration.getAllowedIps().split(",")) {
                String[] route = allowedIp.trim().split("/");
                builder.addRoute(route[0], Integer.parseInt(route[1]));
            }
            builder.setMtu(1280);
            // Two lines, server name then description; a missing one appears as "null".
            builder.setSession(configuration.getServerName() + '\n' + configuration.getServerDescription() + '\n');
        });

        // service::protect lets the backend keep its own sockets out of the tunnel it carries.
        tunnelHandle = WireguardNativeBackend.turnOn(INTERFACE_NAME, tun, buildSettings(configuration), service::protect);
        // A negative handle is the backend's error code. State 1 is set and the code is put into
        // the 4003 message.
        if (tunnelHandle < 0) {
            setState(1);
            throw new KSException(new KSDefaultResponse(4003, "WireGuard backend error: " + tunnelHandle));
        }
        setState(7);
    }

    /**
     * WireGuard roams by itself; a network change needs no action.
     */
    @Override
    public void setAutoReconnect(boolean needReconnect) {
    }

    @Override
    public String getServerRegion() {
        WireguardConfiguration configuration = loadConfiguration();
        // The region is the stored configuration's server name, or null without one; getServerName
        // returns the fixed SERVER_NAME instead.
        return configuration == null ? null : configuration.getServerName();
    }

    @Override
    public String getServerName() {
        return SERVER_NAME;
    }

    @Override
    public String getProtocolName() {
        return "WireGuard";
    }
}
