/*
 * Process-wide IKEv2 controller, created on first use, that keeps its setup in the file
 * ikev2ConfigurationInfo. setVpnService reads the stored configuration and runs the native
 * negotiation with a socket-protect callback. It then builds a full-tunnel interface from the
 * virtual address and DNS servers the daemon reports and gives the daemon the interface's
 * descriptor, moving the status through 2, 3 and 7. The configuration goes to and from JSON
 * through Ikev2Configuration, and stopEngine terminates the daemon.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.TunnelController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;

import java.security.cert.X509Certificate;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IKEv2 engine: the native IKE daemon (Ikev2NativeBackend) negotiates the tunnel from the
 * settings built here, then the tunnel interface is built with the virtual address it got.
 * Process-wide singleton.
 */
public class IkeV2Controller extends TunnelController<Ikev2Configuration> {
    private static IkeV2Controller instance;
    /**
     * This value is what getServerName returns.
     */
    private static final String SERVER_NAME = "i";

    private IkeV2Controller() {
        // Gives the base class the settings file name and IKEV2 as the only accepted protocol.
        super("ikev2ConfigurationInfo", VPNUProtoConfig.ProtocolType.IKEV2);
    }

    public static synchronized IkeV2Controller getInstance() {
        if (instance == null) {
            instance = new IkeV2Controller();
        }
        return instance;
    }

    @Override
    protected Ikev2Configuration getConfiguration(VpnConfiguration vpnConfiguration) {
        return vpnConfiguration.getIkev2Configuration();
    }

    @Override
    protected Ikev2Configuration fromJson(JSONObject json) throws JSONException {
        return new Ikev2Configuration(json);
    }

    @Override
    protected JSONObject toJson(Ikev2Configuration configuration) {
        return configuration.getJson();
    }

    @Override
    protected void stopEngine() {
        // The base class also calls this when the tunnel interface cannot be opened and from
        // resetState.
        Ikev2NativeBackend.terminate();
    }

    /**
     * The daemon's settings: server, identities, EAP credentials and the CAs to trust (the
     * server's own plus the system ones).
     */
    private String buildSettings(Ikev2Configuration configuration) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putValue("connection.type", "ikev2-eap");
        builder.putValue("connection.server", configuration.getServerAddress());
        // The port is fixed at 500 whatever the configuration holds.
        builder.putInteger("connection.port", 500);
        builder.putValue("connection.remote_id", configuration.getRemoteId());
        builder.putValue("connection.username", configuration.getUsername());
        builder.putValue("connection.password", configuration.getPassword());
        builder.putValue("connection.ca", configuration.getCa());
        // The certificate store is refreshed on each build, and only the number of system CAs goes
        // into the settings.
        Hashtable<String, X509Certificate> certificates = CertificateStore.getInstance().refresh().getCertificates();
        builder.putInteger("connection.system_cas", certificates.size());
        builder.putBoolean("connection.certreq", true);
        return builder.build();
    }

    /**
     * Blocks until the tunnel is up (status 7) or throws: 4001 without a configuration, 4003 when
     * the negotiation fails, 4004 when the tunnel interface cannot be opened.
     */
    @Override
    public void setVpnService(VpnService vpnService) throws KSException {
        Ikev2Configuration configuration = requireConfiguration();
        OpenVpnService service = (OpenVpnService) vpnService;
        setState(2);
        // The server is recorded before negotiation, so getLastIp reports it even when the connect
        // fails.
        lastIp = configuration.getServerAddress();

        // service::protect lets the daemon keep its own sockets out of the tunnel, which
        // VpnService.protect does; any result other than 0 is a failure.
        int result = Ikev2NativeBackend.initiate(buildSettings(configuration), service::protect);
        if (result != 0) {
            // The status goes back to disabled before the exception leaves.
            setState(1);
            throw new KSException(new KSDefaultResponse(4003, "IKEv2 negotiation failed: " + result));
        }
        setState(3);

        int tun = establishTun(service, builder -> {
            // The /32 prefix makes the interface carry only the single address the daemon reports.
            builder.addAddress(Ikev2NativeBackend.getVirtualAddress(), 32);
            for (String dns : Ikev2NativeBackend.getDnsServers()) {
                builder.addDnsServer(dns);
            }
            builder.addRoute("0.0.0.0", 0);
            // The session label is the full region, a newline, the region description and a
            // newline.
            builder.setSession(configuration.getRegionFull() + '\n' + configuration.getRegionDescription() + '\n');
        });
        // The daemon takes the descriptor that detachFd released in establishTun.
        Ikev2NativeBackend.attachTun(tun);
        setState(7);
    }

    @Override
    public void setAutoReconnect(boolean needReconnect) {
        // Network changes are passed on only while connected (7); in any other state the call does
        // nothing.
        if (getVpnStatus().getStatusCode() == 7) {
            Ikev2NativeBackend.networkChanged(needReconnect);
        }
    }

    @Override
    public String getServerRegion() {
        Ikev2Configuration configuration = loadConfiguration();
        // Returns null when no configuration is stored or the stored one cannot be read.
        return configuration == null ? null : configuration.getRegionFull();
    }

    @Override
    public String getServerName() {
        return SERVER_NAME;
    }

    @Override
    public String getProtocolName() {
        return "IKEv2";
    }
}
