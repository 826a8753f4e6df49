package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.content.Context;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.FileStorageHelper;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WireGuard engine: the tunnel interface is built from the configuration, then handed with the
 * settings to the native WireGuard backend (WireguardNativeBackend). Process-wide singleton; the
 * configuration and the enabled flag are kept in the files dir so a restarted service finds them.
 */
public class WireGuardController implements VpnController {
    private static WireGuardController instance;
    private static final String TAG = "w";
    private static final String INTERFACE_NAME = "wg0";

    private Context context;
    private VpnStatusChangedListener statusListener;
    private OpenVpnThreadListener threadListener;
    private volatile int statusCode = 1;
    private int tunnelHandle = -1;
    private String lastIp;

    private WireGuardController() {
    }

    public static synchronized WireGuardController getInstance() {
        if (instance == null) {
            instance = new WireGuardController();
        }
        return instance;
    }

    private String getSettingsPath() {
        return context.getFilesDir().getAbsolutePath() + "/" + "wireguardConfigurationInfo";
    }

    private JSONObject loadSettings() {
        if (!FileStorageHelper.isFileExist(getSettingsPath())) return null;
        try {
            return FileStorageHelper.getJsonFromFile(getSettingsPath());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveSettings(WireguardConfigParser config, boolean enabled) throws KSException {
        try {
            JSONObject settings = new JSONObject();
            settings.put("CONFIG", config.toJson());
            settings.put("ENABLED", enabled);
            FileStorageHelper.saveJsonToFile(settings, getSettingsPath());
        } catch (JSONException | IOException e) {
            throw new KSException(new KSDefaultResponse(4001, "Error while caching configuration! " + e.getMessage()));
        }
    }

    private WireguardConfigParser loadConfiguration() {
        JSONObject settings = loadSettings();
        if (settings == null) return null;
        try {
            return WireguardConfigParser.fromJson(settings.getJSONObject("CONFIG"));
        } catch (JSONException | WireguardException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setEnabled(boolean enabled) throws KSException {
        WireguardConfigParser configuration = loadConfiguration();
        if (configuration == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        saveSettings(configuration, enabled);
    }

    private void setState(int code) {
        statusCode = code;
        VpnStatusChangedListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(new VpnStatus(code));
        }
    }

    private static String toHex(String base64Key) {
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
    private String buildSettings(WireguardConfigParser configuration) {
        StringBuilder sb = new StringBuilder();
        sb.append("private_key=").append(toHex(configuration.getPrivateKey())).append('\n');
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

    @Override
    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * Blocks until the tunnel is up (status 7) or throws: 4001 without a configuration, 4004 when
     * the tunnel interface cannot be opened, 4003 when the backend refuses the settings.
     */
    @Override
    public void setVpnService(VpnService vpnService) throws KSException {
        WireguardConfigParser configuration = loadConfiguration();
        if (configuration == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        OpenVpnService service = (OpenVpnService) vpnService;
        setState(2);
        String endpoint = configuration.getEndpoint();
        lastIp = endpoint.substring(0, endpoint.lastIndexOf(':'));

        VpnService.Builder builder = service.getVpnBuilder();
        ParcelFileDescriptor tun = null;
        try {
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
            builder.setSession(configuration.getServerName() + '\n' + configuration.getServerDescription() + '\n');
            tun = builder.establish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tun == null) {
            setState(8);
            throw new KSException(new KSDefaultResponse(4004, "Tun is closed!"));
        }

        tunnelHandle = WireguardNativeBackend.turnOn(INTERFACE_NAME, tun.detachFd(), buildSettings(configuration), service::protect);
        if (tunnelHandle < 0) {
            setState(1);
            throw new KSException(new KSDefaultResponse(4003, "WireGuard backend error: " + tunnelHandle));
        }
        setState(7);
    }

    @Override
    public void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException {
        if (vpnConfiguration.getVpnuProtoConfig().getProtocolType() != VPNUProtoConfig.ProtocolType.WIREGUARD
                || vpnConfiguration.getWireguardConfiguration() == null) {
            throw new KSException(new KSDefaultResponse(-998, "Configuration type error"));
        }
        saveSettings(vpnConfiguration.getWireguardConfiguration(), false);
    }

    @Override
    public void addStatusListener(VpnStatusChangedListener listener) {
        statusListener = listener;
    }

    /**
     * The last server address a connect went to.
     */
    @Override
    public String getConfigPath() {
        return lastIp;
    }

    @Override
    public void setOpenVpnListener(OpenVpnThreadListener listener) {
        threadListener = listener;
    }

    /**
     * WireGuard roams by itself; a network change needs no action.
     */
    @Override
    public void setAutoReconnect(boolean needReconnect) {
    }

    @Override
    public boolean isProtocolSupported(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == VPNUProtoConfig.ProtocolType.WIREGUARD;
    }

    @Override
    public void disconnect() {
        if (statusCode == 11) {
            setState(1);
        }
    }

    @Override
    public void connect() throws KSException {
        setEnabled(false);
    }

    @Override
    public void start() throws KSException {
        setEnabled(true);
    }

    @Override
    public void reset() {
        setState(11);
    }

    @Override
    public void clearConfiguration() {
        FileStorageHelper.removeFile(getSettingsPath());
    }

    @Override
    public String getServerRegion() {
        WireguardConfigParser configuration = loadConfiguration();
        return configuration == null ? null : configuration.getServerName();
    }

    @Override
    public String getServerName() {
        return TAG;
    }

    @Override
    public VpnStatus getVpnStatus() {
        return new VpnStatus(statusCode);
    }

    @Override
    public boolean isVpnEnabled() {
        JSONObject settings = loadSettings();
        return settings != null && settings.optBoolean("ENABLED", false);
    }

    @Override
    public boolean isConnecting() {
        return loadConfiguration() != null;
    }

    @Override
    public void resetState() {
        if (tunnelHandle >= 0) {
            WireguardNativeBackend.turnOff(tunnelHandle);
            tunnelHandle = -1;
        }
        if (statusCode != 11) {
            setState(1);
        }
    }

    @Override
    public String getProtocolName() {
        return "WireGuard";
    }
}
