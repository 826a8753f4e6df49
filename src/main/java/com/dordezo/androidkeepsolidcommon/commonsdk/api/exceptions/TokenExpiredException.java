package com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions;

/**
 * The stored refresh token has expired, so the account must sign in again.
 */
public class TokenExpiredException extends Exception {

    public TokenExpiredException(String message) {
        // Unlike KSException, the text is set directly rather than taken from a response.
        super(message);
    }
}
