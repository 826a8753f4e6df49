package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;

/**
 * Result of an async call, delivered on the main thread.
 */
public interface VPNUCallback<T> {

    void onSuccess(T result);

    /**
     * The only failure path, so every error has to arrive as a KSException.
     */
    void onException(KSException e);
}
