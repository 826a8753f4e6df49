package com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the claims of a JWT-style token without verifying its signature.
 */
public class TokenData {
    private static final String LOG_TAG = TokenData.class.getSimpleName();

    private String authType;
    private JSONObject dataPayload;
    private long expiredTimeSeconds;

    /**
     * Throws IllegalArgumentException when fewer than three dot-separated parts exist,
     * JSONException when the payload is not JSON.
     */
    public TokenData(String token) throws IllegalArgumentException, JSONException {
        String[] parts = token.split("\\.");
        if (parts.length < 3) {
            throw new IllegalArgumentException("JWT token is not valid!");
        }

        // Only the middle segment is decoded; the header and signature are ignored. URL-safe
        // characters are mapped to the standard alphabet, so either form is read.
        byte[] data = Base64.decode(parts[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT);
        String payload = null;
        payload = new String(data);

        this.dataPayload = new JSONObject(payload);

        payload = dataPayload.toString();
        // -1 marks a token with no "exp" claim, which isExpired then treats as never expiring.
        expiredTimeSeconds = dataPayload.optLong("exp", -1);
        authType = dataPayload.optString("entry_point_type", "");
    }

    private static final String ALIAS_AUTH_KSID = "native";
    private static final String ALIAS_AUTH_FB = "facebook";
    private static final String ALIAS_AUTH_APPLE = "apple";
    private static final String ALIAS_AUTH_GOOGLE = "googleplus";


    // Maps the token's entry point alias to the numeric auth type; unknown aliases count as native
    public int getAuthType() {
        switch (authType) {
            case ALIAS_AUTH_KSID:
                return 0;
            case ALIAS_AUTH_FB:
                return 1;
            case ALIAS_AUTH_GOOGLE:
                return 2;
            case ALIAS_AUTH_APPLE:
                return 3;
        }

        return 0;
    }

    public JSONObject getDataPayload() {
        return dataPayload;
    }

    public long getExpiredTimeSeconds() {
        return expiredTimeSeconds;
    }

    /**
     * "exp" is in seconds, so it is scaled to milliseconds; e.g. exp 1000 expires at 1,000,000 ms,
     * inclusive.
     */
    public boolean isTokenExpired() {
        if (expiredTimeSeconds < 0) {
            return false;
        }

        return System.currentTimeMillis() >= expiredTimeSeconds * 1000L;

    }
}
