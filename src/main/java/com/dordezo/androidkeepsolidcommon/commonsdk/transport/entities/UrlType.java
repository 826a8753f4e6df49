package com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities;

/**
 * The service a request url belongs to; UNRESOLVED for any other url.
 */
public enum UrlType {
    API,
    SIMPLEX,
    AUTH,
    /**
     * getUrlByType returns null for this value.
     */
    UNRESOLVED
}
