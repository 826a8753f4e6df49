/*
 * Carries the tokens and extra values that a social provider returns, assembled through a fluent
 * Builder and turned into a JSON object by toJSON. newBuilder creates the instance up front, and
 * the inner Builder writes straight into it, so build hands back that same object rather than a
 * copy. swapSocialData can later replace the id and refresh tokens with newer non-empty values.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.entities.TFASocialRelatedData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OauthCredentials {

    private static final String LOG_TAG = "OauthCredentials";

    private OauthCredentials() { }

    private String accessToken;
    private String idToken;
    private String refreshToken;
    private String authCode;
    private String expirationDate;
    private Map<String, String> additionalParams;
    private List<String> permissions = null;

    public static Builder newBuilder() {
        // Builder is an inner class, so it is created on a fresh OauthCredentials and stays bound
        // to that one instance.
        return (new OauthCredentials()).new Builder();
    }

    public class Builder {

        private Builder() { }

        public Builder setAccessToken(String accessToken) {
            OauthCredentials.this.accessToken = accessToken;
            return this;
        }

        public Builder setAdditionalParams(Map<String, String> params) {
            OauthCredentials.this.additionalParams = params;
            return this;
        }

        public Builder setAuthCode(String authCode) {
            OauthCredentials.this.authCode = authCode;
            return this;
        }

        public Builder setExpirationDate(String expirationDate) {
            OauthCredentials.this.expirationDate = expirationDate;
            return this;
        }

        public Builder setIdToken(String idToken) {
            OauthCredentials.this.idToken = idToken;
            return this;
        }

        public Builder setPermissions(List<String> permissions) {
            OauthCredentials.this.permissions = permissions;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            OauthCredentials.this.refreshToken = refreshToken;
            return this;
        }

        /**
         * Returns the bound instance itself, so setters called after build, or a second call to
         * build, act on the same object.
         */
        public OauthCredentials build() {
            return OauthCredentials.this;
        }
    }

    /**
     * Null input is ignored, and only non-empty values overwrite the fields, so an empty token in
     * socialData keeps the current one.
     */
    public void swapSocialData(TFASocialRelatedData socialData){
        if(socialData == null) return;
        if(!TextUtils.isEmpty(socialData.getIdToken())) idToken = socialData.getIdToken();
        if(!TextUtils.isEmpty(socialData.getRefreshToken())) refreshToken = socialData.getRefreshToken();
    }

    public JSONObject toJSON() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // This key is always written, but org.json drops it when accessToken is null.
            json.put("accessToken", accessToken);

            if(permissions != null) json.put("permissions", new JSONArray(permissions));
            if(idToken != null) json.put("id_token", idToken);
            if(expirationDate != null) json.put("expirationDate", expirationDate);
            if(refreshToken != null) json.put("refresh_token", refreshToken);
            if(authCode != null) json.put("auth_code", authCode);

            // Additional params are written last, so a key such as "id_token" here overwrites the
            // field written above.
            if(additionalParams != null) {
                for(String paramKey : additionalParams.keySet()) {
                    json.put(paramKey, additionalParams.get(paramKey));
                }
            }
        } catch (Exception e) {
            // Any failure stops filling, and the partly built object is returned. json is created
            // before anything can throw, so the result is never null.
            e.printStackTrace();
        }
        return json;
    }
}
