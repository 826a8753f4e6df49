/*
 * Turns an OpenVpnConfiguration into files under the app's files directory plus a persisted
 * OpenVpnSettings, and restores that state later. applyConfiguration writes the openvpn config
 * text, makes sure an openvpn executable is available, builds settings, stores them as JSON and,
 * for Wise2, writes the transport config. The settings field caches the stored JSON: getSettings
 * loads it lazily, and a load only succeeds while the config file still exists. enable, disable
 * and refreshPorts all rewrite the stored JSON, so a configuration must have been applied, now or
 * in an earlier run, before they can succeed.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.content.Context;
import android.os.Build;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.FileStorageHelper;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.TransportConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;

import org.json.JSONException;
import org.json.JSONObject;

class OpenVpnConfigManager {

    private Context context;
    private VPNUProtoConfig protoConfig;

    public OpenVpnConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Parse failures are printed and turned into null, which loadSettings reads as "no stored
     * settings".
     */
    private JSONObject readJsonFile(String path) {
        JSONObject conf = null;
        try {
            conf = FileStorageHelper.getJsonFromFile(path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return conf;
    }

    /**
     * Every JSON or I/O failure becomes a KSException with VPNU_SERVICE_NOT_CONFIGURED, so callers
     * handle one failure type.
     */
    private void cacheSettings(OpenVpnSettings configuration) throws KSException {
        try {
            saveJson(configuration.toJson(), getSettingsPath());
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_NOT_CONFIGURED, "Error while caching configuration! " + e.getMessage()));
        }
    }

    /**
     * The write is skipped when the existing file loads into a TransportConfig equal to the new
     * one. Otherwise the old file is removed before writing. A JSONException from toJson is only
     * printed, so in that case no Wise2 file may be left on disk.
     */
    private void saveWise2Config(TransportConfig transportConfig) throws IOException {
        if (hasWise2Config()) {
            TransportConfig config = loadWise2Config();
            if (config != null && config.equals(transportConfig)) {
                return;
            } else {
                removeWise2Config();
            }
        }
        try {
            writeFile(transportConfig.toJson().toString(), getWise2ConfigPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * FileWriter truncates any existing file at path, so each call replaces the whole content.
     */
    private void writeFile(String content, String path) throws IOException {
        FileWriter fw = new FileWriter(path);
        fw.write(content);
        fw.flush();
        fw.close();
    }

    private void saveJson(JSONObject json, String filePath) throws IOException {
        FileStorageHelper.saveJsonToFile(json, filePath);
    }

    /**
     * The header points openvpn at a unix management socket and a temp directory in the files dir,
     * followed by the server-specific text.
     */
    private String buildConfigText(OpenVpnConfiguration configuration) {
        String config = "";
        config += "# Enables connection to GUI\n";
        config += "management " + getManagementSocketPath();

        config += " unix\n";
        config += "tmp-dir " + getTmpDirPath() + "\n";
        config += configuration.getConfigText();

        // Any occurrence counts, including the Wise2 form "\n proto tcp". Text with only "proto
        // udp" remotes gets explicit-exit-notify, which is a UDP-only option in openvpn. Text with
        // any "proto tcp" line does not get it.
        boolean isTcp = config.contains("proto tcp");
        if (!isTcp) {
            config += "explicit-exit-notify 1\n";
        }
        return config;
    }

    /**
     * Copies the openvpn executable for this device's ABI from the assets to path and marks it
     * executable.
     */
    private void installBinary(String path) throws KSException {
        File destFile = new File(path);
        InputStream is = null;
        try {
            // From Android P the executable is taken from nativeLibraryDir (see getBinaryPath), so
            // nothing is copied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return;
            }
            // A missing asset for the primary ABI is swallowed so that the secondary ABI can be
            // tried next.
            try {
                is = context.getAssets().open("nopie_openvpn." + Build.CPU_ABI);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // If the primary asset is missing and only one ABI is listed, the missing asset is
            // reported like any other I/O error.
            if (is == null && Build.SUPPORTED_ABIS.length > 1) {
                is = context.getAssets().open("nopie_openvpn." + Build.CPU_ABI2);
            }
            if (is == null) {
                throw new FileNotFoundException("nopie_openvpn." + Build.CPU_ABI);
            }

            // The streams are not closed if a read or write fails partway.
            FileOutputStream os = new FileOutputStream(destFile);
            byte[] buf = new byte[4096];
            // Copies 4 KB at a time until read reports no more bytes.
            for (int len; (len = is.read(buf)) > 0; ) {
                os.write(buf, 0, len);
            }
            os.close();
            is.close();
            // Without the executable bit the file cannot be launched, so a failed chmod counts as
            // an install failure.
            boolean executable = destFile.setExecutable(true);
            if (!executable) {
                throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_NOT_CONFIGURED, "Can not set open vpn file to executable mode!"));
            }
        } catch (IOException e) {
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_NOT_CONFIGURED, "Unexpected error while writing open vpn executable!" + e.getMessage()));
        }
    }

    /**
     * Returns the path that ends up in OpenVpnSettings as the config to launch with.
     */
    private String writeConfigFile(OpenVpnConfiguration configuration) throws KSException {
        String config = buildConfigText(configuration);
        String confPath = getConfigPath();
        try {
            writeFile(config, confPath);
        } catch (IOException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_NOT_CONFIGURED, "Unexpected error while writing open vpn config!" + e.getMessage()));

        }
        return confPath;
    }

    /**
     * The JSON file at getSettingsPath stays on disk. Removing the config file is what makes
     * loadSettings treat the stored settings as absent from then on.
     */
    private void clearSettings() {
        KSPreferencesManager.getInstance().clearPreference("openVpnConfigurationInfo");
        removeConfigFile();
    }

    private String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns null when the JSON is missing or unparsable, or when the config file is gone. In
     * that last case the settings are also cleared. Otherwise it attaches the executable path,
     * which may install the binary and throw a KSException.
     */
    private OpenVpnSettings loadSettings() throws KSException {
        try {
            JSONObject json = readJsonFile(getSettingsPath());
            if (json != null) {
                OpenVpnSettings settings = new OpenVpnSettings(json);
                // Settings without their config file cannot be launched, so they are discarded
                // rather than returned.
                if (!hasConfigFile()) {
                    clearSettings();
                } else {
                    settings.setExecutablePath(prepareBinary());
                    return settings;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    private String getSettingsPath() {
        return getFilesDirPath() + "/" + "openVpnConfigurationInfo";
    }

    /**
     * From Android P the executable ships as a native library. Older versions use a copy in the
     * files directory made by installBinary.
     */
    private String getBinaryPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            File f = new File(context.getApplicationInfo().nativeLibraryDir, "libovpnexec.so");
            return f.getPath();
        } else {
            return getFilesDirPath() + "/" + "miniopenvpn";
        }
    }

    private String getConfigPath() {
        return getFilesDirPath() + "/" + "android.conf";
    }

    /**
     * Creates the ovpntmp directory on first use, so buildConfigText always names an existing path
     * when mkdir succeeds.
     */
    private String getTmpDirPath() {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/ovpntmp");
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs a full loadSettings, including binary preparation, so getSettings ends up loading
     * twice.
     */
    private boolean hasSettings() throws KSException {
        return loadSettings() != null;
    }

    private boolean hasConfigFile() {
        return FileStorageHelper.isFileExist(getConfigPath());
    }

    private boolean isBinaryExecutable() {
        File file = new File(getBinaryPath());
        return file.exists() && file.canExecute();
    }

    private boolean hasWise2Config() {
        return FileStorageHelper.isFileExist(getWise2ConfigPath());
    }

    private String getNativeLibDir() {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    /**
     * Installs only when the file is missing or not executable. On Android P and later
     * installBinary does nothing, so the native-library path is returned as is.
     */
    private String prepareBinary() throws KSException {
        String binaryPath = getBinaryPath();

        if (!isBinaryExecutable()) {
            installBinary(binaryPath);
        }

        return binaryPath;
    }

    private String getManagementSocketPath() {
        return getFilesDirPath() + "/" + "VPNUOpenVpnMGMSocket";
    }

    private void removeConfigFile() {
        FileStorageHelper.removeFile(getConfigPath());
    }

    private void removeWise2Config() {
        FileStorageHelper.removeFile(getWise2ConfigPath());
    }

    // region public methods
    public OpenVpnSettings applyConfiguration(OpenVpnConfiguration configuration) throws KSException {
        OpenVpnSettings settings;
        // A null configuration is rejected before any existing state is reset.
        if (configuration == null) {
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_NOT_CONFIGURED, "configuration should not be null!"));
        }

        // Applying over an existing configuration first clears it, which deletes the old config
        // file before the new one is written.
        if (this.settings != null) {
            reset();
        }

        // The config file is written before the settings are cached, so a later loadSettings finds
        // both.
        String configPath = writeConfigFile(configuration);
        String binaryPath = prepareBinary();
        String nativeDir = getNativeLibDir();
        String socketPath = getManagementSocketPath();
        String serverHostname = configuration.getServer().getHostname();
        String regionFull = configuration.getServer().getRegionFull();
        String regionDescription = configuration.getServer().getRegionDescription();
        protoConfig = configuration.getProtoConfig();

        settings = new OpenVpnSettings(configPath, binaryPath, nativeDir, socketPath, serverHostname,
                regionFull, regionDescription, configuration.getProtoConfig().toString(), protoConfig.isUseWise2(),
                configuration.getJson());
        // The flag is set only for the WISE protocol type. OVPN leaves it at its default.
        settings.setObfuscate(protoConfig.getProtocolType() == VPNUProtoConfig.ProtocolType.WISE);

        // The field is assigned before caching, so if cacheSettings throws, memory still holds the
        // new settings while the file does not.
        this.settings = settings;
        cacheSettings(this.settings);

        // The Wise2 file is written after the settings are cached. A write failure is reported
        // even though the new settings are already stored.
        if (protoConfig.isUseWise2()) {
            try {
                saveWise2Config(configuration.getTransportConfig());
            } catch (IOException e) {
                throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_NOT_CONFIGURED, "W2 ERROR: Can't write"));
            }
        }
        return this.settings;
    }

    public void refreshPorts() {
        // Probes each Wise2 endpoint's local port by binding a ServerSocket to it. If
        // loadWise2Config returns null, the loop throws NullPointerException, which
        // OpenVpnManager.setVpnService maps to a KSException.
        TransportConfig wise2Config = loadWise2Config();
        boolean changed = false;
        for (TransportConfig.TransportEndpoint ep : wise2Config.getEndpoints()) {
            boolean portBusy = true;
            try {
                ServerSocket ss = new ServerSocket(ep.getPort());
                ss.close();
                portBusy = false;
            } catch (IOException ignore) {
            }
            if (portBusy) {
                // the configured port is taken, so move the endpoint to a free one
                try {
                    // Binding port 0 lets the OS choose a free port, whose number is then stored
                    // in the endpoint. The socket is closed right away, so the port is only known
                    // to be free at that moment.
                    ServerSocket s = new ServerSocket(0);
                    ep.setPort(s.getLocalPort());
                    s.close();
                    changed = true;
                } catch (IOException ignore) {
                    changed = true;
                }
            }
        }
        if (changed) {
            try {
                OpenVpnSettings settings = getSettings();
                VPNUProtoConfig vpnuProtoConfig = new VPNUProtoConfig(settings.getProtoConfigStr());
                vpnuProtoConfig.setUseWise2(settings.isUseWise2());
                applyConfiguration(
                        new OpenVpnConfiguration(settings.getConfigSource(), vpnuProtoConfig, wise2Config));
                enable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only flips the stored enabled flag. It requires existing settings.
     */
    public void disable() throws KSException {
        if (!isConfigured()) {
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_NOT_CONFIGURED, "configuration not found!"));
        }

        this.settings.setEnabled(false);
        cacheSettings(settings);
    }

    public void enable() throws KSException {
        if (!isConfigured()) {
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_NOT_CONFIGURED, "configuration not found!"));
        }

        this.settings.setEnabled(true);
        cacheSettings(settings);
    }

    /**
     * Lazily loads from disk. When nothing is stored it returns null without caching, so every
     * later call tries the disk again.
     */
    public OpenVpnSettings getSettings() throws KSException {
        if (settings == null) {
            if (!hasSettings()) {
                return null;
            }
            settings = loadSettings();
        }
        return settings;
    }

    /**
     * Rebuilt from the stored proto string, with useWise2 restored from its own stored flag. Stays
     * null when no settings exist.
     */
    public VPNUProtoConfig getProtoConfig() throws KSException {
        if (protoConfig == null) {
            OpenVpnSettings settings = getSettings();

            if (settings != null) {
                protoConfig = new VPNUProtoConfig(settings.getProtoConfigStr());
                protoConfig.setUseWise2(settings.isUseWise2());
            }
        }
        return protoConfig;
    }

    /**
     * Any failure, such as a missing file or bad JSON, yields null.
     */
    public TransportConfig loadWise2Config() {
        JSONObject conf = null;
        try {
            conf = FileStorageHelper.getJsonFromFile(getWise2ConfigPath());
            return new TransportConfig(conf);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    String getWise2ConfigPath() {
        return getFilesDirPath() + "/" + "wise2.conf";
    }

    /**
     * A KSException during loading, for example a failed binary install, counts as not configured.
     */
    public boolean isConfigured() {
        try {
            return getSettings() != null;
        } catch (KSException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears both the stored state and the in-memory cache, so the next getSettings goes back to
     * disk.
     */
    public void reset() {
        clearSettings();
        settings = null;
    }
    // endregion

    private OpenVpnSettings settings;
}
