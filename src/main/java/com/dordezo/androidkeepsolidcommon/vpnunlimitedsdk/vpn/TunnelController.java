/*
 * Base class for VPN controllers that keep their setup as JSON in a per-engine file: {"CONFIG":
 * engine JSON, "ENABLED": flag}. setConfiguration writes the file with ENABLED false. enable and
 * disable read the stored configuration and write it back with the new flag, and isConfigured and
 * isVpnEnabled read the file again. Every file access needs the context from initialize. The
 * status is an int code held in memory and sent through setState to a single listener. Subclasses
 * supply the engine's part of a VpnConfiguration, its JSON conversion and stopEngine, and they
 * build the interface through establishTun.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import android.content.Context;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.FileStorageHelper;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;

import java.io.IOException;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the IKEv2 and WireGuard engines share: the configuration and the enabled flag are kept in
 * a file of the files dir so a restarted service finds them, the status goes to one listener and
 * the tunnel interface is built through the service.
 */
public abstract class TunnelController<C> implements VpnController {
    /**
     * Each engine has its own file name under the files dir, and clearConfiguration deletes that
     * file.
     */
    private final String settingsFileName;
    /**
     * The only protocol that setConfiguration accepts and isProtocolSupported reports.
     */
    private final VPNUProtoConfig.ProtocolType protocolType;

    private Context context;
    private VpnStatusChangedListener statusListener;
    /**
     * Starts at 1 (disabled). Because the field is volatile, a code written by setState is seen by
     * getVpnStatus on other threads.
     */
    private volatile int statusCode = 1;
    /**
     * Set by subclasses when a connect starts; it is null before the first connect.
     */
    protected String lastIp;

    protected TunnelController(String settingsFileName, VPNUProtoConfig.ProtocolType protocolType) {
        this.settingsFileName = settingsFileName;
        this.protocolType = protocolType;
    }

    /**
     * The engine's part of the configuration, or null when it has none.
     */
    protected abstract C getConfiguration(VpnConfiguration vpnConfiguration);

    protected abstract C fromJson(JSONObject json) throws JSONException;

    protected abstract JSONObject toJson(C configuration) throws JSONException;

    /**
     * Stops the native engine and closes the tunnel it holds.
     */
    protected abstract void stopEngine();

    private String getSettingsPath() {
        // initialize must have run first; with a null context this throws NullPointerException.
        return context.getFilesDir().getAbsolutePath() + "/" + settingsFileName;
    }

