/*
 * Describes a request for the transport layer: an endpoint type, an action or a custom URL,
 * parameters, headers, an HTTP method and an optional access token. For non-custom endpoints,
 * getParams merges device, app and locale fields under the caller's parameters. getHeaders then
 * signs that merged set with an HMAC-SHA1 keyed by the static application secret. The application
 * id, secret, version and service prefix are static and shared by every request in the process, so
 * they must be set through the static setters before requests are sent.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.jni.VPNUUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KSDefaultRequest implements KSRequest {

    private static final String DEFAULT_SERVICE_PREFIX = "com.dordezo.vpn-sdk.";
    private static final String SDK_APP_VERSION = "1.0";
    private static final String REQUEST_KEY_ACTION = "action";
    /**
     * Static and set by setApplicationID; the last value set applies to every request, including
     * ones already built.
     */
    private static String APPLICATION_ID = "";
    private static String APPLICATION_SECRET = "";
    private static String APPLICATION_VERSION = "";
    /**
     * setApplicationID replaces this when given a dotted id, and a later digits-only id does not
     * restore the default.
     */
    private static String SERVICE_PREFIX = DEFAULT_SERVICE_PREFIX;
    private static String HEADER_AUTHORIZATION = "X-DordeZo-Authorization";
    private static String HEADER_APPLICATION_ID = "X-DordeZo-ApplicationId";
    private static String HEADER_CONTENTTYPE = "Content-Type";
    private static String HEADER_ACCESS_TOKEN = "X-KS-ACCESS-TOKEN";

    protected String customUrl;

    protected VPNURequestEndpointType endpointType;
    protected KSRequest.METHOD method;

    protected HashMap<String, String> params;
    protected HashMap<String, String> headers;

    protected String accessToken;
    protected String tag;
    protected String action;

    protected boolean useAccessToken;

    public KSDefaultRequest(VPNURequestEndpointType endpointType) {
        this.endpointType = endpointType;
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
    }

    /**
     * Used for non-custom endpoints: the action also serves as the tag and is stored as the
     * "action" parameter, and access tokens are turned on.
     */
    public KSDefaultRequest(VPNURequestEndpointType endpointType, String action) {
        this(endpointType);
        this.action = action;
        this.useAccessToken = true;
        this.tag = action;
        this.putParameterObject(REQUEST_KEY_ACTION, action);
    }

    /**
     * Called only by clone, so the copy keeps a tag that may differ from the action.
     */
    private KSDefaultRequest(VPNURequestEndpointType endpointType, String action, String tag, HashMap<String, String> params) {
        this(endpointType, action, params);
        this.tag = tag;
    }

    public KSDefaultRequest(VPNURequestEndpointType endpointType, String action, HashMap<String, String> params) {
        this(endpointType, action);
        // Caller params are copied after the action parameter is put, so a caller key "action"
        // overrides it.
        this.params.putAll(params);
    }

    /**
     * Custom URL requests turn access tokens off and use the URL as the tag; getParams and
     * getHeaders add no device fields or signature for them.
     */
    public KSDefaultRequest(String url) {
        this(VPNURequestEndpointType.VPNURequestEndpointTypeCustom);
        this.setCustomUrl(url);
        this.useAccessToken = false;
        this.tag = url;
    }

    public KSDefaultRequest(String url, HashMap<String, String> params) {
        this(url);
        this.params.putAll(params);
    }

    public KSDefaultRequest(String url, HashMap<String, String> params, KSRequest.METHOD method) {
        this(url);
        this.params.putAll(params);
        this.method = method;
    }

    public KSDefaultRequest(String url, HashMap<String, String> params, HashMap<String, String> headers, KSRequest.METHOD method) {
        this(url);
        this.params.putAll(params);
        this.method = method;
        this.headers.putAll(headers);
    }

    /**
     * Creates the HMAC-SHA1 authorization header value from the request parameters.
     */
    private String getAuthorizationString() {
        JSONObject json = new JSONObject();
        HashMap<String, String> params = this.getParams();
        // Iterates over getParams, so the signature covers the device and app fields as well as
        // the request's own parameters; parameters added after getHeaders runs are not signed.
        for (String key : params.keySet()) {
            try {
                json.put(key, params.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return VPNUUtils.getHMACSHA1String(json.toString(), APPLICATION_SECRET);
    }

    private String getServiceString() {
        // With the default prefix the application id is appended, for example
        // "com.dordezo.vpn-sdk." plus "42". A prefix taken from a dotted id is used exactly as
        // it stands.
        return SERVICE_PREFIX.equals(DEFAULT_SERVICE_PREFIX) ? String.format("%s%s", SERVICE_PREFIX, APPLICATION_ID) : SERVICE_PREFIX;
    }

    /**
     * A digits-only id is stored as it is and leaves the prefix unchanged. Otherwise the id is
     * split on dots: the last part becomes the id, and the remaining parts, rejoined with dots,
     * become the prefix. For example, "com.example.app.42" gives id "42" and prefix
     * "com.example.app", and getServiceString then returns just that prefix.
     */
    public static void setApplicationID(String appId) {
        if (TextUtils.isDigitsOnly(appId)) {
            APPLICATION_ID = appId;
        } else {
            String[] parts = appId.split("\\.");
            APPLICATION_ID = parts[parts.length - 1];
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < parts.length - 1; i++) {
                // No divider goes before the first part, so the rebuilt prefix has neither a
                // leading nor a trailing dot.
                String divider = i == 0 ? "" : ".";
                buffer.append(divider).append(parts[i]);
            }
            SERVICE_PREFIX = buffer.toString();
        }
    }

    public static void setApplicationSecret(String appSecret) {
        APPLICATION_SECRET = appSecret;
    }

    public static void setApplicationVersion(String version) {
        APPLICATION_VERSION = version;
    }

    private void setCustomUrl(String url) {
        customUrl = url;
    }

    @Override
    public KSDefaultRequest clone() throws CloneNotSupportedException {
        KSDefaultRequest result = null;
        // The parameter map is copied so the clone's parameters change independently.
        // useAccessToken and method are set afterwards because the constructors apply their own
        // defaults for them.
        if (this.endpointType != VPNURequestEndpointType.VPNURequestEndpointTypeCustom) {
            result = new KSDefaultRequest(this.endpointType, this.action, this.tag, (HashMap<String, String>) this.params.clone());
        } else {
            result = new KSDefaultRequest(this.customUrl, (HashMap<String, String>) this.params.clone());
        }
        result.setUseAccessToken(this.useAccessToken);
        result.setMethod(this.method);
        return result;
    }

    @Override
    public String getAction() {
        return this.action;
    }

    public String getCustomUrl() {
        return this.customUrl;
    }

    KSRequest.VPNURequestEndpointType getEndpointType() {
        return this.endpointType;
    }

    /**
     * For non-custom endpoints, only the application id, the HMAC and an optional access token are
     * returned, the stored headers map is ignored, and the method is set to PUT as a side effect.
     * Custom requests get a copy of their stored headers.
     */
    HashMap<String, String> getHeaders() {
        HashMap<String, String> result = new HashMap<>();
        if (this.endpointType != VPNURequestEndpointType.VPNURequestEndpointTypeCustom) {
            // The signature is taken from getParams as they stand at this call.
            String hmac = getAuthorizationString();
            result.put(HEADER_APPLICATION_ID, APPLICATION_ID);
            result.put(HEADER_AUTHORIZATION, hmac);
            if (!TextUtils.isEmpty(accessToken)) {
                result.put(HEADER_ACCESS_TOKEN, accessToken);
            }
            method = METHOD.PUT;
        } else {
            result.putAll(headers);
        }
        return result;
    }

    @Override
    public KSRequest.METHOD getMethod() {
        return this.method;
    }

    @Override
    public String getParameterObject(String key) {
        return this.params.get(key);
    }

    HashMap<String, String> getParams() {
        HashMap<String, String> result = new HashMap<>();
        // Device and app fields go in first and the request's own params second, so a caller
        // parameter with the same key, such as "locale", overrides the default value.
        if (this.endpointType != VPNURequestEndpointType.VPNURequestEndpointTypeCustom) {
            result.put("device", SXDevAppInfoManager.deviceName());
            result.put("deviceid", SXDevAppInfoManager.deviceID());
            result.put("platform", SXDevAppInfoManager.platform());
            result.put("platformversion", SXDevAppInfoManager.osVersion());
            result.put("appversion", APPLICATION_VERSION);
            result.put("sdkversion", SDK_APP_VERSION);
            result.put("service", getServiceString());
            String lang = Locale.getDefault().getLanguage();
            result.put("locale", lang);
            String timezone = SXDevAppInfoManager.androidGMT();
            result.put("time_zone", timezone);
        }
        result.putAll(this.params);
        return result;
    }

    KSRequest.METHOD getRequestMethod() {
        // Stores PUT when no method was set, so later getMethod calls also return PUT.
        if (method == null) {
            method = METHOD.PUT;
        }
        return method;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public boolean isUseAccessToken() {
        return this.useAccessToken;
    }

    @Override
    public boolean isValidRequest() {
        // Custom requests are always valid; other endpoint types need a non-empty action and a
        // non-null endpoint type.
        return this.endpointType == VPNURequestEndpointType.VPNURequestEndpointTypeCustom ||
                (!TextUtils.isEmpty(action) && this.endpointType != null);
    }

    @Override
    public void putParameterObject(String key, String value) {
        this.params.put(key, value);
    }

    @SuppressWarnings("unused")
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void setMethod(KSRequest.METHOD method) {
        this.method = method;
    }

    @Override
    public void setUseAccessToken(boolean useAccessToken) {
        this.useAccessToken = useAccessToken;
    }

}
