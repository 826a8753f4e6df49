package com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

/**
 * A failed request: carries the (usually localized) response, whose message is the exception text.
 */
public class KSException extends Exception {

    private final KSResponse response;

    public KSException(KSResponse response) {
        this.response = response;
    }

    public KSResponse getResponse() {
        return response;
    }

    @Override
    public String getMessage() {
        // A null response gives a null message instead of a NullPointerException.
        return response != null ? response.getResponseMessage() : null;
    }
}
