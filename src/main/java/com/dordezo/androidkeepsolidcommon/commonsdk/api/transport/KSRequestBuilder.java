/*
 * Defines the action names the server understands and the factory methods that turn an action or
 * method name, plus optional parameters, into a KSRequest. The builder families line up with the
 * endpoint kinds in KSRequest.VPNURequestEndpointType: auth, DordeZo API, service API and custom.
 * An implementation is installed on a KSTransport through setRequestBuilder.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import java.util.HashMap;

public interface KSRequestBuilder {
    String ACTION_ACCOUNT_INFO = "userinfo";
    String ACTION_ACCOUNT_INFO_V2 = "userinfo_v2";
    String ACTION_CHANGE_USER = "changeuserflname";
    String ACTION_USER_DEVICES_LIST = "userdevicelist";
    String ACTION_VALIDATE_PURCHASE = "apppurchase";
    String ACTION_ACCOUNT_STATUS = "account_status_v2_full";

    //auth
    String ACTION_AUTHORIZE = "login";
    /**
     * Versioned actions sit next to their older forms, and both names stay available, so callers
     * choose the protocol version by the name they pass.
     */
    String ACTION_AUTHORIZE_V2 = "login_v2";
    String ACTION_REGISTER = "register";
    String ACTION_REGISTER_V2 = "register_v2";
    String ACTION_SIGN_OUT = "logout";
    String ACTION_RESEND_CONFIRMATION_EMAIL = "confirmaccount_mailsend_new";
    String ACTION_RECOVER_PASSWORD = "recoveryaccountpasswordmailsend";
    String ACTION_CHECK_CONFIRMATION_CODE = "confirmaccount_new";
    String ACTION_REFRESH_TOKEN = "refresh_token_login";
    String ACTION_LOGIN_SOCIAL = "social_login_only_v2";
    String ACTION_REGISTER_SOCIAL = "social_registration_only_v2";
    String ACTION_REQUEST_KS_TFA_TOKEN = "confirmation_code_mail_send";
    String ACTION_VPN_DEVICES_LIST = "vpn_devices_list";
    String ACTION_SESSION_HISTORY_BY_DEVICE = "vpn_session_history_by_device";


    void setApplicationSecret(String appSecret);
    void setApplicationID(String appId);

    KSRequest buildAuthRequest(String method);
    KSRequest buildAuthRequest(String method, HashMap<String, String> params);

    KSRequest buildDordeZoAPIRequest(String method);
    KSRequest buildDordeZoAPIRequest(String method, HashMap<String, String> params);

    KSRequest buildAPIRequest(String method);
    KSRequest buildAPIRequest(String method, HashMap<String, String> params);

    /**
     * Only the custom builders accept an HTTP method and extra headers, while the other families
     * take just a name and optional parameters.
     */
    KSRequest buildCustomRequest(String action);
    KSRequest buildCustomRequest(String action, HashMap<String, String> params);
    KSRequest buildCustomRequest(String action, HashMap<String, String> params, KSRequest.METHOD method);
    KSRequest buildCustomRequest(String action, HashMap<String, String> params, HashMap<String, String> headers, KSRequest.METHOD method);
}
