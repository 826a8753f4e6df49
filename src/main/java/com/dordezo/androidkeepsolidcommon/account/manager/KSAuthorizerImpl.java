/*
 * Authorizes a user against a remote auth API. It supports password, two-factor, social, temporary
 * device-based and purchase-based login, and also handles registration, migrating a temporary
 * account to a real one, logout, and password or confirmation emails. Most blocking methods build
 * a request with the cached request builder, send it through the transport, and either parse the
 * JSON reply into a KSAccountUserInfo or return the response's success flag. JSON parse failures
 * are rethrown as KSException with an unexpected-server-response code. Every async method ends in
 * asyncRunner.submit with a lambda that calls the matching blocking method, returning a Future.
 * The transport's auth delegate is shared state: social flows may install or reuse it, and logout
 * clears it.
 */
package com.dordezo.androidkeepsolidcommon.account.manager;

import android.accounts.AccountsException;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSTFAException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.TokenExpiredException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAuthorizer;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default implementation for KSAuthorizer protocol.
 */
public class KSAuthorizerImpl implements KSAuthorizer {

    /**
     * Every request goes through this transport. It also holds the auth state used here: the auth
     * delegate, stored auth data, forced token refresh and localized exceptions.
     */
    private KSTransport transport;
    /**
     * Taken from the transport once in the constructor, then used to build every request in this
     * class.
     */
    private final KSRequestBuilder requestBuilder;
    /**
     * Runs the async variants, each with the listener passed by the caller.
     */
    private CallbackExecutor asyncRunner;

    public KSAuthorizerImpl(KSTransport transport) {
        this.transport = transport;
        requestBuilder = transport.getRequestBuilder();
        // A new single-thread executor is created for each authorizer instance and handed to the
        // CallbackExecutor.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        asyncRunner = new CallbackExecutor(executorService);
    }

    /**
     * This and the other private Task methods only forward to a blocking method. The async methods
     * call them from lambdas given to asyncRunner, and their throws Exception clause lets any
     * checked failure escape into the submitted task.
     */
    private KSAccountUserInfo loginSocialTask(KSSocialAuthDelegate delegate)
            throws Exception {
        return loginSocial(delegate);
    }

    private KSAccountUserInfo loginSocialTfaTask(KSSocialAuthDelegate delegate, Integer tfaType, String tfaToken)
        throws Exception {
        return loginSocial(delegate, tfaType, tfaToken);
    }

    private KSAccountUserInfo registerSocialTask(KSSocialAuthDelegate delegate, String email, boolean subscribe, String affiliateClick)
            throws Exception {
        return registerSocial(delegate, email, subscribe, affiliateClick);
    }

    private KSAccountUserInfo authorizeTemporaryTask(String domain)
            throws Exception {
        return authorizeWithTemporaryLogin(domain);
    }

    private KSAccountUserInfo loginWithCredentialsTask(String login, String password)
            throws Exception {
        // Passing false selects the login_v2 endpoint with a top-level reply parse; loginFullTask
        // passes true for the nested userinfo variant.
        return sendLoginRequest(login, password, false, null, null);
    }

    private KSAccountUserInfo loginWithTfaTask(String login, String password, int tfaType, String tfaToken)
            throws Exception {
        return sendLoginRequest(login, password, false, tfaType, tfaToken);
    }

    private KSAccountUserInfo migrateTemporaryLoginTask(String domain, String login, String password, boolean subscribe)
            throws Exception {
        return migrateFromTemporaryLogin(domain, login, password, subscribe);
    }

    /**
     * Shared login path for the password and TFA methods. It validates input, builds either the
     * login or the login_v2 request, sends it, and parses the reply in the shape that endpoint
     * returns. Null tfaType and tfaToken leave the two-factor fields out of the request.
     */
    private KSAccountUserInfo sendLoginRequest(String login, String password, boolean doUserinfoRequest, Integer tfaType, String tfaToken)
            throws KSTFAException, KSException {
        // TextUtils.isEmpty is true for null or "", so a missing login or password fails locally
        // with a localized invalid-credentials exception and no request is sent.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            throw transport.getLocalizedException(KSResponse.KS_ERROR_INVALID_CREDENTIALS);
        }

