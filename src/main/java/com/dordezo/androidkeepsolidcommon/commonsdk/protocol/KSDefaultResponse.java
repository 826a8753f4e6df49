/*
 * Mutable result code and message shared by the transport and its callers. The two constructor
 * forms differ only in where the message comes from: a given string, or an exception's message.
 * Success means the code equals KS_RESULT_CODE_SUCCESS, and the TFA check accepts NO_TFA_TOKEN or
 * TFA_ATTEMPTS_EXCEEDED.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

public class KSDefaultResponse implements KSResponse {
    private int responseCode;
    private String responseMsg;

    /**
     * The message starts as null.
     */
    public KSDefaultResponse(int responseCode) {
        this(responseCode, null);
    }

    public KSDefaultResponse(int responseCode, String responseMsg) {
        init(responseCode, responseMsg);
    }

    public KSDefaultResponse(Exception e, int responseCode) {
        init(e, responseCode);
    }

    public void init(int responseCode, String responseMsg) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }

    /**
     * The message is taken from the exception, so e must not be null.
     */
    public void init(Exception e, int responseCode) {
        this.responseCode = responseCode;
        this.responseMsg = e.getMessage();
    }


    @Override
    public String getResponseMessage() {
        return responseMsg;
    }

    @Override
    public void setResponseMessage(String message) {
        this.responseMsg = message;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void setResponseCode(int code) {
        this.responseCode = code;
    }

    @Override
    public boolean isResultSuccessful() {
        return responseCode == KS_RESULT_CODE_SUCCESS;
    }

    @Override
    public boolean isResultRequireTfa() {
        // No code passes both this check and isResultSuccessful unless the constants share a
        // value.
        return responseCode == NO_TFA_TOKEN || responseCode == TFA_ATTEMPTS_EXCEEDED;
    }
}