    private JSONObject loadSettings() {
        // A missing file means nothing is configured, and a file that cannot be parsed is treated
        // the same way.
        if (!FileStorageHelper.isFileExist(getSettingsPath())) return null;
        try {
            return FileStorageHelper.getJsonFromFile(getSettingsPath());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveSettings(C config, boolean enabled) throws KSException {
        try {
            JSONObject settings = new JSONObject();
            // The whole file is rewritten on each save, with the configuration and the flag
            // together.
            settings.put("CONFIG", toJson(config));
            settings.put("ENABLED", enabled);
            FileStorageHelper.saveJsonToFile(settings, getSettingsPath());
        } catch (JSONException | IOException e) {
            // Both a JSON error and a write failure surface as code 4001, with the cause's message
            // added to the text.
            throw new KSException(new KSDefaultResponse(4001, "Error while caching configuration! " + e.getMessage()));
        }
    }

    protected C loadConfiguration() {
        JSONObject settings = loadSettings();
        if (settings == null) return null;
        try {
            // getJSONObject throws when CONFIG is absent, which also gives null.
            return fromJson(settings.getJSONObject("CONFIG"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected C requireConfiguration() throws KSException {
        C configuration = loadConfiguration();
        if (configuration == null) {
            throw new KSException(new KSDefaultResponse(4001, "configuration not found!"));
        }
        return configuration;
    }

    private void setEnabled(boolean enabled) throws KSException {
        // The stored configuration is read back and saved with the new flag, so enable or disable
        // before setConfiguration throws 4001 "configuration not found!".
        saveSettings(requireConfiguration(), enabled);
    }

    protected void setState(int code) {
        statusCode = code;
        // The listener is read once into a local, so a listener replaced between the check and the
        // call cannot be called as null.
        VpnStatusChangedListener listener = statusListener;
        if (listener != null) {
            // The listener runs on whichever thread changes the state.
            listener.onStatusChanged(new VpnStatus(code));
        }
    }

    /**
     * Builds the tunnel interface and hands over its descriptor; when it cannot be opened the
     * engine is stopped and 4004 is thrown.
     */
    protected int establishTun(OpenVpnService service, Consumer<VpnService.Builder> setup) throws KSException {
        VpnService.Builder builder = service.getVpnBuilder();
        ParcelFileDescriptor tun = null;
        try {
            setup.accept(builder);
            // Exceptions from the setup callback or from establish are only logged; they leave tun
            // null and take the failure path below.
            tun = builder.establish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tun == null) {
            stopEngine();
            setState(8);
            throw new KSException(new KSDefaultResponse(4004, "Tun is closed!"));
        }
        // detachFd hands ownership of the raw descriptor to the caller, so the
        // ParcelFileDescriptor no longer closes it.
        return tun.detachFd();
    }

    @Override
    public void initialize(Context context) {
        this.context = context;
    }

    @Override
    public void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException {
        C configuration = getConfiguration(vpnConfiguration);
        // Throws -998 when the configuration's protocol differs from this controller's or lacks
        // this engine's part, for example a non-IKEV2 configuration given to IkeV2Controller.
        if (vpnConfiguration.getVpnuProtoConfig().getProtocolType() != protocolType || configuration == null) {
            throw new KSException(new KSDefaultResponse(-998, "Configuration type error"));
        }
        // A new configuration is always stored as disabled, so enable must follow.
        saveSettings(configuration, false);
    }

    @Override
    public void addStatusListener(VpnStatusChangedListener listener) {
        // Only one listener is kept, and a second call replaces the first.
        statusListener = listener;
    }

    /**
     * The last server address a connect went to.
     */
    @Override
    public String getLastIp() {
        return lastIp;
    }

    /**
     * These engines run no OpenVPN thread.
     */
    @Override
    public void setOpenVpnListener(OpenVpnThreadListener listener) {
    }

    @Override
    public boolean isProtocolSupported(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == this.protocolType;
    }

    @Override
    public void disconnect() {
        // Only the waiting-for-network state (11), set by reset, turns into disabled here; any
        // other state is left unchanged and the engine is not stopped.
        if (statusCode == 11) {
            setState(1);
        }
    }

    @Override
    public void disable() throws KSException {
        setEnabled(false);
    }

    @Override
    public void enable() throws KSException {
        setEnabled(true);
    }

    @Override
    public void reset() {
        // Marks the controller as waiting for network (11) without stopping the engine.
        setState(11);
    }

    @Override
    public void clearConfiguration() {
        // Removes the configuration and the flag together, so isConfigured and isVpnEnabled both
        // become false.
        FileStorageHelper.removeFile(getSettingsPath());
    }

    @Override
    public VpnStatus getVpnStatus() {
        return new VpnStatus(statusCode);
    }

    @Override
    public boolean isVpnEnabled() {
        JSONObject settings = loadSettings();
        // A missing file or a missing ENABLED key reads as disabled.
        return settings != null && settings.optBoolean("ENABLED", false);
    }

    @Override
    public boolean isConfigured() {
        return loadConfiguration() != null;
    }

    @Override
    public void resetState() {
        stopEngine();
        // After the engine stops, state 11 is kept so a reset connection stays waiting for
        // network; any other state becomes disabled (1).
        if (statusCode != 11) {
            setState(1);
        }
    }
}
