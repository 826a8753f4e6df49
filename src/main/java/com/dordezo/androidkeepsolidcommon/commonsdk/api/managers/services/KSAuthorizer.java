/*
 * Declares the ways to sign in, register, migrate and sign out: username and password with an
 * optional two-factor step, an xauth token, temporary logins (plain or from purchase data), and
 * social providers through a KSSocialAuthDelegate. Most operations come as a blocking method that
 * throws KSException plus an async twin that returns a Future and reports to a VPNUCallback. The
 * int constants name the auth types and the two-factor types passed as tfaType.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSTFAException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

public interface KSAuthorizer {

    /**
     * Auth type codes, running from 0 to 3.
     */
    int AUTH_TYPE_KSID = 0;
    int AUTH_TYPE_FB = 1;
    int AUTH_TYPE_GOOGLE = 2;
    int AUTH_TYPE_APPLE = 3;

    /**
     * Two-factor type codes, used for tfaType parameters and for isTfaTypeSupported. The recovery
     * code is 10, not the next number in sequence, so code must not treat these values as a
     * contiguous range.
     */
    int TFA_TYPE_FIDO2 = 1;
    int TFA_TYPE_GAUTH = 2;
    int TFA_TYPE_DORDEZO = 3;
    int TFA_TYPE_RECOVERY = 10;

    ArrayList<Integer> getSupportedTfaMethods();

    boolean isTfaTypeSupported(@TFAType int type);

    /**
     * KSTFAException is declared alongside KSException, so callers can handle a two-factor outcome
     * apart from other failures.
     */
    KSAccountUserInfo authorizeWithLogin(String username, String password) throws KSException, KSTFAException;

    /**
     * tfaType takes one of the TFA_TYPE_ constants, and deviceInfoJSON is passed as a raw string
     * rather than a parsed object.
     */
    KSAccountUserInfo authorizeWithTFA(String username, String password, int tfaType, String deviceInfoJSON) throws KSException, KSTFAException;

    Future<KSAccountUserInfo> authorizeAsync(String username, String password, VPNUCallback<KSAccountUserInfo> callback);

    Future<KSAccountUserInfo> authorizeTFAAsync(String username, String password, int tfaType, String deviceInfoJSON, VPNUCallback<KSAccountUserInfo> callback);

    /**
     * Deprecated together with authorizeFullAsync; unlike authorizeWithLogin, it declares only
     * KSException.
     */
    @Deprecated
    KSAccountUserInfo authorizeWithLoginFull(String username, String password) throws KSException;

    @Deprecated
    Future<KSAccountUserInfo> authorizeFullAsync(String username, String password, VPNUCallback<KSAccountUserInfo> callback);

    KSAccountUserInfo authorizeXauth(String xAuthToken) throws KSException;

    Future<KSAccountUserInfo> authorizeXauthAsync(String xAuthToken, VPNUCallback<KSAccountUserInfo> callback);

    KSAccountUserInfo authorizeWithTemporaryLogin(String login) throws KSException;

    Future<KSAccountUserInfo> authorizeWithTemporaryLoginAsync(String login, VPNUCallback<KSAccountUserInfo> callback);

    /**
     * Takes purchase data as a JSONObject instead of a login string.
     */
    KSAccountUserInfo authorizeWithTemporaryLoginByPurchase(JSONObject data) throws KSException;

    Future<KSAccountUserInfo> authorizeWithTemporaryLoginByPurchaseAsync(JSONObject data, VPNUCallback<KSAccountUserInfo> callback);

    /**
     * rejectIfExist is passed along with the migration. The social variant below takes a delegate
     * and token in place of login and password and has no async form.
     */
    KSAccountUserInfo migrateFromTemporaryLogin(String temporaryLogin, String login, String password, boolean rejectIfExist) throws KSException;

    Future<KSAccountUserInfo> migrateFromTemporaryLoginAsync(String temporaryLogin, String login, String password, boolean rejectIfExist, VPNUCallback<KSAccountUserInfo> callback);

    KSAccountUserInfo migrateFromTemporaryLoginSocial(String temporaryLogin, KSSocialAuthDelegate socialDelegate, String socialToken, boolean rejectIfExist) throws KSException;

    /**
     * registerWithLogin and registerAsync are each overloaded with and without promoCode, and the
     * overloads differ only in that argument.
     */
    KSAccountUserInfo registerWithLogin(String username, String password, boolean sendRegistrationNotice) throws KSException;

    Future<KSAccountUserInfo> registerAsync(String username, String password, boolean sendRegistrationNotice, String promoCode, VPNUCallback<KSAccountUserInfo> callback);

    KSAccountUserInfo registerWithLogin(String username, String password, boolean sendRegistrationNotice, String promoCode) throws KSException;

    Future<KSAccountUserInfo> registerAsync(String username, String password, boolean sendRegistrationNotice, VPNUCallback<KSAccountUserInfo> callback);

    KSAccountUserInfo registerWithTemporaryLogin(String temporaryLogin, String password) throws KSException;

    Future<KSAccountUserInfo> registerWithTemporaryLoginAsync(String temporaryLogin, String password, VPNUCallback<KSAccountUserInfo> callback);

    boolean requestKSTFATokenEmail(String username) throws KSException;

    Future<Boolean> requestKSTFATokenEmailAsync(String username, VPNUCallback<Boolean> callback);

    boolean resendConfirmationEmailForLogin(String login) throws KSException;

    Future<Boolean> resendConfirmationEmailForLoginAsync(String login, VPNUCallback<Boolean> callback);

    /**
     * refreshToken returns nothing and has no async form, so a failure shows up only as a
     * KSException.
     */
    void refreshToken() throws KSException;

    boolean recoverPassword(String username) throws KSException;

    Future<Boolean> recoverPasswordAsync(String username, VPNUCallback<Boolean> callback);

    /**
     * isAuthorized declares no exception, unlike logOut.
     */
    boolean isAuthorized();

    boolean logOut() throws KSException;

    Future<Boolean> logOutAsync(VPNUCallback<Boolean> callback);

    KSAccountUserInfo loginSocial(KSSocialAuthDelegate socialDelegate) throws KSException, KSTFAException;

    /**
     * tfaType is a boxed Integer here, unlike the int in authorizeWithTFA, so callers may pass
     * null.
     */
    KSAccountUserInfo loginSocial(KSSocialAuthDelegate socialDelegate, Integer tfaType, String tfaCode) throws KSException, KSTFAException;

    Future<KSAccountUserInfo> loginSocialAsync(KSSocialAuthDelegate socialDelegate, VPNUCallback<KSAccountUserInfo> callback);

    Future<KSAccountUserInfo> loginSocialAsync(KSSocialAuthDelegate socialDelegate, Integer tfaType, String tfaCode, VPNUCallback<KSAccountUserInfo> callback);

    KSAccountUserInfo registerSocial(KSSocialAuthDelegate socialDelegate, String socialToken, boolean sendRegistrationNotice, String promoCode) throws KSException, KSTFAException;

    Future<KSAccountUserInfo> registerSocialAsync(KSSocialAuthDelegate socialDelegate, String socialToken, boolean sendRegistrationNotice, String promoCode, VPNUCallback<KSAccountUserInfo> callback);

    /**
     * SOURCE retention means the compiler discards both annotations and they are never visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AuthType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TFAType {
    }
}