        // prepare request
        KSRequest request = requestBuilder.buildAuthRequest(doUserinfoRequest ? "login" : "login_v2");
        request.putParameterObject("login", login);
        request.putParameterObject("password", password);
        request.putParameterObject("client_generation", "1");

        // The request carries the credentials itself, so no stored access token is attached. The
        // other pre-login requests below do the same.
        request.setUseAccessToken(false);
        // Each TFA field is added only when non-null. tfaType is sent as its decimal string, so a
        // type of 2 becomes "2".
        if (tfaType != null) {
            request.putParameterObject("tfa_type_id", String.valueOf(tfaType));
        }
        if (tfaToken != null) {
            request.putParameterObject("tfa_token", tfaToken);
        }

        KSResponse response = transport.sendRequest(request);


        // parse result
        LogUtils.prepareJson(response.getResponseMessage());
        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            KSAccountUserInfo accountUser;

            if (doUserinfoRequest) {
                // getJSONObject throws JSONException when "userinfo" is absent or not an object,
                // which the catch below turns into an unexpected-response KSException.
                JSONObject userInfo = jsonObject.getJSONObject("userinfo");
                // The nested object is parsed with the two-argument constructor, while the
                // login_v2 branch uses the one-argument form on the top-level reply.
                accountUser = new KSAccountUserInfo(userInfo, true);
            } else {
                accountUser = new KSAccountUserInfo(jsonObject);
            }
            return accountUser;
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException is kept as the cause inside the KSDefaultResponse, so callers see
            // one exception type for any unparsable reply.
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }
    }

    private KSAccountUserInfo registerLoginTask(String login, String password, boolean subscribe, String click)
            throws Exception {
        return registerWithLogin(login, password, subscribe, click);
    }

    private KSAccountUserInfo authorizeTemporaryByPurchaseTask(JSONObject purchaseDetails)
            throws Exception {
        return authorizeWithTemporaryLoginByPurchase(purchaseDetails);
    }

    private KSAccountUserInfo authorizeXauthTask(String accessToken)
            throws Exception {
        return authorizeXauth(accessToken);
    }

    private KSAccountUserInfo loginFullTask(String login, String password)
            throws Exception {
        // true selects the "login" endpoint and the nested userinfo parse.
        return sendLoginRequest(login, password, true, null, null);
    }

    private KSAccountUserInfo registerTemporaryTask(String domain, String click)
            throws Exception {
        return registerWithTemporaryLogin(domain, click);
    }

    private Boolean recoverPasswordTask(String login)
            throws Exception {
        return recoverPassword(login);
    }

    private Boolean requestTfaTokenEmailTask(String login)
            throws Exception {
        return requestKSTFATokenEmail(login);
    }

    private Boolean resendConfirmationTask(String login)
            throws Exception {
        return resendConfirmationEmailForLogin(login);
    }

    @Override
    public Future<KSAccountUserInfo> authorizeAsync(final String login, final String password, VPNUCallback<KSAccountUserInfo> listener) {
        // Returns the Future from asyncRunner; the blocking login runs inside the submitted
        // lambda, so the caller's thread does no network work.
        return asyncRunner.submit(() -> loginWithCredentialsTask(login, password), listener);
    }

    @Override
    public Future<KSAccountUserInfo> authorizeFullAsync(final String login, final String password, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> loginFullTask(login, password), listener);
    }

    @Override
    public Future<KSAccountUserInfo> authorizeTFAAsync(final String login, final String password, final int tfaType, final String tfaToken, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> loginWithTfaTask(login, password, tfaType, tfaToken), listener);
    }

    @Override
    public KSAccountUserInfo authorizeWithLogin(String login, String password)
            throws KSException, KSTFAException {
        // Same call as loginWithCredentialsTask, run on the caller's thread.
        return sendLoginRequest(login, password, false, null, null);
    }

    @Override
    public KSAccountUserInfo authorizeWithLoginFull(String login, String password)
            throws KSException {
        // The full variant: it uses the "login" endpoint and reads user data from the nested
        // "userinfo" object.
        return sendLoginRequest(login, password, true, null, null);
    }

    @Override
    public KSAccountUserInfo authorizeWithTFA(String login, String password, int tfaType, String tfaToken)
            throws KSException, KSTFAException {
        // Because tfaType is a primitive int, it is boxed to a non-null Integer and tfa_type_id is
        // always sent; tfaToken is still omitted when null.
        return sendLoginRequest(login, password, false, tfaType, tfaToken);
    }

    @Override
    public KSAccountUserInfo authorizeWithTemporaryLogin(String domain)
            throws KSException {

        // split drops trailing empty strings, so the domain needs at least one dot with text after
        // it. For example, "example" gives 1 part and "host." gives 1, so both throw;
        // "example.com" gives 2 and passes. A null domain throws NullPointerException here.
        if (domain.split("\\.").length <= 1) {
            throw new KSException(new KSDefaultResponse(-999, "Wrong domain for temporary login!"));
        }

        String deviceId = SXDevAppInfoManager.deviceID();
        String login = "newapple" + deviceId + "@" + domain;
        String password = deviceId;
        // Uses the ordinary login_v2 path, including its empty-credential check.
        return authorizeWithLogin(login, password);
    }

    @Override
    public Future<KSAccountUserInfo> authorizeWithTemporaryLoginAsync(final String domain, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> authorizeTemporaryTask(domain), listener);
    }

    @Override
    public KSAccountUserInfo authorizeWithTemporaryLoginByPurchase(JSONObject purchaseDetails)
            throws KSException {
        // Uses store purchase data instead of credentials, so no login or password is sent.
        KSRequest request = requestBuilder.buildAuthRequest("purchase_login");
        purchaseDetails.toString();
        // optString never returns null for a missing key, so every absent field is sent as "".
        request.putParameterObject("packageName", purchaseDetails.optString("packageName", ""));
        // The purchase token is read from "token" first and falls back to "purchaseToken"; if both
        // are missing, the fallback's "" is sent.
        request.putParameterObject("purchaseToken", purchaseDetails.optString("token", purchaseDetails.optString("purchaseToken")));
        request.putParameterObject("productId", purchaseDetails.optString("productId"));

        // No access token is attached, as in the other pre-login requests.
        request.setUseAccessToken(false);
        KSResponse response = transport.sendRequest(request);
        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            return new KSAccountUserInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }
    }

    @Override
    public Future<KSAccountUserInfo> authorizeWithTemporaryLoginByPurchaseAsync(final JSONObject purchaseDetails, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> authorizeTemporaryByPurchaseTask(purchaseDetails), listener);
    }

    @Override
    public KSAccountUserInfo authorizeXauth(String accessToken)
            throws KSException {

        try {
            // Each failure from setting up the account maps to its own KSException code: no
            // account, missing permission, or an expired token that cannot be recovered.
            transport.trySetAccountByLogin(accessToken);
        } catch (AccountsException e) {
            throw new KSException(new KSDefaultResponse(KSResponse.AUTH_MANAGER_NO_ACCOUNT));
        } catch (SecurityException e) {
            throw new KSException(new KSDefaultResponse(KSResponse.AUTH_MANAGER_DONT_HAVE_PERMISSION));
        } catch (TokenExpiredException e) {
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_SESSION_DEATH_CANT_RECOVER));
        }

        // Forces a token refresh after the account is set and before the userinfo request below.
        refreshToken();

        // Unlike the pre-login requests, this one never calls setUseAccessToken(false), so it
        // keeps the builder's default token handling for the session set up above.
        KSRequest request = requestBuilder.buildAuthRequest("userinfo");
        KSResponse response = transport.sendRequest(request);

        LogUtils.prepareJson(response.getResponseMessage());
        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            // A missing or non-object "userinfo" raises JSONException and becomes an
            // unexpected-response KSException.
            JSONObject userInfo = jsonObject.getJSONObject("userinfo");
            return new KSAccountUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }
    }

    @Override
    public Future<KSAccountUserInfo> authorizeXauthAsync(final String accessToken, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> authorizeXauthTask(accessToken), listener);
    }

    @Override
    public ArrayList<Integer> getSupportedTfaMethods() {
        // Returns a new list on each call, so callers may change it without affecting later calls.
        ArrayList<Integer> result = new ArrayList<Integer>();
        result.add(TFA_TYPE_GAUTH);
        result.add(TFA_TYPE_DORDEZO);
        result.add(TFA_TYPE_RECOVERY);
        return result;
    }

    @Override
    public boolean isAuthorized() {
        return transport.isHasAuthData();
    }

    @Override
    public boolean isTfaTypeSupported(int tfaType) {
        // Accepts exactly the three types that getSupportedTfaMethods lists; the two must be kept
        // in step.
        return (tfaType == TFA_TYPE_GAUTH
                || tfaType == TFA_TYPE_DORDEZO
                || tfaType == TFA_TYPE_RECOVERY);
    }

    @Override
    public boolean logOut() throws KSException {

        // Pending requests are cancelled before the logout request is built and sent.
        transport.cancelAllRequests();
        KSRequest request = requestBuilder.buildAuthRequest("logout");
        KSResponse response;
        // Local sign-out happens in finally, so the social delegate is logged out and auth data
        // cleared even when sendRequest throws. In that case the exception propagates and nothing
        // is returned.
        try {
            response = transport.sendRequest(request);
        } finally {
            if (transport.getAuthDelegate() != null) {
                // The delegate is logged out before it is detached; once it is set to null below,
                // it can no longer be reached through the transport.
                transport.getAuthDelegate().logout();
            }
            transport.clearAuthData();
            transport.setAuthDelegate(null);
        }
        // Reached only when sendRequest returned; the local state is already cleared whatever this
        // flag says.
        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> logOutAsync(VPNUCallback<Boolean> listener) {
        return asyncRunner.submit(this::logOut, listener);
    }

    @Override
    public KSAccountUserInfo loginSocial(KSSocialAuthDelegate delegate) throws KSException, KSTFAException {
        // Null TFA arguments leave tfa_type_id and tfa_token out of the social login request.
        return loginSocial(delegate, null, null);
    }

    @Override
    public KSAccountUserInfo loginSocial(KSSocialAuthDelegate socialDelegate, Integer tfaType, String tfaToken) throws KSException, KSTFAException {

        KSSocialAuthDelegate.Response socialResponse;
        // A delegate already on the transport takes priority and its last response is reused.
        // Otherwise the given delegate is installed and its own last response is checked.
        if (transport.getAuthDelegate() != null) {
            socialResponse = transport.getAuthDelegate().getLastResponse();
        } else {
            transport.setAuthDelegate(socialDelegate);
            socialResponse = socialDelegate.getLastResponse();
        }

        // With no saved response, the given delegate replaces any installed one and runs a fresh
        // authorization.
        if (socialResponse == null) {
            transport.setAuthDelegate(socialDelegate);
            socialResponse = socialDelegate.performAuthorization();
        }

        // A null result after authorization is reported as a general OAuth error. A user cancel is
        // checked next and given its own cancellation code.
        if (socialResponse == null) {
            throw transport.getLocalizedException(KSResponse.SOCIAL_OAUTH_ERROR);
        }

        if (socialResponse.isUserCancelled()) {
            throw transport.getLocalizedException(KSResponse.SOCIAL_OAUTH_CANCELLED_ERROR);
        }


        // login
        KSRequest request = requestBuilder.buildAuthRequest("social_login_only_v2");
        // The service alias and login version always come from the socialDelegate argument, even
        // when the response was taken from the transport's delegate.
        request.putParameterObject("oauthservice", socialDelegate.getOauthAlias());
        // The OAuth credentials are sent as a JSON string, not as separate parameters.
        request.putParameterObject("oauthcredentials", socialResponse.getOauthcredentials().toJSON().toString());
        request.putParameterObject("social_login_version", String.valueOf(socialDelegate.getSocialLoginVersion()));
        request.putParameterObject("login", socialResponse.getUserEmail());
        // Sent with the same client_generation value "1" used by the password login.
        request.putParameterObject("client_generation", "1");

        if (tfaType != null) {
            request.putParameterObject("tfa_type_id", String.valueOf(tfaType));
        }
        if (tfaToken != null) {
            request.putParameterObject("tfa_token", tfaToken);
        }
        // The social credentials replace any stored access token for this request.
        request.setUseAccessToken(false);
        KSResponse response = transport.sendRequest(request);

        KSAccountUserInfo accountUser;

        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            accountUser = new KSAccountUserInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }

        // The saved response is cleared only after the reply parsed. A failed attempt leaves it in
        // place, so a later call, such as a retry with TFA fields, can pick it up through
        // getLastResponse.
        socialDelegate.cleanLastResponse();
        return accountUser;
    }

    @Override
    public Future<KSAccountUserInfo> loginSocialAsync(KSSocialAuthDelegate socialDelegate, VPNUCallback<KSAccountUserInfo> listener) {

        return asyncRunner.submit(() -> loginSocialTask(socialDelegate),
                listener);
    }

    @Override
    public Future<KSAccountUserInfo> loginSocialAsync(KSSocialAuthDelegate socialDelegate, Integer tfaType, String tfaToken, VPNUCallback<KSAccountUserInfo> listener) {

        // Same as the plain social async call, but forwards the TFA type and token to the blocking
        // method.
        return asyncRunner.submit(() -> loginSocialTfaTask(socialDelegate, tfaType, tfaToken),
                listener);
    }

    @Override
    public KSAccountUserInfo migrateFromTemporaryLogin(String domain, String newLogin, String newPassword, boolean subscribe) throws KSException {

        // get temp credentials
        String oldLogin = KSPreferencesManager.getInstance().getPreference("LAST_GUEST_LOGIN_PREF");
        String oldPassword;
        if (!TextUtils.isEmpty(oldLogin)) {
            oldPassword = oldLogin.replace("newapple", "");
            oldPassword = oldPassword.replace("@" + domain, "");
        } else {
            oldPassword = SXDevAppInfoManager.deviceID();
            oldLogin = "newapple" + oldPassword + "@" + domain;
        }

        // The new credentials are checked only after the old ones are worked out, but still before
        // any request is sent.
        if (TextUtils.isEmpty(newLogin) || TextUtils.isEmpty(newPassword)) {
            throw transport.getLocalizedException(KSResponse.KS_ERROR_INVALID_CREDENTIALS);
        }

        // prepare request
        KSRequest request = requestBuilder.buildAuthRequest("exist_apple_v2");
        request.putParameterObject("login", newLogin);
        request.putParameterObject("password", newPassword);

        request.putParameterObject("loginold", oldLogin);
        request.putParameterObject("passwordold", oldPassword);
        // The flag is the inverse of subscribe: true sends "0" and false sends "1".
        request.putParameterObject("do_not_receive_marketing_emails", (!subscribe ? "1" : "0"));
        // Terms acceptance is always sent as "1".
        request.putParameterObject("i_agree_terms_and_conditions", "1");

        // send it
        request.setUseAccessToken(false);
        KSResponse response = transport.sendRequest(request);

        LogUtils.prepareJson(response.getResponseMessage());
        KSAccountUserInfo accountUser;

        // parse result
        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            accountUser = new KSAccountUserInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();

            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }
        // The stored guest login is cleared only after a parsable reply. A failed migration leaves
        // it in place for a retry.
        KSPreferencesManager.getInstance().clearPreference("LAST_GUEST_LOGIN_PREF");
        return accountUser;
    }

    @Override
    public Future<KSAccountUserInfo> migrateFromTemporaryLoginAsync(final String domain, final String newLogin, final String newPassword, final boolean subscribe, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> migrateTemporaryLoginTask(domain, newLogin, newPassword, subscribe), listener);
    }

    @Override
    public KSAccountUserInfo migrateFromTemporaryLoginSocial(String domain, KSSocialAuthDelegate socialDelegate, String userEmail, boolean subscribe) throws KSException {

        // get temp credentials
        String oldLogin = KSPreferencesManager.getInstance().getPreference("LAST_GUEST_LOGIN_PREF");
        String oldPassword;
        if (!TextUtils.isEmpty(oldLogin)) {
            oldPassword = oldLogin.replace("newapple", "");
            oldPassword = oldPassword.replace("@" + domain, "");
        } else {
            oldPassword = SXDevAppInfoManager.deviceID();
            oldLogin = "newapple" + oldPassword + "@" + domain;
        }

        KSSocialAuthDelegate.Response socialResponse;
        // As in the other social flows, a delegate on the transport takes priority. Here the
        // argument's saved response is read without installing that delegate, which is installed
        // only when a fresh authorization is needed.
        if (transport.getAuthDelegate() != null) {
            socialResponse = transport.getAuthDelegate().getLastResponse();
        } else {
            socialResponse = socialDelegate.getLastResponse();
        }
        if (socialResponse == null) {
            transport.setAuthDelegate(socialDelegate);
            socialResponse = socialDelegate.performAuthorization();
        }

        if (socialResponse == null) {
            throw transport.getLocalizedException(KSResponse.SOCIAL_OAUTH_ERROR);
        }

        KSRequest request = requestBuilder.buildAuthRequest("exist_apple_social_v2");
        request.putParameterObject("oauthservice", socialDelegate.getOauthAlias());
        request.putParameterObject("oauthcredentials", socialResponse.getOauthcredentials().toJSON().toString());
        request.putParameterObject("social_login_version", String.valueOf(socialDelegate.getSocialLoginVersion()));

        request.putParameterObject("loginold", oldLogin);
        request.putParameterObject("passwordold", oldPassword);
        // The flag is the inverse of subscribe, and terms acceptance is always "1".
        request.putParameterObject("do_not_receive_marketing_emails", (!subscribe ? "1" : "0"));
        request.putParameterObject("i_agree_terms_and_conditions", "1");
        // The email from the social provider is preferred; userEmail is used only when the
        // provider gave none.
        request.putParameterObject("login", !TextUtils.isEmpty(socialResponse.getUserEmail())
                ? socialResponse.getUserEmail()
                : userEmail);

        // send it
        request.setUseAccessToken(false);
        KSResponse response = transport.sendRequest(request);

        LogUtils.prepareJson(response.getResponseMessage());
        KSAccountUserInfo accountUser;
        // parse result
        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            accountUser = new KSAccountUserInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }

        // The guest login preference is cleared only once the reply has parsed.
        KSPreferencesManager.getInstance().clearPreference("LAST_GUEST_LOGIN_PREF");
        return accountUser;
    }

    @Override
    public boolean recoverPassword(String login)
            throws KSException {
        // An empty or null login fails locally before any request is sent.
        if (TextUtils.isEmpty(login)) {
            throw transport.getLocalizedException(KSResponse.KS_ERROR_INVALID_CREDENTIALS);
        }

        KSRequest request = requestBuilder.buildAuthRequest("recoveryaccountpasswordmailsend");
        request.putParameterObject("login", login);
        // No access token is attached; the recovery email is requested by login alone.
        request.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(request);
        // Returns the server's success flag; no reply body is parsed.
        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> recoverPasswordAsync(final String login, VPNUCallback<Boolean> listener) {
        return asyncRunner.submit(() -> recoverPasswordTask(login), listener);
    }

    @Override
    public void refreshToken() throws KSException {
        transport.forceRefreshToken();
    }

    @Override
    public Future<KSAccountUserInfo> registerAsync(String login, String password, boolean subscribe, VPNUCallback<KSAccountUserInfo> listener) {
        // The four-argument form passes a null affiliate click, so no affiliate_click parameter is
        // sent.
        return registerAsync(login, password, subscribe, null, listener);
    }

    @Override
    public Future<KSAccountUserInfo> registerAsync(final String login, final String password, final boolean subscribe, final String click, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> registerLoginTask(login, password, subscribe, click),
                listener);
    }

    @Override
    public KSAccountUserInfo registerSocial(KSSocialAuthDelegate socialDelegate, String userEmail, boolean subscribe, String click)
            throws KSException, KSTFAException {

        KSSocialAuthDelegate.Response socialResponse;
        // Uses the same delegate-selection order as migrateFromTemporaryLoginSocial: the
        // transport's delegate first, then the argument's saved response, then a fresh
        // authorization.
        if (transport.getAuthDelegate() != null) {
            socialResponse = transport.getAuthDelegate().getLastResponse();
        } else {
            socialResponse = socialDelegate.getLastResponse();
        }

        if (socialResponse == null) {
            transport.setAuthDelegate(socialDelegate);
            socialResponse = socialDelegate.performAuthorization();
        }

        if (socialResponse == null) {
            throw transport.getLocalizedException(KSResponse.SOCIAL_OAUTH_ERROR);
        }


        // registration
        KSRequest request = requestBuilder.buildAuthRequest("social_registration_only_v2");
        request.putParameterObject("oauthservice", socialDelegate.getOauthAlias());
        request.putParameterObject("oauthcredentials", socialResponse.getOauthcredentials().toJSON().toString());
        request.putParameterObject("social_login_version", String.valueOf(socialDelegate.getSocialLoginVersion()));

        // The flag is the inverse of subscribe: true sends "0" and false sends "1".
        request.putParameterObject("do_not_receive_marketing_emails", (!subscribe ? "1" : "0"));
        request.putParameterObject("i_agree_terms_and_conditions", "1");
        // affiliate_click is sent only for a non-empty click value.
        if (!TextUtils.isEmpty(click)) {
            request.putParameterObject("affiliate_click", click);
        }
        // The email from the social provider wins; userEmail is the fallback when the provider
        // returns none.
        request.putParameterObject("login", !TextUtils.isEmpty(socialResponse.getUserEmail()) ?
                socialResponse.getUserEmail() : userEmail);
        request.setUseAccessToken(false);
        KSResponse response = transport.sendRequest(request);

        KSAccountUserInfo accountUser;

        try {
            JSONObject jsonObject = new JSONObject(response.getResponseMessage());
            accountUser = new KSAccountUserInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(e, KSResponse.KS_ERROR_UNEXPECTED_SERVER_RESPONSE));
        }

        // As in loginSocial, the saved response is cleared only after a successful parse.
        socialDelegate.cleanLastResponse();
        return accountUser;
    }

    @Override
    public Future<KSAccountUserInfo> registerSocialAsync(KSSocialAuthDelegate socialDelegate, String userEmail, boolean subscribe, String click, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> registerSocialTask(socialDelegate, userEmail, subscribe, click),
                listener);
    }

    @Override
    public KSAccountUserInfo registerWithLogin(String login, String password, boolean subscribe) throws KSException {
        // Registers with no affiliate click.
        return registerWithLogin(login, password, subscribe, null);
    }

    @Override
    public KSAccountUserInfo registerWithLogin(String login, String password, boolean subscribe, String click) throws KSException {
        // Missing credentials fail locally before either the registration or the login request is
        // sent.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            throw transport.getLocalizedException(KSResponse.KS_ERROR_INVALID_CREDENTIALS);
        }

        // registration
        KSRequest request = requestBuilder.buildAuthRequest("register");
        request.putParameterObject("login", login);
        request.putParameterObject("password", password);
        // The inverted subscribe flag and fixed terms acceptance match the social registration.
        request.putParameterObject("do_not_receive_marketing_emails", (!subscribe ? "1" : "0"));
        request.putParameterObject("i_agree_terms_and_conditions", "1");
        // Same test as TextUtils.isEmpty: null and "" both skip the parameter.
        if (click != null && !click.equals("")) {
            request.putParameterObject("affiliate_click", click);
        }

        request.setUseAccessToken(false);
        // The registration reply is only logged, not parsed. The returned user info comes from the
        // follow-up login with the same credentials.
        KSResponse response = transport.sendRequest(request);

        LogUtils.prepareJson(response.getResponseMessage());

        // login
        return authorizeWithLogin(login, password);
    }

    @Override
    public KSAccountUserInfo registerWithTemporaryLogin(String domain, String click)
            throws KSException {

        // Applies the same one-dot domain rule as authorizeWithTemporaryLogin before anything is
        // sent.
        if (domain.split("\\.").length <= 1) {
            throw new KSException(new KSDefaultResponse(-999, "Wrong domain for temporary login!"));
        }

        // registration
        KSRequest request = requestBuilder.buildAuthRequest("newapple");
        String deviceId = SXDevAppInfoManager.deviceID();
        // Builds the same device-based login and password that authorizeWithTemporaryLogin
        // produces, so the follow-up login matches the account just registered.
        String login = "newapple" + deviceId + "@" + domain;
        String password = deviceId;

        request.putParameterObject("login", login);
        request.putParameterObject("password", password);

        // The affiliate click is sent only when non-empty.
        if (click != null && !click.equals("")) {
            request.putParameterObject("affiliate_click", click);
        }

        request.setUseAccessToken(false);
        KSResponse response = transport.sendRequest(request);

        // The reply is only logged; the result comes from the login that follows.
        LogUtils.prepareJson(response.getResponseMessage());

        // login
        return authorizeWithLogin(login, password);
    }

    @Override
    public Future<KSAccountUserInfo> registerWithTemporaryLoginAsync(final String domain, final String click, VPNUCallback<KSAccountUserInfo> listener) {
        return asyncRunner.submit(() -> registerTemporaryTask(domain, click),
                listener);
    }

    @Override
    public boolean requestKSTFATokenEmail(String login)
            throws KSException {

        // There is no empty-login check here. The value is sent under the key "username" rather
        // than "login".
        KSRequest request = requestBuilder.buildAuthRequest("confirmation_code_mail_send");
        request.putParameterObject("username", login);
        // Sent without an access token, like the other requests made before login.
        request.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(request);
        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> requestKSTFATokenEmailAsync(final String login, VPNUCallback<Boolean> listener) {
        return asyncRunner.submit(() -> requestTfaTokenEmailTask(login), listener);
    }

    @Override
    public boolean resendConfirmationEmailForLogin(String login)
            throws KSException {
        // An empty or null login fails locally with the invalid-credentials exception before any
        // request is sent.
        if (TextUtils.isEmpty(login)) {
            throw transport.getLocalizedException(KSResponse.KS_ERROR_INVALID_CREDENTIALS);
        }

        KSRequest request = requestBuilder.buildAuthRequest("confirmaccount_mailsend_new");
        request.putParameterObject("login", login);
        request.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(request);
        // Returns only the server's success flag; the reply body is not parsed.
        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> resendConfirmationEmailForLoginAsync(final String login, VPNUCallback<Boolean> listener) {
        return asyncRunner.submit(() -> resendConfirmationTask(login),
                listener);
    }
}
