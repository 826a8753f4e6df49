package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

/**
 * A failure of a service call that carries the service's own response.
 */
public class VpnServiceException extends RemoteException {

    private final KSResponse response;

    public VpnServiceException(KSResponse response) {
        // A null response leaves the message null, and getResponse then returns null as well.
        super(response != null ? response.getResponseMessage() : null);
        this.response = response;
    }

    public KSResponse getResponse() {
        return response;
    }
}
