/*
 * Sends requests synchronously through the HttpTransport singleton and turns the server's JSON
 * replies into KSResponse objects, keeping login state in a shared KSAuthDataSource. sendRequest
 * clones the request, attaches the stored access token when needed, resolves the base URL from the
 * endpoint type, starts the call with a ResponseHandler and then waits on a semaphore until the
 * handler's deliver runs. deliver passes readable replies through prepareServerResponse, which
 * reads the result code, stores tokens from login replies, refreshes the session and resends once
 * when the session has soured, and turns error bodies into messages. Failures other than TFA codes
 * go through the optional localizer. init must run before any request, since it stores the context
 * and initializes HttpTransport, and every non-success result reaches the caller as KSTFAException
 * or KSException.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import android.accounts.AccountsException;
import android.content.Context;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSTFAException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.TokenExpiredException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.LocalizedResponseProvider;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.KSAuthDataSource;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.HttpTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.AccountManagerHelper;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption.TokenData;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose fields (auth data, request builder, localizer) are shared by every caller of
 * getInstance.
 */
public class KSDefaultRequestTransport implements KSTransport {
    private static final String LOG_TAG = KSDefaultRequestTransport.class.getSimpleName();

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * get a single instance.
     */
    private static KSDefaultRequestTransport mInstance = null;

    /**
     * When true, tokens received in a login reply are persisted through
     * KSAuthDataSource.saveInstance; init sets it to true.
     */
    private boolean saveCredentialsEnabled;
    private Context context;
    private KSRequestBuilder requestBuilder;
    /**
     * Holds the login and the access and refresh tokens; null means not logged in (see
     * isHasAuthData), and clearAuthData sets it back to null.
     */
    private KSAuthDataSource authDataSource;
    private LocalizedResponseProvider localizedResponseProvider;

    private KSDefaultRequestTransport() {
    }

    public static synchronized KSDefaultRequestTransport getInstance() {
        if (mInstance == null) {
            mInstance = new KSDefaultRequestTransport();
        }

        return mInstance;
    }

    private boolean isSaveCredentialsEnabled() {
        return saveCredentialsEnabled;
    }

    private LocalizedResponseProvider getLocalizedResponseProvider() {
        return localizedResponseProvider;
    }

    /**
     * Returns the provider's version of the response, or the response unchanged when no provider
     * is set; init resets the provider to null, so setLocalizedResponseProvider has to be called
     * after init.
     */
    private KSResponse localizeRequestError(KSResponse result) {
        if (getLocalizedResponseProvider() != null) {
            return getLocalizedResponseProvider().getLocalizedResponse(result);
        }

        return result;
    }

