/*
 * Base class for social sign-in providers. A subclass reports its provider through getOauthType
 * and runs the actual sign-in in startSocialAuthorizationFlow. performAuthorization calls that
 * flow and caches the Response, which callers later read with getLastResponse or drop with
 * cleanLastResponse. The type code also selects the default version number and alias for each
 * provider.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class KSSocialAuthDelegate {

    @Retention(RetentionPolicy.SOURCE)
    protected @interface OAuthType {}
    
    protected static final int OAUTH_CUSTOM = 0;
    protected static final int OAUTH_FACEBOOK = 1;
    protected static final int OAUTH_GOOGLE = 2;
    protected static final int OAUTH_APPLE = 3;

    /**
     * Holds the last result from performAuthorization or setLastOauthResponse. It is null until
     * one of them runs, and again after cleanLastResponse.
     */
    private Response lastOauthResponse;

    public static class Response {

        private OauthCredentials oauthcredentials;
        private String userEmail;
        private boolean userCancelled;

        /**
         * The two-argument form records an attempt that the user did not cancel.
         */
        public Response(OauthCredentials oauthcredentials, String userEmail) {

            this(oauthcredentials, userEmail, false);
        }

        public Response(OauthCredentials oauthcredentials, String userEmail, boolean userCancelled) {

            this.oauthcredentials = oauthcredentials;
            this.userEmail = userEmail;
            this.userCancelled = userCancelled;
        }

        //getters

        public OauthCredentials getOauthcredentials() {
            return oauthcredentials;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public boolean isUserCancelled() {
            return userCancelled;
        }
    }

    public void cleanLastResponse(){ lastOauthResponse = null; }

    public Response getLastResponse(){ return lastOauthResponse; }

    protected abstract int getOauthType();

    /**
     * Maps the type code to a fixed version: Facebook 2, Google 4, Apple 1, and -1 for an unlisted
     * code. The custom type throws UnsupportedOperationException, so a custom subclass must
     * override this method.
     */
    public int getSocialLoginVersion(){
        switch(getOauthType()){
            case(OAUTH_CUSTOM):
                throw new UnsupportedOperationException("You must override this method for custom OAUTH type!");
            case(OAUTH_FACEBOOK):
                return 2;
            case(OAUTH_GOOGLE):
                return 4;
            case(OAUTH_APPLE):
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Uses the same dispatch as getSocialLoginVersion. For example, OAUTH_GOOGLE yields
     * "googleplus" and an unlisted code yields an empty string, while the custom type throws
     * unless overridden.
     */
    public String getOauthAlias(){
        switch(getOauthType()){
            case(OAUTH_CUSTOM):
                throw new UnsupportedOperationException("You must override this method for custom OAUTH type!");
            case(OAUTH_FACEBOOK):
                return "facebook";
            case(OAUTH_GOOGLE):
                return "googleplus";
            case(OAUTH_APPLE):
                return "apple";
            default:
                return "";
        }
    }

    public abstract void logout();

    public abstract String getUserLogin();

    protected abstract Response startSocialAuthorizationFlow();

    /**
     * Runs the subclass flow on the calling thread and stores its result, replacing any earlier
     * response even when the new one is null.
     */
    public Response performAuthorization(){
        lastOauthResponse = startSocialAuthorizationFlow();
        return lastOauthResponse;
    }

    public void setLastOauthResponse(Response lastOauthResponse){
        this.lastOauthResponse = lastOauthResponse;
    }
}
