/*
 * Produces VpnConfiguration objects for a server and protocol, either by requesting them from the
 * API through KSTransport or by converting a JSON description supplied by the caller.
 * getConfiguration checks an in-memory cache keyed by region and protocol config, fetches on a
 * miss, and then stores the result. A WireGuard fetch sends a "wireguard_client_config" request,
 * and every other protocol sends "configinfo". Replies are parsed into WireGuard, IKEv2 or
 * OpenVPN-based configurations. When a log directory is set, each IKEv2 or OpenVPN build gets a
 * new timestamped log file path, and older OpenVPN logs are pruned first.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.Ikev2Configuration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.TransportConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireguardConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireguardException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess", "unused"})
public class VpnConfigurationProvider {
    private String logDirectory;
    private final KSRequestBuilder requestBuilder;
    private final KSTransport transport;
    // Entries stay until clearCache is called; the key compares region plus the protoConfig
    // string.
    private HashMap<CacheKey, VpnConfiguration> configurationCache;

    private static final String logTag = "a";
    public VpnConfigurationProvider(KSTransport transport) {
        this.transport = transport;
        this.requestBuilder = transport.getRequestBuilder();
        this.configurationCache = new HashMap<>();
    }

    // Sends the server's region as "hostname" and the VPS flag as "1" or "0". It then copies the
    // server name and description into the parsed WireGuard config. JSON and WireGuard parse
    // errors are both rethrown as KSException with code 1000.
    private VpnConfiguration fetchWireguardConfiguration(VPNUServer server) throws KSException {
        KSRequest request = requestBuilder.buildAPIRequest("wireguard_client_config");
        request.putParameterObject("hostname", server.getRegion());
        request.putParameterObject("is_vps", server.isVps() ? "1" : "0");

        KSResponse ksResponse = transport.sendRequest(request);

        try {
            JSONObject response = new JSONObject(ksResponse.getResponseMessage());
            VpnConfiguration vpnConfiguration = parseWireguardConfiguration(response);
            vpnConfiguration.getWireguardConfiguration().setServerName(server.getName());
            // A null description and the literal text "null" both become an empty string.
            String description = server.getDescription() == null || server.getDescription().equals("null") ? "" : server.getDescription();
            vpnConfiguration.getWireguardConfiguration().setServerDescription(description);

            return vpnConfiguration;
        } catch (JSONException | WireguardException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }

    // An empty region fails with localized error 2003 before any request is sent. WireGuard
    // returns early, before any log path is created, so it gets no log file and triggers no
    // cleanup.
    private VpnConfiguration fetchConfiguration(VPNUServer server, VPNUProtoConfig protoConfig) throws KSException {
        if (TextUtils.isEmpty(server.getRegion()))
            throw transport.getLocalizedException(2003);

        if (protoConfig.getProtocolType().equals(VPNUProtoConfig.ProtocolType.WIREGUARD)){
            return fetchWireguardConfiguration(server);
        }

        KSRequest request = requestBuilder.buildAPIRequest("configinfo");
        request.putParameterObject("protocol", protoConfig.getProtoString());
        request.putParameterObject("region", server.getRegion());

        KSResponse ksResponse = transport.sendRequest(request);

        try {
            JSONObject response = new JSONObject(ksResponse.getResponseMessage());

            // A null path, which is the result when no log directory is set, leaves the config
            // without a "log-file" entry.
            String logFilePath = createLogFilePath(protoConfig.getProtocolType());

            VpnConfiguration vpnConfiguration;
            VPNUProtoConfig.ProtocolType protocolType = protoConfig.getProtocolType();
            // IKEV2 gets its own builder, and every other type, WISE included, goes to the OpenVPN
            // builder.
            switch (protocolType){
                case IKEV2:
                    vpnConfiguration = createIkev2Configuration(response, protoConfig, logFilePath);
                    break;
                default:
                    vpnConfiguration = createOpenVpnConfiguration(response, protoConfig, logFilePath);
                    break;
            }

            return vpnConfiguration;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }
    }

    private boolean isCached(CacheKey cacheKey){
        return configurationCache.containsKey(cacheKey);
    }

    private VpnConfiguration getCachedConfiguration(CacheKey cacheKey){
        return configurationCache.get(cacheKey);
    }

    private void cacheConfiguration(CacheKey cacheKey, VpnConfiguration configuration){
        configurationCache.put(cacheKey, configuration);
    }

    public void clearCache(){
        configurationCache.clear();
    }

    // The protocol config is always WireGuard over UDP, whatever the request asked for.
    private VpnConfiguration parseWireguardConfiguration(JSONObject jsonObject) throws JSONException, WireguardException {
        JSONObject configJSON = jsonObject.getJSONObject("wireguard_config");

        VPNUProtoConfig protoConfig = new VPNUProtoConfig(VPNUProtoConfig.ProtocolType.WIREGUARD, VPNUProtoConfig.Transport.UDP);

        return new VpnConfiguration(WireguardConfiguration.parse(configJSON), protoConfig);
    }

    private VpnConfiguration createOpenVpnConfiguration(JSONObject response, VPNUProtoConfig protoConfig, String logFilePath) throws JSONException {
        JSONObject configObj = response.getJSONObject("config");
        // Writes into the reply's own "config" object, so the log path becomes part of the JSON
        // handed to OpenVpnConfiguration.
        if (!TextUtils.isEmpty(logFilePath))
            configObj.put("log-file", logFilePath);


        VpnConfiguration vpnConfiguration;
        // Only WISE with a "wise2_config" object gets a TransportConfig. This call also sets
        // useWise2 on the caller's protoConfig object itself.
        if (protoConfig.getProtocolType() == VPNUProtoConfig.ProtocolType.WISE && response.optJSONObject("wise2_config") != null) {
            TransportConfig transportConfig = new TransportConfig(response.getJSONObject("wise2_config"));
            protoConfig.setUseWise2(true);
            vpnConfiguration = new VpnConfiguration(new OpenVpnConfiguration(configObj, protoConfig, transportConfig), protoConfig);
        } else {
            vpnConfiguration = new VpnConfiguration(new OpenVpnConfiguration(configObj, protoConfig), protoConfig);
        }

        return vpnConfiguration;
    }

    private VpnConfiguration createIkev2Configuration(JSONObject response, VPNUProtoConfig protoConfig, String logFilePath) throws JSONException {
        JSONObject configObj = response.getJSONObject("config");
        if (!TextUtils.isEmpty(logFilePath))
            configObj.put("log-file", logFilePath);

        return new VpnConfiguration(new Ikev2Configuration(configObj), protoConfig);
    }

    // Returns only a path and does not create the file. For example, with directory "/d", type
    // OVPN and a clock of 12345, the result is "/d/openvpn-log-12345.log". Returns null when no
    // directory is set.
    private String createLogFilePath(VPNUProtoConfig.ProtocolType protocolType){
        if (!TextUtils.isEmpty(logDirectory)){
            String logFilePrefix = "";

            switch (protocolType){
                case IKEV2:
                    logFilePrefix = "ikev2-log";
                    break;
                case WISE:
                case OVPN:
                    logFilePrefix = "openvpn-log";
                    break;
            }

            // Pruning runs before the new name is made, so up to four older OpenVPN logs remain
            // beside the new one.
            cleanOldLogs();

            File logFile = new File(logDirectory, logFilePrefix + "-" + System.currentTimeMillis() + ".log");

            return logFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    // With useCache false, the result is always fetched and still overwrites the cached entry, so
    // the next cached call gets the fresh configuration.
    public VpnConfiguration getConfiguration(VPNUServer server, VPNUProtoConfig protoConfig, boolean useCache) throws KSException {
        VpnConfiguration vpnConfiguration;
        CacheKey cacheKey = CacheKey.create(server, protoConfig);
        if (useCache && isCached(cacheKey))
            vpnConfiguration = getCachedConfiguration(cacheKey);
        else
            vpnConfiguration = fetchConfiguration(server, protoConfig);

        // On a cache hit this puts the same object back under the same key, so nothing changes.
        cacheConfiguration(cacheKey, vpnConfiguration);
        return vpnConfiguration;
    }

    // Only files starting with "openvpn-log" are considered. They are sorted newest first by the
    // number in their name, and every file after the first four in that order is deleted.
    private void cleanOldLogs(){
        List<File> sortedFiles = new ArrayList<>();
        File logDir = new File(logDirectory);
        // If the path is not a directory, the list stays empty and nothing is deleted.
        if (logDir.isDirectory()){
            File[] files = logDir.listFiles();

            for (int i=0; i<files.length; i++){
                if (files[i].getName().startsWith("openvpn-log")){
                    sortedFiles.add(files[i]);
                }
            }
        }

        Collections.sort(sortedFiles, new Comparator<File>(){
            @Override
            public int compare(File file, File file1) {
                String firstIndex = extractLogIndex(file);
                String secondIndex = extractLogIndex(file1);

                // Pairs whose index is empty or not a parseable number compare as equal.
                int comparison = 0;

                if (!TextUtils.isEmpty(firstIndex) && !TextUtils.isEmpty(secondIndex)){
                    try{
                        // The arguments are swapped to sort descending. For example, index 300
                        // sorts before 100, so the newest timestamps come first.
                        comparison = ((Long)Long.parseLong(secondIndex)).compareTo(Long.parseLong(firstIndex));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                return comparison;
            }
        });

        for (int i=0; i<sortedFiles.size(); i++){
            // Indices 0 to 3 are kept, which are the four newest files.
            if (i >= 4){
                sortedFiles.get(i).delete();
            }
        }
    }

    // Takes the text between "openvpn-log-" and ".log". For example, "openvpn-log-12345.log" gives
    // "12345".
    private String extractLogIndex(File file){
        String fileName = file.getName();
        return fileName.split("openvpn-log-")[1].split("\\.log")[0];
    }

    // Builds a configuration from caller-supplied JSON instead of an API reply. The "protocol"
    // value "ikev2" maps to IKEV2, any value containing "wise" maps to WISE (with "wise-2" and
    // "wise2" also setting useWise2), and anything else maps to OVPN. JSON and null-pointer
    // failures become KSException with code 1000.
    public VpnConfiguration createConfiguration(VPNUServer vpnuServer, JSONObject configJSON) throws KSException {
        VpnConfiguration vpnConfiguration = null;

        try {
            VPNUProtoConfig protoConfig = new VPNUProtoConfig(null);

            final String protocol = configJSON.getString("protocol");
            String proto = configJSON.optString("proto", null);

            if (protocol.equals("ikev2")) {
                protoConfig.setProtocolType(VPNUProtoConfig.ProtocolType.IKEV2);
            } else if (protocol.contains("wise")) {

                protoConfig.setProtocolType(VPNUProtoConfig.ProtocolType.WISE);
                if (protocol.equals("wise-2") || protocol.equals("wise2"))
                    protoConfig.setUseWise2(true);

            } else {
                protoConfig.setProtocolType(VPNUProtoConfig.ProtocolType.OVPN);
            }

            // Only "tcp" and "udp" set a transport; any other value leaves the transport as
            // VPNUProtoConfig set it.
            if (proto != null) {
                if (proto.equals("tcp"))
                    protoConfig.setTransport(VPNUProtoConfig.Transport.TCP);
                else if (proto.equals("udp"))
                    protoConfig.setTransport(VPNUProtoConfig.Transport.UDP);
            }

            final JSONObject configObj;

            String logFilePath = createLogFilePath(protoConfig.getProtocolType());

            // Both builders wrap the fields under "config", so the same create methods used for
            // API replies can read the result.
            switch (protoConfig.getProtocolType()) {
                case IKEV2:
                    configObj = buildIkev2ConfigJson(vpnuServer, configJSON);
                    vpnConfiguration = createIkev2Configuration(configObj, protoConfig, logFilePath);
                    break;

                case OVPN:
                case WISE:
                    configObj = buildWiseConfigJson(vpnuServer, configJSON, proto);
                    vpnConfiguration = createOpenVpnConfiguration(configObj, protoConfig, logFilePath);
                    break;
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, 1000));
        }

        return vpnConfiguration;
    }

    // Copies every key except hosts, ports, proto, protocol and wise2_config. Ports are turned
    // into endpoints that carry proto: for example, ports [443, 1194] with proto "udp" give
    // [{"proto":"udp","port":443},{"proto":"udp","port":1194}]. Each host becomes {"ip": host} in
    // "addresses". A missing "ports" or "hosts" throws JSONException.
    private JSONObject buildWiseConfigJson(VPNUServer server, JSONObject rawJson, String proto) throws JSONException {
        final JSONObject finalCfgObj = new JSONObject();

        finalCfgObj.put("region_full", server.getName());
        finalCfgObj.put("region_description", server.getDescription());

        final JSONObject transportObject = rawJson.optJSONObject("wise2_config");

        for (Iterator<String> i = rawJson.keys(); i.hasNext(); ) {
            String key = i.next();
            if (key.equals("hosts") || key.equals("ports") || key.equals("proto") || key.equals("protocol") || key.equals("wise2_config"))
                continue;
            finalCfgObj.put(key, rawJson.get(key));
        }

        JSONArray portsArray = rawJson.getJSONArray("ports");
        JSONArray endpointsArray = new JSONArray();

        for (int i = 0; i < portsArray.length(); i++) {
            JSONObject portObj = new JSONObject();
            portObj.put("proto", proto);
            portObj.put("port", portsArray.getInt(i));
            endpointsArray.put(portObj);
        }

        finalCfgObj.put("endpoints", endpointsArray);

        JSONArray addressArray = new JSONArray();
        JSONArray hostsArray = rawJson.getJSONArray("hosts");

        for (int i = 0; i < hostsArray.length(); i++) {
            JSONObject addressObj = new JSONObject();
            addressObj.put("ip", hostsArray.getString(i));
            addressArray.put(addressObj);
        }

        finalCfgObj.put("addresses", addressArray);

        final JSONObject wrapperCfgObj = new JSONObject();
        wrapperCfgObj.put("config", finalCfgObj);

        // Kept beside "config" so that createOpenVpnConfiguration can find "wise2_config" and
        // build the WISE transport.
        if (transportObject != null) {
            wrapperCfgObj.put("wise2_config", transportObject);
        }

        return wrapperCfgObj;
    }

    // Same wrapping as the WISE builder, except that it drops hosts, password, va_login and
    // protocol, and adds no endpoints.
    private JSONObject buildIkev2ConfigJson(VPNUServer server, JSONObject rawJson) throws JSONException {
        final JSONObject finalCfgObj = new JSONObject();

        finalCfgObj.put("region_full", server.getName());
        finalCfgObj.put("region_description", server.getDescription());

        for (Iterator<String> i = rawJson.keys(); i.hasNext(); ) {
            String key = i.next();
            if (key.equals("hosts") || key.equals("password") || key.equals("va_login") || key.equals("protocol"))
                continue;

            finalCfgObj.put(key, rawJson.get(key));
        }

        final JSONArray addressArray = new JSONArray();
        final JSONArray hostsArray = rawJson.getJSONArray("hosts");

        for (int j = 0; j < hostsArray.length(); j++) {
            JSONObject addressObj = new JSONObject();
            addressObj.put("ip", hostsArray.getString(j));
            addressArray.put(addressObj);
        }

        finalCfgObj.put("addresses", addressArray);

        final JSONObject wrapperCfgObj = new JSONObject();
        wrapperCfgObj.put("config", finalCfgObj);

        return wrapperCfgObj;
    }

    public void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    // Two keys match when region + ":" + protoConfig.toString() gives the same text. For example,
    // region "de" with a config string "X" gives "de:X".
    private static class CacheKey{
        private String region;
        private VPNUProtoConfig protoConfig;

        public CacheKey(String region, VPNUProtoConfig protoConfig) {
            this.region = region;
            this.protoConfig = protoConfig;
        }

        @Override
        public int hashCode() {
            // The hash covers region and protoConfig.toString(); two keys count as equal when
            // those strings match.
            return (region + ":" + protoConfig.toString()).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof CacheKey))
                return false;

            boolean equals = false;
            CacheKey key = (CacheKey) obj;
            if ((key.region + ":" + key.protoConfig.toString()).equals(region + ":" + protoConfig.toString()))
                equals = true;

            return equals;
        }

        /**
         * Only the server's region goes into the key, so servers that share a region and protocol
         * config share one cache entry.
         */
        public static CacheKey create(VPNUServer server, VPNUProtoConfig protoConfig){
            return new CacheKey(server.getRegion(), protoConfig);
        }
    }
}
