package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import android.content.Context;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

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
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IKEv2 engine: the native IKE daemon (Ikev2NativeBackend) negotiates the tunnel from the
 * settings built here, then the tunnel interface is built with the virtual address it got.
 * Process-wide singleton; the configuration and the enabled flag are kept in the files dir so a
 * restarted service finds them.
 */
public class IkeV2Controller implements VpnController {
    private static IkeV2Controller instance;
    private static final String TAG = "i";

    private Context context;
    private VpnStatusChangedListener statusListener;
    private OpenVpnThreadListener threadListener;
    private volatile int statusCode = 1;
    private String lastIp;

    private IkeV2Controller() {
    }

    public static synchronized IkeV2Controller getInstance() {
        if (instance == null) {
            instance = new IkeV2Controller();
        }
        return instance;
    }

    private String getSettingsPath() {
        return context.getFilesDir().getAbsolutePath() + "/" + "ikev2ConfigurationInfo";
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

    private void saveSettings(JSONObject config, boolean enabled) throws KSException {
        try {
            JSONObject settings = new JSONObject();
            settings.put("CONFIG", config);
            settings.put("ENABLED", enabled);
            FileStorageHelper.saveJsonToFile(settings, getSettingsPath());
        } catch (JSONException | IOException e) {
            throw new KSException(new KSDefaultResponse(4001, "Error while caching configuration! " + e.getMessage()));
        }
    }

    private Ikev2Configuration loadConfiguration() {
        JSONObject settings = loadSettings();
        if (settings == null) return null;
        try {
            return new Ikev2Configuration(settings.getJSONObject("CONFIG"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setEnabled(boolean enabled) throws KSException {
        Ikev2Configuration configuration = loadConfiguration();
        if (configuration == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        saveSettings(configuration.getJson(), enabled);
    }

    private void setState(int code) {
        statusCode = code;
        VpnStatusChangedListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(new VpnStatus(code));
        }
    }

    /**
     * The daemon's settings: server, identities, EAP credentials and the CAs to trust (the
     * server's own plus the system ones).
     */
    private String buildSettings(Ikev2Configuration configuration) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putValue("connection.type", "ikev2-eap");
        builder.putValue("connection.server", configuration.getServerAddress());
        builder.putInteger("connection.port", 500);
        builder.putValue("connection.remote_id", configuration.getRemoteId());
        builder.putValue("connection.username", configuration.getUsername());
        builder.putValue("connection.password", configuration.getPassword());
        builder.putValue("connection.ca", configuration.getCa());
        Hashtable<String, X509Certificate> certificates = CertificateStore.getInstance().refresh().getCertificates();
        builder.putInteger("connection.system_cas", certificates.size());
        builder.putBoolean("connection.certreq", true);
        return builder.build();
    }

    @Override
    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * Blocks until the tunnel is up (status 7) or throws: 4001 without a configuration, 4003 when
     * the negotiation fails, 4004 when the tunnel interface cannot be opened.
     */
    @Override
    public void setVpnService(VpnService vpnService) throws KSException {
        Ikev2Configuration configuration = loadConfiguration();
        if (configuration == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        OpenVpnService service = (OpenVpnService) vpnService;
        setState(2);
        lastIp = configuration.getServerAddress();

        int result = Ikev2NativeBackend.initiate(buildSettings(configuration), service::protect);
        if (result != 0) {
            setState(1);
            throw new KSException(new KSDefaultResponse(4003, "IKEv2 negotiation failed: " + result));
        }
        setState(3);

        VpnService.Builder builder = service.getVpnBuilder();
        ParcelFileDescriptor tun = null;
        try {
            builder.addAddress(Ikev2NativeBackend.getVirtualAddress(), 32);
            for (String dns : Ikev2NativeBackend.getDnsServers()) {
                builder.addDnsServer(dns);
            }
            builder.addRoute("0.0.0.0", 0);
            builder.setSession(configuration.getRegionFull() + '\n' + configuration.getRegionDescription() + '\n');
            tun = builder.establish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tun == null) {
            Ikev2NativeBackend.terminate();
            setState(8);
            throw new KSException(new KSDefaultResponse(4004, "Tun is closed!"));
        }
        Ikev2NativeBackend.attachTun(tun.detachFd());
        setState(7);
    }

    @Override
    public void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException {
        if (vpnConfiguration.getVpnuProtoConfig().getProtocolType() != VPNUProtoConfig.ProtocolType.IKEV2
                || vpnConfiguration.getIkev2Configuration() == null) {
            throw new KSException(new KSDefaultResponse(-998, "Configuration type error"));
        }
        saveSettings(vpnConfiguration.getIkev2Configuration().getJson(), false);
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

    @Override
    public void setAutoReconnect(boolean needReconnect) {
        if (statusCode == 7) {
            Ikev2NativeBackend.networkChanged(needReconnect);
        }
    }

    @Override
    public boolean isProtocolSupported(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == VPNUProtoConfig.ProtocolType.IKEV2;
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
        Ikev2Configuration configuration = loadConfiguration();
        return configuration == null ? null : configuration.getRegionFull();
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
        Ikev2NativeBackend.terminate();
        if (statusCode != 11) {
            setState(1);
        }
    }

    @Override
    public String getProtocolName() {
        return "IKEv2";
    }
}
