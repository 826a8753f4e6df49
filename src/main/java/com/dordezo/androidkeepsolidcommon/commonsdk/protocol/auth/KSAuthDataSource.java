/*
 * Holds one user's login, access and refresh tokens and guest flag, and stores them all as a
 * single JSON preference. It also builds the request that renews the session from the refresh
 * token. saveInstance serializes through toJSONObject, and getInstance reads the same key back
 * through the JSON constructor, so both sides rely on the key names below. An instance loaded from
 * preferences has no request builder or social delegate, so setRequestBuilder must be called
 * before buildUpdateSessionRequest.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class KSAuthDataSource {

    private static final String JSON_LOGIN_KEY = "login";
    private static final String JSON_ACCESS_TOKEN = "access_token";
    private static final String JSON_REFRESH_TOKEN = "refresh_token";
    private static final String JSON_GUEST_KEY = "isGuest";

    /**
     * Single preference key for the whole source, so saving again overwrites the previously stored
     * instance.
     */
    private static final String STORED_AUTH_DATA_SOURCE_KEY = "STORED_AUTH_DATA_SOURCE_KEY";

    private KSRequestBuilder requestBuilder;
    private String          login;
    private String          accessToken;
    private String          refreshToken;
    private KSSocialAuthDelegate authDelegate;
    private boolean         isGuest;

    /**
     * The access and refresh tokens start as null here, and the guest flag keeps its default of
     * false.
     */
    public KSAuthDataSource(KSRequestBuilder builder, String login){
        this.requestBuilder = builder;
        this.login = login;
    }

    /**
     * Restores the fields written by toJSONObject. login and refresh_token are read with
     * getString, so a missing key throws JSONException; access_token falls back to null and
     * isGuest falls back to false.
     */
    public KSAuthDataSource(JSONObject json) throws JSONException {

        this.login =        json.getString(JSON_LOGIN_KEY);
        this.accessToken = json.optString(JSON_ACCESS_TOKEN, null);
        this.refreshToken = json.getString(JSON_REFRESH_TOKEN);
        this.isGuest = json.optBoolean(JSON_GUEST_KEY, false);
    }

    /**
     * Returns null when nothing is stored under the key or when the stored JSON cannot be parsed.
     * The JSONException is printed and swallowed, so callers only ever see null.
     */
    public static KSAuthDataSource getInstance(){
        JSONObject object = KSPreferencesManager.getInstance().getJSONPreference(STORED_AUTH_DATA_SOURCE_KEY);

        KSAuthDataSource authDataSource = null;
        if(object != null) {
            try {
                authDataSource = new KSAuthDataSource(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authDataSource;
    }

    public static void removeInstance(){
        KSPreferencesManager.getInstance().clearPreference(STORED_AUTH_DATA_SOURCE_KEY);
    }

    /**
     * If serializing throws JSONException, it is printed and nothing is written, so the previously
     * stored value stays in place.
     */
    public static void saveInstance(KSAuthDataSource instance){

        JSONObject object = null;
        try {
            object = instance.toJSONObject();
            KSPreferencesManager.getInstance().saveJSONPreference(STORED_AUTH_DATA_SOURCE_KEY, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject toJSONObject() throws JSONException {

        JSONObject json = new JSONObject();
        json.put(JSON_LOGIN_KEY, login);
        json.put(JSON_GUEST_KEY, isGuest);
        // A null refresh token is left out of the JSON, so on reload the constructor's getString
        // throws and getInstance returns null.
        if(refreshToken != null) json.put(JSON_REFRESH_TOKEN, refreshToken);
        // org.json removes the key when the value is null, so a null access token is simply absent
        // and reloads as null through optString.
        json.put(JSON_ACCESS_TOKEN, accessToken);

        return json;
    }

    public KSRequest buildUpdateSessionRequest() throws KSException {

        KSRequest request = this.requestBuilder.buildAuthRequest("refresh_token_login");
        request.putParameterObject(JSON_REFRESH_TOKEN, refreshToken);
        // The request is marked not to use the access token; the refresh token travels as its
        // parameter instead.
        request.setUseAccessToken(false);

        return request;
    }


    //getters, setters

    public String getAccessToken() {
        return accessToken;
    }

    public KSSocialAuthDelegate getAuthDelegate() {
        return authDelegate;
    }

    public String getLogin() {
        return login;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public void setAuthDelegate(KSSocialAuthDelegate authDelegate) { this.authDelegate = authDelegate; }

    public void setGuest(boolean guest) { isGuest = guest; }

    public void setLogin(String login) { this.login = login; }

    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }

    public void setRequestBuilder(KSRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }
}