    /**
     * Any endpoint type not listed, or a null base or custom URL, ends in KSException with
     * KS_ERROR_UNKNOWN rather than a null path.
     */
    private String getURLString(KSDefaultRequest request) throws KSException {
        String buildUrl = null;
        switch (request.getEndpointType()) {
            case VPNURequestEndpointTypeDordeZoAuth:
                buildUrl = HttpTransport.getAuthBaseUrl();
                break;
            case VPNURequestEndpointTypeServiceAPI:
                buildUrl = HttpTransport.getApiBaseUrl();
                break;
            case VPNURequestEndpointTypeDordeZoAPI:
                buildUrl = HttpTransport.getSimplexBaseUrl();
                break;
            case VPNURequestEndpointTypeCustom:
                buildUrl = request.getCustomUrl();
                break;
        }

        if (buildUrl == null) {
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN));
        }

        return buildUrl;
    }

    /**
     * Enabling saving also loads the stored auth data source if none is held yet.
     */
    private void setSaveCredentialsEnabled(boolean saveCredentialsEnabled) {
        this.saveCredentialsEnabled = saveCredentialsEnabled;
        if (saveCredentialsEnabled && authDataSource == null) {
            authDataSource = KSAuthDataSource.getInstance();
        }
    }

    /**
     * Looks for the code under "response", then "responce", then in the first entry of "errors";
     * for example {"errors":[{"code":701}]} gives 701. The result is -1 when none of these keys
     * exist, when the first error has no "code", or when reading fails, while an empty "errors"
     * array keeps the code already on result.
     */
    private int getRespCode(JSONObject responseJson, KSResponse result) {
        int respCode = -1;

        try {
            if (responseJson.has("response")) {
                respCode = responseJson.getInt("response");
            } else if (responseJson.has("responce")) {
                respCode = responseJson.getInt("responce");
            } else if (responseJson.has("errors")) {
                JSONArray errorsJSON = responseJson.getJSONArray("errors");
                if (errorsJSON.length() > 0) {
                    JSONObject errorJson = errorsJSON.getJSONObject(0);
                    if (errorJson.has("code")) {
                        respCode = errorJson.getInt("code");
                    }
                } else {
                    return result.getResponseCode();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return respCode;
    }

    /**
     * Rewrites the response in place from the JSON in its message, and may replace it with a new
     * response after a session refresh or a failure.
     */
    private KSResponse prepareServerResponse(KSDefaultRequest request, KSResponse result) {
        try {
            JSONObject responseJson = new JSONObject(result.getResponseMessage());

            String resultString;

            // A missing code (-1) falls through to the default branch and is treated as an error.
            int respCode = getRespCode(responseJson, result);
            switch (respCode) {
                case KSResponse.KS_RESULT_CODE_SUCCESS:
                    // A login reply: both tokens present means the session is taken over by this
                    // transport.
                    if (responseJson.has("access_token") && responseJson.has("refresh_token")) {
                        String username = responseJson.getString("username");
                        String sessionToken = responseJson.getString("access_token");
                        String refreshToken = responseJson.getString("refresh_token");
                        Boolean isGuest = null;
                        if (responseJson.has("is_guest"))
                            isGuest = responseJson.getBoolean("is_guest");

                        // Updates the login on the held data source instead of replacing it; a new
                        // one is created, bound to the current request builder, only when none is
                        // held.
                        if (authDataSource != null) {
                            authDataSource.setLogin(username);
                        } else {
                            authDataSource = new KSAuthDataSource(requestBuilder, username);
                        }

                        authDataSource.setAccessToken(sessionToken);
                        authDataSource.setRefreshToken(refreshToken);
                        if (isGuest != null) {
                            authDataSource.setGuest(isGuest);
                            // Guest usernames are also remembered in preferences under
                            // LAST_GUEST_LOGIN_PREF.
                            if (isGuest)
                                KSPreferencesManager.getInstance().savePreference("LAST_GUEST_LOGIN_PREF", username);
                        }

                        if (isSaveCredentialsEnabled()) {
                            KSAuthDataSource.saveInstance(authDataSource);
                        }

                        // Mirrors the new refresh token into the system account, when the login
                        // qualifies.
                        tryToSaveAccount();

                        // Token and session fields are stripped before the JSON goes back to the
                        // caller, so they are kept only in the auth data source.
                        responseJson.remove("access_token");
                        responseJson.remove("refresh_token");
                        responseJson.remove("ws_session");
                        responseJson.remove("ssi_saved_native_pass");
                        responseJson.remove("cryptokeys");
                        responseJson.remove("eventsession");
                    }

                    resultString = responseJson.toString();
                    break;
                // TFA codes are returned with the full JSON so the caller can read it; deliver
                // skips localizing them and sendRequest raises them as KSTFAException.
                case KSResponse.NO_TFA_TOKEN:
                case KSResponse.TFA_ATTEMPTS_EXCEEDED:
                    result.setResponseCode(respCode);
                    result.setResponseMessage(responseJson.toString());
                    return result;
                // Refreshes the session and resends the original request once. The action check
                // stops a failing refresh request from refreshing itself. Because sendRequest
                // throws on any non-success, a failed refresh or a failed resend lands in the
                // catch, which marks the session unrecoverable and clears the auth data.
                case KSResponse.KS_ERROR_SESSION_SOURED:
                    try {
                        if (authDataSource != null && !request.getAction().equals("refresh_token_login")) {
                            KSResponse updateSessionResult = sendRequest(authDataSource.buildUpdateSessionRequest());
                            if (updateSessionResult.isResultSuccessful()) {
                                result = sendRequest(request);
                            }
                        } else {
                            // No auth data is held, or the request that soured was itself the
                            // refresh.
                            result = new KSDefaultResponse(KSResponse.KS_ERROR_SESSION_DEATH_CANT_RECOVER);
                            clearAuthData();
                        }
                        return result;
                    } catch (KSException e) {
                        result = new KSDefaultResponse(KSResponse.KS_ERROR_SESSION_DEATH_CANT_RECOVER);
                        clearAuthData();
                    }
                    return result;
                // Other codes keep the server's code, and the message becomes the error text from
                // the body.
                default:
                    result.setResponseCode(respCode);
                    resultString = parseErrorResponseFromServer(responseJson);
            }

            result.setResponseMessage(resultString);
        } catch (Exception e) {
            e.printStackTrace();
            result = new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE);
        }

        return result;
    }

    /**
     * Prefers long_desc from the first "errors" entry, then the top-level "error" string, and
     * gives "" when neither key exists; null when "errors" is empty, its first entry has no
     * long_desc, or reading fails.
     */
    private String parseErrorResponseFromServer(JSONObject response) {
        try {
            if (response.has("errors")) {
                JSONArray errorsJSON = response.getJSONArray("errors");
                if (errorsJSON.length() > 0) {
                    JSONObject errorJson = errorsJSON.getJSONObject(0);
                    if (errorJson.has("long_desc")) {
                        return errorJson.getString("long_desc");
                    }
                }
            } else if (response.has("error"))
                return response.getString("error");
            else
                return "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resets the transport: reloads the stored auth data, enables credential saving and drops any
     * localizer, so anything set before init is lost.
     */
    public void init(Context context) {
        this.context = context;
        authDataSource = KSAuthDataSource.getInstance();
        saveCredentialsEnabled = true;
        localizedResponseProvider = null;
        HttpTransport.getInstance().init(context);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void trySetAccountByLogin(String login) throws SecurityException, AccountsException, TokenExpiredException {
        JSONObject accountInfoJSON = AccountManagerHelper.getAccountInfoJSON(context, login);
        if (accountInfoJSON == null) {
            throw new AccountsException("There is no account with provided login!");
        }

        KSAuthDataSource authDataSource;
        try {
            authDataSource = new KSAuthDataSource(accountInfoJSON);
        } catch (JSONException e) {
            throw new AccountsException("Retrieved Account seems to be broken.");
        }

        if (authDataSource.getRefreshToken() != null) {
            try {
                TokenData tokenData = new TokenData(authDataSource.getRefreshToken());
                if (tokenData.isTokenExpired()) {
                    throw new TokenExpiredException("RH Token is expired!");
                }
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // The current auth data is replaced only after every check has passed, and it is bound to
        // the current request builder.
        this.authDataSource = authDataSource;
        this.authDataSource.setRequestBuilder(getRequestBuilder());
    }

    /**
     * Only logins accepted by SXDevAppInfoManager are saved. authType stays 0 when the refresh
     * token cannot be decoded, and a SecurityException from the account manager is swallowed so
     * the login itself still succeeds.
     */
    private void tryToSaveAccount() {
        if (!SXDevAppInfoManager.isSuitableForXAuth(authDataSource.getLogin())) {
            return;
        }

        TokenData tokenData = null;
        try {
            tokenData = new TokenData(authDataSource.getRefreshToken());
        } catch (Exception ignored) {
        }

        int authType = 0;
        try {
            if (tokenData != null) {
                authType = tokenData.getAuthType();
            }
            AccountManagerHelper.saveAccount(context.getApplicationContext(), authDataSource.getLogin(), authType, authDataSource.getRefreshToken());
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Errors are ignored, including a NullPointerException when no auth data is held.
     */
    private void tryRemoveAccount() {
        if (!SXDevAppInfoManager.isSuitableForXAuth()) {
            return;
        }

        try {
            AccountManagerHelper.removeAccount(context.getApplicationContext(), authDataSource.getLogin());
        } catch (SecurityException ignored) {
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void setRequestBuilder(KSRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
        if (this.authDataSource != null) this.authDataSource.setRequestBuilder(requestBuilder);
    }

    @Override
    public KSRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    @Override
    public boolean isHasAuthData() {
        return authDataSource != null;
    }

    @Override
    public void setAuthDelegate(KSSocialAuthDelegate delegate) {
        if (authDataSource != null) authDataSource.setAuthDelegate(delegate);
    }

    @Override
    public KSSocialAuthDelegate getAuthDelegate() {
        if (authDataSource != null) {
            return authDataSource.getAuthDelegate();
        }
        return null;
    }


    @Override
    public String getAccessToken() {
        return null;
    }

    /**
     * Volley listener pair that stores the outcome as a KSResponse and then calls deliver once per
     * callback; the subclass in sendRequest uses deliver to release the waiting caller.
     */
    private abstract class ResponseHandler implements Response.Listener, Response.ErrorListener {
        private KSResponse response;
        public KSResponse getResponse() {
            return response;
        }

        public void setResponse(KSResponse response) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(VolleyError result) {
            // A failed HTTP reply whose body has both "errors" and "meta" is passed on as a
            // success, so prepareServerResponse reads the real code from the JSON; other bodies
            // keep the HTTP status and Volley's message, and no reply at all gives
            // KS_GENERAL_SERVER_ERROR.
            if (result != null && result.networkResponse != null) {
                // Decodes the body with the platform default charset.
                String responseString = new String(result.networkResponse.data);
                if (isErrorResponse(responseString)) {
                    response = new KSDefaultResponse(KSResponse.KS_RESULT_CODE_SUCCESS, responseString);
                } else {
                    response = new KSDefaultResponse(result.networkResponse.statusCode, result.getMessage());
                }
            } else {
                response = new KSDefaultResponse(KSResponse.KS_GENERAL_SERVER_ERROR);
            }


            deliver();
        }

        @Override
        public void onResponse(Object responseString) {
            // Expects the transport to deliver the body as a String; any other type fails the
            // cast.
            onBody((String) responseString);
        }

        /**
         * True only for a JSON object with both "errors" and "meta"; unparseable text gives false.
         */
        public boolean isErrorResponse(String json) {
            try {
                JSONObject response = new JSONObject(json);
                if (!response.has("errors")) {
                    return false;
                }

                if (!response.has("meta")) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public void onBody(String json) {
            response = new KSDefaultResponse(KSResponse.KS_RESULT_CODE_SUCCESS, json);

            deliver();
        }

        public abstract void deliver();

        public boolean isResponseSuccessful() {
            return response.isResultSuccessful();
        }
    }

    @Override
    public KSResponse sendRequest(KSRequest abstractRequest) throws KSException {
        KSResponse result;
        try {
            if (!(abstractRequest instanceof KSDefaultRequest)) {
                throw new IllegalArgumentException("Request must be generated by Request Builder!");
            }

            // Works on a clone so that attaching the token leaves the caller's request unchanged
            // and reusable, as in the resend after a session refresh.
            final KSDefaultRequest cloned = ((KSDefaultRequest) abstractRequest).clone();

            if (!cloned.isValidRequest()) {
                throw new IllegalArgumentException("Request must contain endpoint type and action!");
            }

            // A request that needs a token fails with KS_ERROR_NOT_LOGGED_IN, before any network
            // call, when no access token is held.
            if (cloned.isUseAccessToken()) {
                if (authDataSource != null && !TextUtils.isEmpty(authDataSource.getAccessToken())) {
                    cloned.setAccessToken(authDataSource.getAccessToken());
                } else {
                    throw getLocalizedException(KSResponse.KS_ERROR_NOT_LOGGED_IN);
                }
            }

            int httpMethod = cloned.getRequestMethod().value();
            String path = getURLString(cloned);
            HashMap<String, String> params = cloned.getParams();
            HashMap<String, String> headers = cloned.getHeaders();
            String tag = cloned.getTag();

            // A custom endpoint can supply an empty URL, which getURLString does not reject.
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("Endpoint type was not recognized!");
            }

            LogUtils.prepareJson(params.toString());
            LogUtils.prepareJson(headers.toString());

            // The single permit is taken up front, so the second acquire below waits until deliver
            // releases it; the calling thread must not be the one that runs the handler callbacks,
            // or the call never returns.
            final Semaphore semaphore = new Semaphore(1);
            semaphore.acquire();
            final ResponseHandler handler = new ResponseHandler() {
                @Override
                public void deliver() {
                    KSResponse result;

                    // Readable replies, including error bodies carrying "errors" and "meta", are
                    // parsed; transport failures keep their code.
                    if (isResponseSuccessful()) {
                        result = prepareServerResponse(cloned, getResponse());
                    } else {
                        result = getResponse();
                    }

                    if (!result.isResultSuccessful() && !result.isResultRequireTfa()) {
                        result = localizeRequestError(result);
                    }

                    setResponse(result);

                    semaphore.release();
                }
            };

            // Custom endpoints send their parameters as PARAMS, all other endpoints as BODY.
            HttpTransport.RequestParamMode paramMode = cloned.getEndpointType() == KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeCustom ? HttpTransport.RequestParamMode.PARAMS : HttpTransport.RequestParamMode.BODY;
            HttpTransport.getInstance().executeRequest(httpMethod, path, tag, params, headers, paramMode, handler, handler, true);
            // blocks until the handler has delivered the response
            semaphore.acquire();
            result = handler.getResponse();
        } catch (Exception e) {
            e.printStackTrace();

            if (e instanceof KSException) {
                result = ((KSException) e).getResponse();
            } else {
                result = new KSDefaultResponse(e, KSResponse.KS_ERROR_UNKNOWN);
            }
        }

        // Only success returns normally; TFA codes and every other code are thrown.
        if (result.isResultSuccessful()) {
            return result;
        }

        if (result.isResultRequireTfa()) {
            throw new KSTFAException(result);
        } else {
            throw new KSException(result);
        }
    }


    @Override
    public KSException getLocalizedException(int code) {
        return new KSException(localizeRequestError(new KSDefaultResponse(code)));
    }

    @Override
    public void setLocalizedResponseProvider(LocalizedResponseProvider provider) {
        localizedResponseProvider = provider;
    }

    @Override
    public void clearAuthData() {
        tryRemoveAccount();
        KSAuthDataSource.removeInstance();
        authDataSource = null;
    }

    /**
     * This method will force a refresh of the current account session.
     * Note that this will block current thread! So use it in background!
     */
    @Override
    public void forceRefreshToken() throws KSException, NullPointerException {
        // When the reply carries access_token and refresh_token, prepareServerResponse stores
        // them; a failed refresh is thrown as KSException.
        if (authDataSource != null && authDataSource.getRefreshToken() != null) {
            sendRequest(authDataSource.buildUpdateSessionRequest());
        } else {
            throw new NullPointerException("No auth data stored!");
        }
    }

    @Override
    public void cancelAllRequests() {
        HttpTransport.getInstance().cancelAll();
    }
}
