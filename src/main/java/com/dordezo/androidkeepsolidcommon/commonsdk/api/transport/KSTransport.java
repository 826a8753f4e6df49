package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import android.accounts.AccountsException;
import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.TokenExpiredException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;

/**
 * Sends KSRequests and owns the authentication state (account, access token, refresh) that
 * requests with an access token depend on.
 */
public interface KSTransport {

    void trySetAccountByLogin(String userName) throws SecurityException, AccountsException, TokenExpiredException;

    /**
     * The declared NullPointerException signals that calling this without auth data may fail that
     * way.
     */
    void forceRefreshToken() throws KSException, NullPointerException;
    void clearAuthData();

    boolean isHasAuthData();

    Context getContext();

    /**
     * Set factory for your custom request
     * @param reqBuilder - custom request factory
     */
    void setRequestBuilder(KSRequestBuilder reqBuilder);
    KSRequestBuilder getRequestBuilder();

    /**
     * Set delegate for social authentication
     * @param delegate - social auth delegate
     */
    void setAuthDelegate(KSSocialAuthDelegate delegate);
    KSSocialAuthDelegate getAuthDelegate();

    String getAccessToken();

    /**
     * Wait for response and return it
     * @param request ks request
     * @return - ks response with error code and message
     * @throws KSException
     */
    KSResponse sendRequest(KSRequest request) throws KSException;

    /**
     * Cancel all requests that is not ended
     */
    void cancelAllRequests();

    /**
     * Replaces how error responses get their user-facing messages, e.g.
     * KSDefaultLocalizedResponseProvider.
     */
    void setLocalizedResponseProvider(LocalizedResponseProvider localizedResponseProvider);

    /**
     * Get localized response message by response code, USE ONLY after errors, or to launch exceptions
     * @param responseCode code of response
     * @return exception with localized message, for example Internal Error
     */
    KSException getLocalizedException(int responseCode);


}
