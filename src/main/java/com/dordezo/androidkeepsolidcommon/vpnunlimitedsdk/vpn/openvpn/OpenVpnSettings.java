package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;

import org.json.JSONException;
import org.json.JSONObject;

class OpenVpnSettings {

    private String configFilePath;
    private String executablePath;
    private String libraryDirPath;
    private String managementSocketPath;
    private String hostName;
    private String regionName;
    private String regionDescription;

    private boolean enabled;

    private boolean obfuscate;

    private String proxyLogin;
    private String proxyPassword;
    private String protoConfigStr;
    private JSONObject configSource;

    private boolean useWise2;

    /**
     * Proxy credentials stay null here, so OpenVpnManagement reports a proxy authorization failure
     * if the server asks for them with settings built this way.
     */
    public OpenVpnSettings(String configFilePath, String executablePath, String libraryDirPath, String managementSocketPath, String hostName, String regionName, String regionDescription, String protoConfigStr, boolean useWise2, JSONObject configSource) {
        this.configFilePath = configFilePath;
        this.executablePath = executablePath;
        this.libraryDirPath = libraryDirPath;
        this.managementSocketPath = managementSocketPath;
        this.hostName = hostName;
        this.regionName = regionName;
        this.regionDescription = regionDescription;
        this.enabled = false;
        this.obfuscate = false;
        this.proxyLogin = null;
        this.proxyPassword = null;
        this.protoConfigStr = protoConfigStr;
        this.configSource = configSource;
        this.useWise2 = useWise2;
    }

    /**
     * Keys read with getString or getBoolean are required, and a missing one throws JSONException.
     * Proxy credentials, the proto config string and the config source fall back to null when
     * absent, and PROTO_CONFIG_USEWISE2 falls back to false.
     */
    public OpenVpnSettings(JSONObject jsonObject) throws JSONException {
        configFilePath = jsonObject.getString("OPEN_VPN_CONFIGURATION_FILE_PATH");
        executablePath = jsonObject.getString("OPEN_VPN_EXECUTABLE_PATH");
        libraryDirPath = jsonObject.getString("OPEN_VPN_LIBRARY_DIR_PATH");
        managementSocketPath = jsonObject.getString("OPEN_VPN_MANAGEMENT_SOCKET_PATH");
        hostName = jsonObject.getString("HOST_NAME");
        regionName = jsonObject.getString("REGION_NAME");
        regionDescription = jsonObject.getString("REGION_DESCRIPTION");
        enabled = jsonObject.getBoolean("ENABLED");
        obfuscate = jsonObject.getBoolean("OBFUSCATE");
        proxyLogin = jsonObject.has("PROXY_AUTH_LOGIN") ? jsonObject.getString("PROXY_AUTH_LOGIN") : null;
        proxyPassword = jsonObject.has("PROXY_AUTH_PASSWORD") ? jsonObject.getString("PROXY_AUTH_PASSWORD") : null;
        protoConfigStr = jsonObject.has("PROTO_CONFIG_STR") ? jsonObject.getString("PROTO_CONFIG_STR") : null;
        configSource = jsonObject.has("CONFIG_SOURCE") ? jsonObject.getJSONObject("CONFIG_SOURCE") : null;
        useWise2 = jsonObject.optBoolean("PROTO_CONFIG_USEWISE2", false);
    }

    public JSONObject getConfigSource() {
        return configSource;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public String getExecutablePath() {
        return executablePath;
    }

    public String getLibraryDirPath() {
        return libraryDirPath;
    }

    public String getManagementSocketPath() {
        return managementSocketPath;
    }

    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * JSONObject.put with a null value removes the key, so a null proto config string or config
     * source is written as an absent key, which the JSON constructor reads back as null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("OPEN_VPN_CONFIGURATION_FILE_PATH", configFilePath);
        jsonObject.put("OPEN_VPN_EXECUTABLE_PATH", executablePath);
        jsonObject.put("OPEN_VPN_LIBRARY_DIR_PATH", libraryDirPath);
        jsonObject.put("OPEN_VPN_MANAGEMENT_SOCKET_PATH", managementSocketPath);
        jsonObject.put("HOST_NAME", hostName);
        jsonObject.put("REGION_NAME", regionName);
        jsonObject.put("REGION_DESCRIPTION", regionDescription);
        jsonObject.put("ENABLED", enabled);
        jsonObject.put("OBFUSCATE", obfuscate);
        jsonObject.put("PROTO_CONFIG_STR", protoConfigStr);
        jsonObject.put("CONFIG_SOURCE", configSource);
        jsonObject.put("PROTO_CONFIG_USEWISE2", useWise2);
        // Both proxy keys are written only when the login is non-empty, so a password is stored
        // only together with a login.
        if (!TextUtils.isEmpty(proxyLogin)) {
            jsonObject.put("PROXY_AUTH_LOGIN", proxyLogin);
        }
        if (!TextUtils.isEmpty(proxyLogin)) {
            jsonObject.put("PROXY_AUTH_PASSWORD", proxyPassword);
        }
        return jsonObject;
    }

    public void setObfuscate(boolean obfuscate) {
        this.obfuscate = obfuscate;
    }

    public String getProxyLogin() {
        return proxyLogin;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public String getProtoConfigStr() {
        return protoConfigStr;
    }

    public String getRegionDescription() {
        return regionDescription;
    }

    public String getRegionName() {
        return regionName;
    }
    
    public boolean isUseWise2() {
        return useWise2;
    }

    /**
     * The protocol as the notification names it, e.g. "OpenVPN" or "WISE TCP".
     */
    public String getProtocolName() {
        // Parses protoConfigStr on each call. A WISE protocol with an undefined transport gives
        // plain "WISE", and any other transport adds the enum constant's name after a space. Every
        // non-WISE protocol type gives "OpenVPN".
        VPNUProtoConfig protoConfig = new VPNUProtoConfig(protoConfigStr);
        if (protoConfig.getProtocolType() == VPNUProtoConfig.ProtocolType.WISE) {
            return protoConfig.getTransport() == VPNUProtoConfig.Transport.UNDEF ? "WISE" : "WISE " + protoConfig.getTransport().name();
        }
        return "OpenVPN";
    }

    @Override
    public String toString() {
        // Lists every field except configSource, one per line after a "Configuration:" heading.
        return "Configuration: " +
                "\n openVpnConfigurationFilePath: " + configFilePath +
                "\n openVpnExecutablePath: " + executablePath +
                "\n openVpnLibraryDirPath: " + libraryDirPath +
                "\n openVpnManagementSocketPath: " + managementSocketPath +
                "\n hostName: " + hostName +
                "\n regionName: " + regionName +
                "\n regionDescription: " + regionDescription +
                "\n enabled: " + enabled +
                "\n obfuscated: " + obfuscate +
                "\n proxyLogin: " + proxyLogin +
                "\n proxyPassword: " + proxyPassword +
                "\n use wise v2: " + useWise2 +
                "\n protoConfigStr: " + protoConfigStr;
    }
}
