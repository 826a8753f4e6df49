/*
 * Fetches the "vpn_regions" list and turns its JSON into VPNUServer objects, with flag icon URLs
 * built from a CDN host given in the same response. getServers is the only method that talks to
 * the server. As a side effect it refreshes two volatile caches, the streaming server list and the
 * recommended region names, which getStreamingServers and getRecommendedRegionsList read. The
 * async variants submit the blocking calls to a CallbackExecutor over a single-thread executor, so
 * queued async requests from one instance run one after another.
 */
package com.dordezo.androidkeepsolidcommon.servers;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.account.manager.AccountManagerImpl;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services.VPNUServersManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VpnServersManager implements VPNUServersManager {

    private static final String TAG = AccountManagerImpl.class.getSimpleName();

    private KSTransport transport;
    private final KSRequestBuilder requestBuilder;
    private CallbackExecutor callbackExecutor;
    /**
     * This stays null until a getServers call parses that far, so getRecommendedRegionsList
     * returns null before the first fetch.
     */
    private volatile List<String> recommendedRegions;
    /**
     * This stays null until a parse reaches the store below. After that it is never null again,
     * though it may be empty.
     */
    private volatile List<VPNUServer> streamingServers;

    public VpnServersManager(KSTransport transport) {
        this.transport = transport;
        requestBuilder = transport.getRequestBuilder();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        callbackExecutor = new CallbackExecutor(executorService);
        streamingServers = null;
    }


    @Override
    public List<String> getRecommendedRegionsList() {
        return recommendedRegions;
    }

    @Override
    public List<VPNUServer> getServers() throws KSException {

        KSRequest request = requestBuilder.buildAPIRequest("vpn_regions");
        KSResponse response = transport.sendRequest(request);

        try {
            JSONObject jsonResponse = new JSONObject(response.getResponseMessage());

            // A missing key gives null, and then no server gets an icon URL. String.replace
            // changes every occurrence, so a host containing ".../large/" becomes ".../XXHDPI/".
            String imgHost = jsonResponse.optString("flags_cdn_url", null);
            if (imgHost != null) {
                imgHost = imgHost.replace("large", "XXHDPI");
            }

            // The "servers" array is required; if it is missing, getJSONArray throws and the catch
            // below turns that into an unexpected-response KSException. The personal and streaming
            // arrays are optional.
            JSONArray servers = jsonResponse.getJSONArray("servers");
            JSONArray personalServers = jsonResponse.optJSONArray("personal_servers");

            List<VPNUServer> resultServers = new ArrayList<>();
            for (int i = 0; i < servers.length(); ++i) {
                VPNUServer server = new VPNUServer(servers.getJSONObject(i));
                server.setIconUrl(buildIconUrl(servers.getJSONObject(i), imgHost));
                resultServers.add(server);

            }

            // Personal servers are appended after the regular ones and marked as VPS, so the
            // result lists regular servers first. Streaming servers never go into the returned
            // list.
            if (personalServers != null) {
                for (int i = 0; i < personalServers.length(); ++i) {
                    VPNUServer server = new VPNUServer(personalServers.getJSONObject(i));
                    server.setIconUrl(buildIconUrl(personalServers.getJSONObject(i), imgHost));
                    server.setVps(true);
                    resultServers.add(server);

                }
            }

            // Every fetch fills a new streaming list and only then stores it, so a list returned
            // earlier, possibly still read on another thread, never changes.
            List<VPNUServer> streaming = new ArrayList<>();

            JSONArray streamServers = jsonResponse.optJSONArray("stream_servers");
            if (streamServers != null && streamServers.length() > 0) {
                for (int i = 0; i < streamServers.length(); ++i) {
                    VPNUServer server = new VPNUServer(streamServers.getJSONObject(i));
                    server.setIconUrl(buildIconUrl(streamServers.getJSONObject(i), imgHost));
                    server.setStreaming(true);
                    streaming.add(server);
                }
            }
            // The list is stored even when "stream_servers" is absent, as an empty list. That
            // non-null value stops getStreamingServers from fetching again.
            streamingServers = streaming;


            // Unlike the streaming list, recommended regions are replaced only when
            // "optimal_servers" is present, so a response without it keeps the previous regions.
            if (recommendedRegions == null) {
                // After the first parse the field is non-null. It stays empty if no response has
                // carried "optimal_servers".
                recommendedRegions = new ArrayList<>();
            }

            JSONArray optimalServers = jsonResponse.optJSONArray("optimal_servers");
            if (optimalServers != null) {
                List<String> regions = new ArrayList<>();
                for (int i = 0; i < optimalServers.length(); ++i) {
                    regions.add(optimalServers.getString(i));
                }
                recommendedRegions = regions;
            }


            return resultServers;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }
    }

    /**
     * An icon URL needs both a non-empty host and a non-empty "flag_uri"; otherwise it is null.
     * The two are joined with no separator, so a host ending in "/XXHDPI/" plus "us.png" gives
     * ".../XXHDPI/us.png".
     */
    private String buildIconUrl(JSONObject responseJson, String imgHost) {
        if (TextUtils.isEmpty(imgHost)) {
            return null;
        }

        String flagUrl = responseJson.optString("flag_uri", null);
        if (TextUtils.isEmpty(flagUrl)) {
            return null;
        }

        return imgHost + flagUrl;
    }

    @Override
    public Future<List<VPNUServer>> getServersAsync(VPNUCallback<List<VPNUServer>> callback) {

        // The returned list comes from the same getServers call, so it also refreshes both caches.
        return callbackExecutor.submit(new Callable<List<VPNUServer>>() {
            @Override
            public List<VPNUServer> call() throws Exception {
                return getServers();
            }
        }, callback);
    }


    @Override
    public List<VPNUServer> getStreamingServers() throws KSException {
        // Once any fetch has stored a list, this returns that same instance with no network call.
        // Two threads that both see null can each run a full fetch.
        if (streamingServers != null) {
            return streamingServers;
        }
        // The server list is thrown away; only the streaming list it stores is used.
        getServers();
        return streamingServers;
    }

    @Override
    public Future<List<VPNUServer>> getStreamingServersAsync(VPNUCallback<List<VPNUServer>> callback) {
        return callbackExecutor.submit(new Callable<List<VPNUServer>>() {
            @Override
            public List<VPNUServer> call() throws Exception {
                return getStreamingServers();
            }
        }, callback);
    }
}
