/*
 * Drives SignInActivity through SignInScreen against a new BackendStandIn for each test. It covers
 * how the start ends (welcome state or VPN screen), sign-in, account creation, guest access,
 * password recovery, the offline toast and two lifecycle cases. setUp fixes ANDROID_ID and starts
 * the backend before each test, and tearDown stops it and clears ViewModelFactory. Accounts a test
 * needs beforehand are made through the sdk helper, which calls the SDK off the main thread and
 * then clears its auth data, so every screen opens signed out and can only use what
 * SharedPrefManager holds.
 */
package com.draverix.vpn.auth

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.databinding.DataBindingUtil
import com.draverix.vpn.R
import com.draverix.vpn.TestBackend
import com.draverix.vpn.idleUntil
import com.draverix.vpn.offMain
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.base.ViewModelFactory
import com.draverix.vpn.databinding.FragmentSignInBinding
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.SharedPrefManager
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn

/**
 * The sign-in screen's jobs, driven through SignInActivity's views against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * JUnit builds a new instance for each test, so these fields are fresh every time. prefs reads
     * the same store the screen uses for the saved email and password.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefManager(app)
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // Set before the backend or any screen starts, so every step of a test sees this same
        // ANDROID_ID value.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d")
        backend = TestBackend.start()
    }

    @After
    fun tearDown() {
        backend.stop()
        // ViewModelFactory keeps view models between screens, and clearing it keeps a model built
        // in one test out of the next.
        ViewModelFactory.clear()
    }

    @Test
    fun startShowsWelcomeElseSignsInWithSavedCredentialsOrTheGuestAccount() {
        // With no saved credentials, the start ends in the welcome state: the splash progress is
        // gone, the guest button shows and no VPN screen opens.
        val fresh = SignInScreen.open()
        assertEquals(View.GONE, fresh.binding.signInSplashProgress.visibility)
        assertEquals(View.VISIBLE, fresh.binding.signInBtnGuest.visibility)
        assertFalse(fresh.vpnOpened())

        // The account must exist at the backend before the screen can sign in with it. Because sdk
        // signs out afterwards, the second open reaches the VPN screen only through the saved
        // email and password.
        sdk { VPNUFacade.getInstance().authorizer.registerWithLogin("saved@example.com", "pass-1", false) }
        prefs.saveEmail("saved@example.com")
        prefs.savePassword("pass-1")
        assertTrue(SignInScreen.open().vpnOpened())

        // With the saved email emptied, the saved credentials are no longer used, so the third
        // open has to reach the VPN screen through the guest account registered under
        // GUEST_LOGIN_DOMAIN.
        prefs.saveEmail("")
        sdk { VPNUFacade.getInstance().authorizer.registerWithTemporaryLogin(DordeZoApi.GUEST_LOGIN_DOMAIN, null) }
        assertTrue(SignInScreen.open().vpnOpened())
    }

    @Test
    fun signInChecksTheEmailShowsTheBackendErrorAndOpensVpnScreen() {
        sdk { VPNUFacade.getInstance().authorizer.registerWithLogin("user@example.com", "right-pass", false) }
        val screen = SignInScreen.open()
        val b = screen.binding
        // Both email checks finish during the click, with no idle, so no request is made for an
        // empty address or one like user@example.
        b.signInBtnNext.performClick()
        assertEquals(app.getString(R.string.S_ENTER_EMAIL), b.signInEmailEtLayout.error)
        b.signInEmailEt.setText("user@example")
        b.signInBtnNext.performClick()
        assertEquals(app.getString(R.string.S_INVALID_EMAIL), b.signInEmailEtLayout.error)

        b.signInEmailEt.setText("user@example.com")
        // For a known email only the password field appears; the create-account test shows that a
        // new email brings up the confirmation field as well.
        screen.next { b.signInPassEtLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.signInPassConfEtLayout.visibility)
        b.signInPassEt.setText("wrong-pass")
        // The alert shows the backend's error message as is, so it is compared with a literal and
        // not with a string resource.
        assertEquals("Invalid email or password.", screen.next { screen.alert() != null })

        screen.dismissAlert()
        b.signInPassEt.setText("right-pass")
        // A successful sign-in saves both email and password, which a later start relies on.
        screen.next { screen.vpnOpened() }
        assertEquals("user@example.com", prefs.getEmail())
        assertEquals("right-pass", prefs.getPassword())
    }

    @Test
    fun createAccountChecksPasswordsAndTermsThenOpensVpnScreen() {
        val screen = SignInScreen.open()
        val b = screen.binding
        b.signInEmailEt.setText("new@example.com")
        // An unknown email shows the confirmation field too, which puts the screen into account
        // creation.
        screen.next { b.signInPassConfEtLayout.visibility == View.VISIBLE }
        b.signInPassEt.setText("new-pass")
        b.signInPassConfEt.setText("other-pass")
        b.signInBtnNext.performClick()
        // The mismatch is caught during the click, before any request.
        assertEquals(app.getString(R.string.S_PASSWORDS_DO_NOT_MATCH), b.signInPassConfEtLayout.error)

        b.signInPassConfEt.setText("new-pass")
        // Matching passwords clear the mismatch error, but the unchecked terms box still blocks
        // the request, and it is reported as an alert rather than a field error.
        assertEquals(app.getString(R.string.S_ACCEPT_TERMS), screen.next { screen.alert() != null })
        assertNull(b.signInPassConfEtLayout.error)

        screen.dismissAlert()
        // The box has been unchecked since the screen opened, so this click checks it.
        b.signInTermsCheckBox.performClick()
        screen.next { screen.vpnOpened() }
        assertEquals("new@example.com", prefs.getEmail())
    }

    @Test
    fun continueAsGuestCreatesTheTemporaryAccountAndOpensVpnScreen() {
        val screen = SignInScreen.open()
        screen.binding.signInBtnGuest.performClick()
        idleUntil { screen.vpnOpened() }
        // A guest sign-in sets both the app's guest flag and the SDK's authorized state.
        assertTrue(prefs.isUserLoggedAsGuest())
        assertTrue(VPNUFacade.getInstance().authorizer.isAuthorized)
    }

    @Test
    fun forgotPasswordShowsTheBackendsAnswer() {
        sdk { VPNUFacade.getInstance().authorizer.registerWithLogin("user@example.com", "pass-1", false) }
        val screen = SignInScreen.open()
        val b = screen.binding
        b.signInEmailEt.setText("user@example.com")
        screen.next { b.signInBtnForgotPassword.visibility == View.VISIBLE }
        b.signInBtnForgotPassword.performClick()
        idleUntil { screen.alert() != null }
        // S_RECOVERY_SENT takes the email as its format argument.
        assertEquals(app.getString(R.string.S_RECOVERY_SENT, "user@example.com"), screen.alert())

        screen.dismissAlert()
        b.signInEmailEt.setText("nobody@example.com")
        b.signInBtnForgotPassword.performClick()
        idleUntil { screen.alert() != null }
        assertEquals(app.getString(R.string.S_INVALID_USERNAME_SERV), screen.alert())
    }

    @Test
    fun withoutNetworkTheNoInternetToastShows() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val screen = SignInScreen.open()
        assertEquals(app.getString(R.string.S_INTERNET_PROBLEM), ShadowToast.getTextOfLatestToast())
        // Resetting clears the first toast, so the next assertion proves that Next raised a toast
        // of its own.
        ShadowToast.reset()
        screen.binding.signInEmailEt.setText("user@example.com")
        screen.binding.signInBtnNext.performClick()
        assertEquals(app.getString(R.string.S_INTERNET_PROBLEM), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRecreatedViewOpensTheVpnScreenOnce() {
        val screen = SignInScreen.open()
        val fragments = screen.activity.supportFragmentManager
        // Detaching and re-attaching rebuilds the fragment's view while the fragment and its model
        // stay, so the binding has to be fetched again from the new view.
        fragments.beginTransaction().detach(screen.fragment).commitNow()
        fragments.beginTransaction().attach(screen.fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        DataBindingUtil.getBinding<FragmentSignInBinding>(screen.fragment.requireView())!!.signInBtnGuest.performClick()
        idleUntil { screen.vpnOpened() }
        // The first read takes the VpnActivity intent off the queue, and the null after it shows
        // that the rebuilt view started the VPN screen only once.
        shadowOf(screen.activity).nextStartedActivity
        assertNull(shadowOf(screen.activity).nextStartedActivity)
    }

    @Test
    fun aRequestEndingWhileTheScreenIsStoppedTakesItsProgressDialogAlong() {
        val screen = SignInScreen.open()
        val progress = screen.binding.model!!.isNeedShowProgressBarLiveData
        // Setting the model's progress LiveData directly adds the progress dialog fragment under
        // PROGRESS_TAG right away.
        progress.value = true
        assertNotNull(screen.fragment.childFragmentManager.findFragmentByTag(BaseFragment.PROGRESS_TAG))
        // Once state is saved, plain fragment commits are not allowed, so hiding the progress
        // while stopped has to be applied on return; after start and resume the tag must be gone.
        screen.controller.pause().saveInstanceState(Bundle()).stop()
        progress.value = false
        screen.controller.start().resume()
        assertNull(screen.fragment.childFragmentManager.findFragmentByTag(BaseFragment.PROGRESS_TAG))
    }

    /** Runs a blocking SDK call off the main thread (its replies come through the main looper), then signs out. */
    private fun sdk(job: () -> Any?) {
        // offMain keeps idling the main looper, where the SDK's replies arrive, while job blocks
        // on a worker thread; running job on the main thread would block that delivery.
        offMain { job() }
        // Clearing the auth data signs the SDK out, so the next screen starts without a session.
        VPNUFacade.getInstance().requestTransport.clearAuthData()
    }
}
