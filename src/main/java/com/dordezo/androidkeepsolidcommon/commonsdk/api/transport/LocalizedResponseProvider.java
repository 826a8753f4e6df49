package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

/**
 * Gives a failed response its user-facing message.
 */
public interface LocalizedResponseProvider {

    /**
     * The message of the returned response becomes the KSException text.
     */
    KSResponse getLocalizedResponse(KSResponse sourceResponse);
}
