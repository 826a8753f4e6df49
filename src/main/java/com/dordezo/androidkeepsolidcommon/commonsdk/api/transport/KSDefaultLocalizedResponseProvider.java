/*
 * Turns failed KSResponse objects into responses that carry user-facing text, using a table from
 * response codes to strings that is filled once from Android string resources. init or initMap
 * must run before any failing response reaches getLocalizedResponse, because the table is a static
 * field that stays null until then. The provider is a lazily created singleton, and initMap hands
 * every caller the same shared table. Successful responses pass through untouched, while failing
 * ones have their message replaced in place and the same object is returned.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dordezo.androidkeepsolidcommon.R;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils;

public class KSDefaultLocalizedResponseProvider implements LocalizedResponseProvider{
    private static final String LOG_TAG = "KSDefaultLocalizedResponseProvider";
    /**
     * Created on the first getInstance call, and getInstance is synchronized so that concurrent
     * first calls get one instance.
     */
    private static KSDefaultLocalizedResponseProvider mInstance = null;
    /**
     * Static and filled only once, so later initMap calls with another Context keep the strings
     * resolved the first time, and a locale change made afterwards is not picked up.
     */
    private static SparseArray<String> responses;

    private KSDefaultLocalizedResponseProvider() {
    }

    public static synchronized KSDefaultLocalizedResponseProvider getInstance() {
        if (mInstance == null) {
            mInstance = new KSDefaultLocalizedResponseProvider();
        }
        return mInstance;
    }

    @Override
    public KSResponse getLocalizedResponse(KSResponse sourceResponse){
        // A null response is replaced by a fresh unknown-error response and run through this same
        // method, so the caller gets a non-null response back instead of null.
        if (sourceResponse == null) {
            sourceResponse = new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN);
            return getLocalizedResponse(sourceResponse);
        }
        if (sourceResponse.isResultSuccessful()) {
            return sourceResponse;
        } else {
            // The message falls back in three steps: the table text for the code, then the message
            // the response already carries, then the unknown-error text with the code appended.
            // For example, code 503 has no table entry, so with an empty server message the result
            // is the unknown-error text followed by " (503)".
            String message = responses.get(sourceResponse.getResponseCode());
            if (TextUtils.isEmpty(message)){
                if (!TextUtils.isEmpty(sourceResponse.getResponseMessage())){
                    message = sourceResponse.getResponseMessage();
                } else {
                    message = responses.get(KSResponse.KS_ERROR_UNKNOWN) + " (" + sourceResponse.getResponseCode() + ")";
                }
            }
            // Changes the caller's object rather than returning a copy.
            sourceResponse.setResponseMessage(message);
            return sourceResponse;
        }
    }

    public void init(Context c){
        // Looks strings up through the application Context, and the table that initMap returns is
        // not needed here.
        initMap(c.getApplicationContext());
    }

    /**
     * Builds the table only while it is still null and returns the shared instance either way, so
     * entries a caller puts into the returned array become visible to getLocalizedResponse.
     */
    public SparseArray<String> initMap(Context c) {
        if (responses == null) {
            responses = new SparseArray<String>();
            responses.put(KSResponse.KS_RESULT_CODE_SUCCESS, "S_SUCCESS_SERV");
            // Entries built with String.format fill the code number into the resource template, so
            // those messages show the numeric code, while the other entries use the resource text
            // as it is.
            responses.put(KSResponse.KS_GENERAL_SERVER_ERROR, String.format(StringUtils.getStringById(c,R.string.S_GENERAL_ERROR), KSResponse.KS_GENERAL_SERVER_ERROR));
            responses.put(KSResponse.KS_INVALID_REQUEST, String.format(StringUtils.getStringById(c,R.string.S_INVALID_REQUEST_SERV), KSResponse.KS_INVALID_REQUEST));
            responses.put(KSResponse.KS_INVALID_PARAMS, String.format(StringUtils.getStringById(c,R.string.S_INVALID_PARAMS), KSResponse.KS_INVALID_PARAMS));
            responses.put(KSResponse.KS_INVALID_DB_CONNECTION_SERV, String.format(StringUtils.getStringById(c,R.string.S_INVALID_DB_CONNECTION_SERV), KSResponse.KS_INVALID_DB_CONNECTION_SERV));
            responses.put(KSResponse.KS_ENCRYPTYON_FAILURE_SERV, String.format(StringUtils.getStringById(c,R.string.S_ENCRYPTYON_FAILURE_SERV), KSResponse.KS_ENCRYPTYON_FAILURE_SERV));
            responses.put(KSResponse.KS_INVALID_URL_SERV, String.format(StringUtils.getStringById(c,R.string.S_INVALID_URL_SERV), KSResponse.KS_INVALID_URL_SERV));
            responses.put(KSResponse.KS_INVALID_PURCHASE_SERV, String.format(StringUtils.getStringById(c,R.string.S_INVALID_PURCHASE_SERV), KSResponse.KS_INVALID_PURCHASE_SERV));
            responses.put(KSResponse.KS_INVALID_USERNAME_SERV, StringUtils.getStringById(c,R.string.S_INVALID_USERNAME_SERV));
            responses.put(KSResponse.KS_ALREADY_CONFIRMED_SERV, StringUtils.getStringById(c,R.string.S_ALREADY_CONFIRMED_SERV));
            responses.put(KSResponse.KS_LOGIN_ATTEMPTS_EXCEEDED_SERV, StringUtils.getStringById(c,R.string.S_LOGIN_ATTEMPTS_EXCEEDED_SERV));
            responses.put(KSResponse.KS_TOO_MUCH_REGS, StringUtils.getStringById(c,R.string.S_TOO_MUCH_REGS));
            responses.put(KSResponse.KS_TOO_MUCH_MAIL, StringUtils.getStringById(c,R.string.S_TOO_MUCH_MAIL));
            responses.put(KSResponse.KS_TOO_MANY_DEVICES, StringUtils.getStringById(c,R.string.S_TOO_MANY_DEVICES));
            responses.put(KSResponse.KS_USER_ALREADY_EXIST, StringUtils.getStringById(c,R.string.S_USER_ALREADY_EXIST));
            responses.put(KSResponse.KS_NEED_CONFIRM_EMAIL, StringUtils.getStringById(c,R.string.S_NEED_CONFIRM_EMAIL));
            responses.put(KSResponse.KS_ACCOUNT_CANT_BE_USED, StringUtils.getStringById(c,R.string.S_ACCOUNT_CANT_BE_USED));
            responses.put(KSResponse.KS_USER_BANNED, StringUtils.getStringById(c,R.string.S_USER_BANNED));
            responses.put(KSResponse.KS_USER_DELETED, StringUtils.getStringById(c,R.string.S_USER_DELETED));
            responses.put(KSResponse.KS_PROFILE_IS_INCORRECT, StringUtils.getStringById(c,R.string.S_PROFILE_IS_INCORRECT));

            // The entries below cover the unknown, unexpected-response, session, login, proxy,
            // two-factor and social sign-in codes defined in KSResponse.
            responses.put(KSResponse.KS_ERROR_UNKNOWN, StringUtils.getStringById(c,R.string.VPNU_ERROR_UNKNOWN));
            responses.put(KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE, StringUtils.getStringById(c,R.string.VPNU_UNEXPECTED_SERVER_RESPONSE));
            responses.put(KSResponse.KS_ERROR_NOT_SUPPORTED, StringUtils.getStringById(c,R.string.VPNU_NOT_SUPPORTED));
            responses.put(KSResponse.KS_ERROR_INVALID_CREDENTIALS, StringUtils.getStringById(c,R.string.VPNU_ERROR_INVALID_CREDENTIALS));
            responses.put(KSResponse.KS_ERROR_SERVER_ITEM_REGION_EMPTY, StringUtils.getStringById(c,R.string.VPNU_SERVER_ITEM_REGION_EMPTY));
            responses.put(KSResponse.KS_ERROR_SESSION_DEATH_CANT_RECOVER, StringUtils.getStringById(c,R.string.VPNU_SESSION_DEATH_CANT_RECOVER));
            responses.put(KSResponse.KS_ERROR_NOT_LOGGED_IN, StringUtils.getStringById(c,R.string.VPNU_LOGINPASS_EMPTY));
            responses.put(KSResponse.KS_PROXY_AUTHENTICATION_REQUIRED_CODE, StringUtils.getStringById(c,R.string.S_VPNU_PROXY_AUTHENTICATION_REQUIRED_CODE));
            responses.put(KSResponse.WRONG_TFA_TOKEN, StringUtils.getStringById(c,R.string.S_INVALID_2FA_TOKEN));
            responses.put(KSResponse.WRONG_TFA_RECOVERY, StringUtils.getStringById(c,R.string.S_INVALID_2FA_BACKUP_CODE));
            responses.put(KSResponse.CONFIRMATION_WRONG_TOKEN, "Invalid code!"); //todo fix it;
            responses.put(KSResponse.TFA_ATTEMPTS_EXCEEDED, StringUtils.getStringById(c,R.string.S_2FA_EXCEED_MAX_ATTEMPTS));
            responses.put(KSResponse.SOCIAL_OAUTH_ERROR, String.format(StringUtils.getStringById(c,R.string.S_AUTH_ERROR), KSResponse.SOCIAL_OAUTH_ERROR));
            // The two-factor too-many-emails code reuses the same text as KS_TOO_MUCH_MAIL.
            responses.put(KSResponse.TFA_TOO_MANY_EMAILS_SEND, StringUtils.getStringById(c,R.string.S_TOO_MUCH_MAIL));
            responses.put(KSResponse.SOCIAL_OAUTH_CANCELLED_ERROR, "Cancelled by user");

            responses.put(KSResponse.TFA_TOKEN_EXPIRED, StringUtils.getStringById(c, R.string.S_EXPIRED_2FA_TOKEN));
        }
        return responses;
    }
}
