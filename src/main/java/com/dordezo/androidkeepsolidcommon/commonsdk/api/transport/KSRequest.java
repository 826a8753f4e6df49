package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

/**
 *
 * Generic class for request to ks service
 */
public interface KSRequest {

    /**
     * The int values give each method a fixed ordinal that does not depend on declaration order.
     */
    enum METHOD{
        GET(0),
        POST(1),
        PUT(2),
        DELETE(3);

        private final int value;

        METHOD(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Selects which base endpoint a request goes to, matching the build*Request variants in
     * KSRequestBuilder.
     */
    enum VPNURequestEndpointType {
        VPNURequestEndpointTypeDordeZoAuth,
        VPNURequestEndpointTypeServiceAPI,
        VPNURequestEndpointTypeDordeZoAPI,
        VPNURequestEndpointTypeCustom
    }

    /**
     * Put parameter to request
     * @param name parameter name
     * @param value parameter value
     */
    void putParameterObject(String name, String value);

    /**
     * Get request parameter by name
     * @param name parameter name
     * @return value of parameter, or null if has no parameter with this name
     */
    String getParameterObject(String name);

    /*
     * Action name like "getAppInfo"
     */
    void setAction(String action);
    String getAction();

    /*
     * Http request method
     */
    void setMethod(METHOD method);
    METHOD getMethod();

    /*
     * tag=getAppInfo
     * parameters as name: value pairs
     */
    String getTag();
    /**
     * Lets the transport check a request before sending it.
     */
    boolean isValidRequest();

    /**
     * When set, the transport attaches the current access token to the request.
     */
    void setUseAccessToken(boolean useAccessToken);
    boolean isUseAccessToken();
}
