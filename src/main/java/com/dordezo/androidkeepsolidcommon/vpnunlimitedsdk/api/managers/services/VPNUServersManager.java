package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;

import java.util.List;
import java.util.concurrent.Future;

/**
 * VPN server list. Each blocking method has an async twin that returns a Future and reports the
 * result through the callback.
 */
public interface VPNUServersManager {

    List<VPNUServer> getServers() throws KSException;

    /**
     * No throws clause, so failures reach only the callback's onException.
     */
    Future<List<VPNUServer>> getServersAsync(VPNUCallback<List<VPNUServer>> callback);

    List<VPNUServer> getStreamingServers() throws KSException;

    Future<List<VPNUServer>> getStreamingServersAsync(VPNUCallback<List<VPNUServer>> callback);

    /**
     * Regions the backend recommends, from the last server list fetched; null before the first.
     */
    List<String> getRecommendedRegionsList();
}
