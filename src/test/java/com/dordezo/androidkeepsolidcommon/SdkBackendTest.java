/*
 * Each test starts a new BackendStandIn and prepares the shared VPNUFacade with the app's id and
 * secret. It then stores the backend's URL as URL_ROTATOR_RESULTS, so SDK requests go to it.
 * Blocking SDK calls go through call, which runs them off the main thread, or through failure,
 * which hands back the KSException they throw. tearDown stops the backend unless a test has
 * already stopped it and cleared the field. The last tests check entity classes and utilities on
 * their own and send no requests.
 */
package com.dordezo.androidkeepsolidcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Parcel;

import com.draverix.vpn.MainLooper;
import com.dordezo.androidkeepsolidcommon.account.manager.PurchaseManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlRotatorResults;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.jni.UrlRotator;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption.KSDefaultCryptoManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption.TokenData;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils;
import com.dordezo.androidkeepsolidcommon.servers.VpnServersManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import standin.backend.BackendStandIn;

/**
 * The SDK's jobs through its own classes against the backend stand-in, which the SDK reaches
 * through its URL_ROTATOR_RESULTS setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkBackendTest {

    private static final String LOGIN = "user@example.com";
    private static final String PASSWORD = "secret-pass";

    private BackendStandIn backend;
    private VPNUFacade facade;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String appId = app.getString(R.string.vpnu_sdk_application_id);
        String secret = app.getString(R.string.vpnu_sdk_application_secret);
        // start is given port 0 and the base URL is read back from baseUrl below rather than built
        // here.
        backend = BackendStandIn.start(0, appId, secret);
        // getInstance hands back the shared facade, so every test prepares it again with the same
        // id and secret this test's backend was started with.
        facade = VPNUFacade.getInstance();
        facade.prepare(app, appId, secret, "1.1");
        String base = backend.baseUrl();
        // The same base URL fills all three UrlRotatorResults fields, so whichever one the SDK
        // picks leads to this test's backend.
        KSPreferencesManager.getInstance().saveJSONPreference("URL_ROTATOR_RESULTS",
                new UrlRotatorResults(base, base, base).toJson());
    }

    @After
    public void tearDown() {
        // The field is null when a test has already stopped the backend and cleared it, so stop is
        // never called twice.
        if (backend != null) backend.stop();
    }

    /** Runs a blocking SDK call off the main thread while the main looper delivers Volley's replies. */
    private <T> T call(Callable<T> job) throws Exception {
        return MainLooper.offMain(job);
    }

    /**
     * Returns the KSException the job throws; any other exception passes out of the test, and a
     * job that returns normally fails the test.
     */
    private KSException failure(Callable<?> job) throws Exception {
        try {
            call(job);
        } catch (KSException e) {
            return e;
        }
        fail("no KSException");
        // fail throws AssertionError, so this return is never reached.
        return null;
    }

    @Test
    public void signInAcceptsTheRightPasswordAndRejectsAWrongOne() throws Exception {
        call(() -> facade.getAuthorizer().registerWithLogin(LOGIN, PASSWORD, false));
        // Registering leaves the user signed in; clearing the transport's auth data signs them out
        // here, so the next authorizeWithLogin runs the full sign-in.
        facade.getRequestTransport().clearAuthData();

        KSAccountUserInfo user = call(() -> facade.getAuthorizer().authorizeWithLogin(LOGIN, PASSWORD));
        assertEquals(LOGIN, user.getUserName());
        assertTrue(facade.getAuthorizer().isAuthorized());

        // A wrong password must come back as a KSException with response code 302 and the
        // backend's message text.
        KSException wrong = failure(() -> facade.getAuthorizer().authorizeWithLogin(LOGIN, "wrong-pass"));
        assertEquals(302, wrong.getResponse().getResponseCode());
        assertEquals("Invalid email or password.", wrong.getMessage());
    }

    @Test
    public void accountStatusShowsTheTimeLeft() throws Exception {
        call(() -> facade.getAuthorizer().registerWithLogin(LOGIN, PASSWORD, false));

        KSAccountStatus status = call(() -> facade.getAccountManager().getStatus());
        // A delta of 5 seconds allows for the time that passes between creating the account and
        // reading its status.
        assertEquals(BackendStandIn.NEW_ACCOUNT_SECONDS, status.getSecondsLeft(), 5);
        assertTrue(status.getTimeLeftString(), status.getTimeLeftString().endsWith("min. left"));
    }

    @Test
    public void serverListIsParsed() throws Exception {
        call(() -> facade.getAuthorizer().registerWithLogin(LOGIN, PASSWORD, false));
        VpnServersManager servers = new VpnServersManager(facade.getRequestTransport());

        // The list must hold more than one server, with the optimal entry first, and the
        // recommended regions must be filled by the same fetch.
        List<VPNUServer> list = call(servers::getServers);
        assertTrue(list.size() > 1);
        assertTrue(list.get(0).isOptimal());
        assertFalse(servers.getRecommendedRegionsList().isEmpty());
    }

    @Test
    public void purchaseIsValidOnlyOnceTheStoreAllowedIt() throws Exception {
        call(() -> facade.getAuthorizer().registerWithLogin(LOGIN, PASSWORD, false));
        PurchaseManager purchases = (PurchaseManager) facade.getPurchaseManager();
        // The id "purchase-1" is the key that allowPurchase later names on the backend.
        KSPurchaseItem item = new KSPurchaseItem("{\"INAPP_PURCHASE_DATA\":\"{}\"}", "purchase-1", true);

        // Before allowPurchase, validation fails with response code 343; after it, the same item
        // validates to true.
        KSException unpaid = failure(() -> purchases.validatePurchaseItem(item));
        assertEquals(343, unpaid.getResponse().getResponseCode());

        backend.allowPurchase("purchase-1");
        assertTrue(call(() -> purchases.validatePurchaseItem(item)));
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheRequestResent() throws Exception {
        call(() -> facade.getAuthorizer().registerWithLogin(LOGIN, PASSWORD, false));
        // With the tokens expired on the backend, getStatus still returning time left and the user
        // still being authorized shows the request got through after the token was renewed.
        backend.expireAccessTokens();

        KSAccountStatus status = call(() -> facade.getAccountManager().getStatus());
        assertTrue(status.getSecondsLeft() > 0);
        assertTrue(facade.getAuthorizer().isAuthorized());
    }

    @Test
    public void anUnreachableBackendFailsTheRequestWithoutUrlRotation() throws Exception {
        // Every rotator URL points at the stopped backend, so no host answers, and the failure is
        // expected as response code 500.
        backend.stop();
        // Nulling the field keeps tearDown from stopping the backend a second time.
        backend = null;

        KSException down = failure(() -> facade.getAuthorizer().authorizeWithLogin(LOGIN, PASSWORD));
        assertEquals(500, down.getResponse().getResponseCode());
    }

    @Test
    public void logOutWithTheBackendDownStillSignsOutHere() throws Exception {
        call(() -> facade.getAuthorizer().registerWithLogin(LOGIN, PASSWORD, false));
        backend.stop();
        backend = null;

        // logOut throws because the backend is down, yet isAuthorized is false afterwards, so the
        // local sign-out happens regardless.
        failure(() -> facade.getAuthorizer().logOut());
        assertFalse(facade.getAuthorizer().isAuthorized());
    }

    @Test
    public void socialMigrationAbortedAtTheProviderFailsWithAnError() throws Exception {
        KSSocialAuthDelegate aborted = new KSSocialAuthDelegate() {
            @Override protected int getOauthType() { return OAUTH_FACEBOOK; }
            @Override public void logout() { }
            @Override public String getUserLogin() { return null; }
            // A null Response from the flow is how this delegate ends its provider step without a
            // result.
            @Override protected Response startSocialAuthorizationFlow() { return null; }
        };
        try {
            KSException error = failure(() -> facade.getAuthorizer()
                    .migrateFromTemporaryLoginSocial("example.com", aborted, LOGIN, false));
            // The aborted migration must surface as response code -1997.
            assertEquals(-1997, error.getResponse().getResponseCode());
        } finally {
            // Clearing the transport's auth delegate in finally, whether the assertion passed or
            // not, leaves the shared facade without it for later tests.
            facade.getRequestTransport().setAuthDelegate(null);
        }
    }

    @Test
    public void userInfoKeepsNeedConfirmationThroughAParcel() throws Exception {
        // The user is unconfirmed and needs confirmation; after a parcel round trip
        // isNeedConfirmation must still be true.
        KSAccountUserInfo user = new KSAccountUserInfo(new JSONObject().put("confirmed", false)
                .put("need_confirmation", true).put("username", LOGIN).put("autologin_url", ""));
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinding to 0 lets CREATOR read from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertTrue(KSAccountUserInfo.CREATOR.createFromParcel(parcel).isNeedConfirmation());
        parcel.recycle();
    }

    @Test
    public void oneArgumentEncryptionReadsBack() throws Exception {
        KSDefaultCryptoManager crypto = new KSDefaultCryptoManager();
        // Encrypting and decrypting with only the text, no key argument, must give the original
        // password back.
        assertEquals(PASSWORD, crypto.decrypt(crypto.encrypt(PASSWORD)));
    }

    @Test
    public void aTokenWithAUrlSafePayloadIsRead() throws Exception {
        // The payload, {"entry_point_type":"facebook","name":"Zoe"} with an e-diaeresis, holds a '_'.
        TokenData token = new TokenData("eyJhbGciOiJIUzI1NiJ9."
                + "eyJlbnRyeV9wb2ludF90eXBlIjoiZmFjZWJvb2siLCJuYW1lIjoiWm_DqyJ9.c2ln");
        // The token's auth type must read as 1.
        assertEquals(1, token.getAuthType());
    }

    @Test
    public void aPlaceholderWithoutValueIsLeftEmpty() {
        // KEY_FAQ_LINK has no value to replace it, so it is dropped and the text before it stays,
        // trailing space included.
        assertEquals("FAQ: ", StringUtils.convertString("FAQ: KEY_FAQ_LINK"));
    }

    @Test
    public void aRegionListBeingReadIsNotChangedByTheNextFetch() throws Exception {
        call(() -> facade.getAuthorizer().registerWithLogin(LOGIN, PASSWORD, false));
        VpnServersManager servers = new VpnServersManager(facade.getRequestTransport());
        call(servers::getServers);

        // The iterator is taken before the second fetch; hasNext and next must still work after
        // that fetch, so the fetch must not change the list being read.
        Iterator<String> reading = servers.getRecommendedRegionsList().iterator();
        call(servers::getServers);
        assertTrue(reading.hasNext());
        reading.next();
    }

    @Test
    public void aFailedCaBundleCopyIsCopiedAgainNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextWrapper noAssets = new ContextWrapper(app) {
            // An AssetManager made here instead of the app's does not supply the bundle, so the
            // copy fails and installCABundle returns null.
            @Override public AssetManager getAssets() { return new AssetManager(); }
        };
        assertNull(UrlRotator.installCABundle(noAssets));

        // With the real context the copy must run again and give a non-empty file, rather than
        // being skipped because of the earlier attempt.
        assertTrue(new File(UrlRotator.installCABundle(app)).length() > 0);
    }

    @Test
    public void httpsHostChecksStayStrictAfterInit() {
        // The default verifier must be Apache's X509HostnameVerifier; the cast fails otherwise.
        X509HostnameVerifier hosts = (X509HostnameVerifier) HttpsURLConnection.getDefaultHostnameVerifier();
        try {
            // A one-label wildcard must not cover the two labels "a.b", so verify has to throw
            // SSLException.
            hosts.verify("a.b.example.com", new String[]{"*.example.com"}, null);
            fail("a one-level wildcard matched two levels");
        } catch (SSLException expected) {
        }
    }
}
