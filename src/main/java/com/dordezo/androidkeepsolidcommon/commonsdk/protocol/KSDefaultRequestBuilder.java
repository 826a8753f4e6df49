/*
 * Implements the request builder interface by creating KSDefaultRequest objects with a chosen
 * endpoint type: service API, auth, the other API type, or a custom URL. The constructor passes
 * the application id, secret and version to KSDefaultRequest's static setters. That configuration
 * is therefore shared across the process, and a later builder replaces the values set by an
 * earlier one. Building a request copies none of these values; they are read when the request's
 * parameters and headers are produced.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;

import java.util.HashMap;

public class KSDefaultRequestBuilder implements KSRequestBuilder {

    /**
     * The three setters touch separate static fields, so their order here does not matter.
     */
    public KSDefaultRequestBuilder(String applicationId, String applicationSecret, String appVersion) {
        this.setApplicationID(applicationId);
        this.setApplicationSecret(applicationSecret);
        this.setApplicationVersion(appVersion);
    }

    @Override
    public KSRequest buildAPIRequest(String apiAction) {
        // The two-argument constructor turns access tokens on and uses the action as both tag and
        // "action" parameter.
        return new KSDefaultRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeServiceAPI, apiAction);
    }

    @SuppressWarnings("unused")
    @Override
    public KSRequest buildAPIRequest(String apiAction, HashMap<String, String> params) {
        return new KSDefaultRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeServiceAPI, apiAction, params);
    }

    @Override
    public KSRequest buildAuthRequest(String apiAction) {
        return new KSDefaultRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeDordeZoAuth, apiAction);
    }

    @SuppressWarnings("unused")
    @Override
    public KSRequest buildAuthRequest(String apiAction, HashMap<String, String> params) {
        return new KSDefaultRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeDordeZoAuth, apiAction, params);
    }

    @Override
    public KSRequest buildCustomRequest(String url) {
        // The method stays null here until something sets it; getRequestMethod then reports PUT.
        return new KSDefaultRequest(url);
    }

    @SuppressWarnings("unused")
    @Override
    public KSRequest buildCustomRequest(String url, HashMap<String, String> params) {
        return new KSDefaultRequest(url, params);
    }

    @Override
    public KSRequest buildCustomRequest(String url, HashMap<String, String> params, KSRequest.METHOD method) {
        return new KSDefaultRequest(url, params, method);
    }

    @Override
    public KSRequest buildCustomRequest(String url, HashMap<String, String> params, HashMap<String, String> headers, KSRequest.METHOD method) {
        // This is the only builder overload that passes custom headers; for non-custom endpoints,
        // getHeaders builds the headers from scratch.
        return new KSDefaultRequest(url, params, headers, method);
    }

    @SuppressWarnings("unused")
    @Override
    public KSRequest buildDordeZoAPIRequest(String apiAction) {
        return new KSDefaultRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeDordeZoAPI, apiAction);
    }

    @SuppressWarnings("unused")
    @Override
    public KSRequest buildDordeZoAPIRequest(String apiAction, HashMap<String, String> params) {
        return new KSDefaultRequest(KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeDordeZoAPI, apiAction, params);
    }

    @Override
    public void setApplicationID(String appId) {
        // Affects every existing and future request, because KSDefaultRequest keeps the id in a
        // static field.
        KSDefaultRequest.setApplicationID(appId);
    }

    @Override
    public void setApplicationSecret(String secret) {
        KSDefaultRequest.setApplicationSecret(secret);
    }

    public void setApplicationVersion(String appVersion) {
        KSDefaultRequest.setApplicationVersion(appVersion);
    }

}
