/*
 * Declares the numeric result codes shared across the SDK and the contract of a response: a code,
 * a message that can be overwritten, and checks for success and for a two-factor requirement. The
 * codes are positive except the unknown, VPN-access, configuration, account-manager and social
 * sign-in ones, which are negative, and no two constants share a value.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

public interface KSResponse {
    /**
     * 200 and 407 match the HTTP status codes for OK and Proxy Authentication Required.
     */
    int KS_RESULT_CODE_SUCCESS = 200;
    int KS_GENERAL_SERVER_ERROR = 500;
    int KS_INVALID_REQUEST = 501;
    int KS_INVALID_PARAMS = 502;
    int KS_ERROR_SESSION_SOURED = 503;
    int KS_INVALID_DB_CONNECTION_SERV = 505;
    int KS_ENCRYPTYON_FAILURE_SERV = 305;
    int KS_INVALID_URL_SERV = 306;
    int KS_INVALID_PURCHASE_SERV = 343;
    int KS_INVALID_USERNAME_SERV = 504;
    int KS_ALREADY_CONFIRMED_SERV = 301;
    int KS_LOGIN_ATTEMPTS_EXCEEDED_SERV = 303;
    int KS_TOO_MUCH_REGS = 308;
    int KS_TOO_MUCH_MAIL = 361;
    int KS_TOO_MANY_DEVICES = 309;
    int KS_USER_ALREADY_EXIST = 310;
    int KS_NEED_CONFIRM_EMAIL = 311;
    int KS_ACCOUNT_CANT_BE_USED = 323;
    int KS_USER_BANNED = 313;
    int KS_USER_DELETED = 314;
    int KS_PROFILE_IS_INCORRECT = 327;

    /**
     * 4001 to 4008 form a block for VPN service failures, with 4000 just below it as the service's
     * success code.
     */
    int VPNU_SERVICE_NOT_CONFIGURED = 4001;
    int VPNU_SERVICE_CAN_NOT_OBTAIN_PERMISSION = 4002;
    int VPNU_SERVICE_CAN_NOT_START_VPN = 4003;
    int VPNU_SERVICE_TUN_ERROR = 4004;
    int VPNU_SERVICE_PROXY_AUTH_ERROR = 4005;
    int VPNU_SERVICE_CONFIGURATION_ALREADY_STARTED = 4006;
    int VPNU_SERVICE_EXECUTABLE_LINK_ERROR = 4007;
    int VPNU_SERVICE_WISE2_TUNNEL_NOT_STARTED = 4008;

    int KS_ERROR_UNKNOWN = -1;
    int CANT_ACCESS_SYSTEM_VPN = -999;
    int KS_ERROR_UNEXPECTED_SERVER_RESPONSE = 1000;
    int KS_ERROR_NOT_SUPPORTED = 1500;
    int KS_ERROR_INVALID_CREDENTIALS = 302;
    int CONFIGURATION_ERROR = -998;
    int KS_ERROR_SERVER_ITEM_REGION_EMPTY = 2003;
    int KS_ERROR_SESSION_DEATH_CANT_RECOVER = 2500;
    int KS_ERROR_NOT_LOGGED_IN = 3001;
    int KS_PROXY_AUTHENTICATION_REQUIRED_CODE = 407;

    int KS_SERVICE_OPERATION_SUCCESSFUL = 4000;

    // Authentication Manager
    int AUTH_MANAGER_NO_ACCOUNT = -2000;
    int AUTH_MANAGER_DONT_HAVE_PERMISSION = -1999;

    // Social oauth
    int SOCIAL_OAUTH_CANCELLED_ERROR = -1998;
    int SOCIAL_OAUTH_ERROR = -1997;

    //Tfa
    int WRONG_TFA_TOKEN = 604;
    int WRONG_TFA_RECOVERY = 606;
    int CONFIRMATION_WRONG_TOKEN = 307;
    int TFA_ATTEMPTS_EXCEEDED = 607;
    int TFA_TOO_MANY_EMAILS_SEND = 608;
    /**
     * 603 has no entry in KSDefaultLocalizedResponseProvider, so without a server message it is
     * shown as the unknown-error text with " (603)" appended.
     */
    int NO_TFA_TOKEN = 603;
    int TFA_TOKEN_EXPIRED = 611;

    boolean isResultSuccessful();
    boolean isResultRequireTfa();

    int getResponseCode();
    void setResponseCode(int code);

    String getResponseMessage();
    /**
     * KSDefaultLocalizedResponseProvider overwrites the message through this setter on failing
     * responses.
     */
    void setResponseMessage(String s);
}
