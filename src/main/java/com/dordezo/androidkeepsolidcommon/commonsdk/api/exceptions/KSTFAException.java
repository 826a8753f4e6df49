package com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

/**
 * The server asks for a two-factor step (603/607); the response message holds the server's JSON.
 */
public class KSTFAException extends KSException {

    public KSTFAException(KSResponse response) {
        // getMessage returns the response message, so it yields the server's JSON.
        super(response);
    }
}
