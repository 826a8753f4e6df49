/*
 * Drives VpnActivity's settings, change-password, kill-switch and purchase screens against a new
 * BackendStandIn and the billing StoreStandIn. setUp starts the backend before building
 * VpnActivity, then takes DordeZoApi from a SettingsViewModel made by the activity's own factory,
 * so the test's calls and its checks of currentUser go through that API object. Tests that need an
 * account call signUp first, and screens are reached through the activity's show methods followed
 * by an idle of the main looper. tearDown stops the backend and resets the factory and the store,
 * so offers, approvals and view models do not carry over between tests.
 */
package com.draverix.vpn.settings

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.StoreStandIn
import com.draverix.vpn.R
import com.draverix.vpn.TestBackend
import com.draverix.vpn.idleUntil
import com.draverix.vpn.offMain
import com.draverix.vpn.auth.SignInActivity
import com.draverix.vpn.auth.SignInScreen
import com.draverix.vpn.base.ViewModelFactory
import com.draverix.vpn.databinding.FragmentPurchaseBinding
import com.draverix.vpn.databinding.FragmentSettingsBinding
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.purchase.PurchaseFragment
import com.draverix.vpn.settings.killswitch.KillSwitchFragment
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.vpn.VpnActivity
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import androidx.databinding.DataBindingUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn

/**
 * The settings, kill-switch and purchase screens in VpnActivity against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private lateinit var backend: BackendStandIn
    private lateinit var activity: VpnActivity
    private lateinit var api: DordeZoApi

    @Before
    fun setUp() {
        // Started before the activity is built, so the SDK already points at this backend when the
        // screens load.
        backend = TestBackend.start()
        activity = Robolectric.buildActivity(VpnActivity::class.java).setup().get()
        // The test's later calls and checks of api.currentUser use this model's API object.
        api = activity.viewModelFactory.create(SettingsViewModel::class.java).ksApi
    }

    @After
    fun tearDown() {
        backend.stop()
        ViewModelFactory.clear()
        StoreStandIn.reset()
    }

    private fun idle() {
        // Runs one pass of queued main-looper work, then sleeps briefly so worker threads can post
        // their next message. It is used where one step is enough, instead of waiting on a
        // condition.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    /**
     * runBlocking waits on the suspend call inside offMain's worker thread, so the main looper
     * keeps delivering replies in the meantime.
     */
    private fun signUp() = offMain { runBlocking { api.authInKsBackend(true, LOGIN, PASSWORD, false) } }

    private fun showSettings(): FragmentSettingsBinding {
        activity.showSettingsFragment()
        idle()
        // The binding is taken from the fragment's current view; if that view is rebuilt, the
        // binding has to be looked up again.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(fragment is SettingsFragment)
        return DataBindingUtil.getBinding(fragment!!.requireView())!!
    }

    /**
     * Returns the newest dialog of any kind as an AlertDialog, or null when it is some other type.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun dialogText(dialog: AlertDialog?) = dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun settingsShowTheAccountEmailAndTimeLeft() {
        signUp()
        val binding = showSettings()
        // The time-left text fills in only after the account-status reply arrives, so the test
        // waits for its suffix instead of checking at once.
        idleUntil { binding.settingsTvExpires.text.endsWith("min. left") }
        assertEquals(LOGIN, binding.settingsTvEmail.text.toString())
        assertEquals(View.VISIBLE, binding.settingsAccClicker.visibility)
        assertEquals(View.VISIBLE, binding.settingsChangePasswordClicker.visibility)
        assertEquals(View.GONE, binding.clTempAccountView.visibility)
    }

    @Test
    fun changePasswordChecksEachFieldAndTheCurrentPasswordAtTheBackend() {
        signUp()
        val binding = showSettings()
        binding.settingsChangePasswordClicker.performClick()
        idle()
        binding.changePasswordBtnNext.performClick()
        idle()
        // An empty form marks the current and new password fields, but the empty confirmation
        // field stays unmarked.
        assertEquals(string(R.string.S_ENTER_CURRENT_PASSWORD), binding.changePasswordCurrentEtLayout.error)
        assertEquals(string(R.string.S_ENTER_NEW_PASSWORD), binding.changePasswordNewPassEtLayout.error)
        assertNull(binding.changePasswordConfNewPassEtLayout.error)

        binding.changePasswordCurrentEt.setText("wrong-pass")
        binding.changePasswordNewPassEt.setText(NEW_PASSWORD)
        binding.changePasswordConfNewPassEt.setText("other-pass")
        idle()
        // Typing alone clears the earlier errors, without another click.
        assertNull(binding.changePasswordCurrentEtLayout.error)
        assertNull(binding.changePasswordNewPassEtLayout.error)
        binding.changePasswordBtnNext.performClick()
        idle()
        assertEquals(string(R.string.S_PASSWORDS_DO_NOT_MATCH), binding.changePasswordConfNewPassEtLayout.error)

        binding.changePasswordConfNewPassEt.setText(NEW_PASSWORD)
        binding.changePasswordBtnNext.performClick()
        // A wrong current password passes every local check and only fails at the backend, so the
        // form stays open with the backend's message in a dialog.
        idleUntil { latestDialog() != null }
        assertEquals("Invalid email or password.", dialogText(latestDialog()))
        assertEquals(View.VISIBLE, binding.changePasswordLayout.visibility)

        binding.changePasswordCurrentEt.setText(PASSWORD)
        binding.changePasswordBtnNext.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // On success the toast shows, the screen returns to the main settings layout with the form
        // emptied, and api.currentUser holds the new password.
        assertEquals(string(R.string.S_PASS_CHANGED), ShadowToast.getTextOfLatestToast())
        idleUntil { binding.settingsLayout.visibility == View.VISIBLE }
        assertEquals("", binding.changePasswordCurrentEt.text.toString())
        assertEquals(NEW_PASSWORD, api.currentUser!!.password)
        // Signing in with NEW_PASSWORD through the SDK shows the backend stored it; offMain
        // rethrows, so a refusal fails the test.
        offMain { VPNUFacade.getInstance().authorizer.authorizeWithLogin(LOGIN, NEW_PASSWORD) }
    }

    @Test
    fun aRecreatedViewShowsOneDialogPerResult() {
        signUp()
        showSettings()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Detaching and attaching rebuilds the settings view on the same fragment. Exactly one
        // AlertDialog for the single failed request shows that the result reached only the current
        // view.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        idle()
        val binding = DataBindingUtil.getBinding<FragmentSettingsBinding>(fragment.requireView())!!
        binding.settingsChangePasswordClicker.performClick()
        binding.changePasswordCurrentEt.setText("wrong-pass")
        binding.changePasswordNewPassEt.setText(NEW_PASSWORD)
        binding.changePasswordConfNewPassEt.setText(NEW_PASSWORD)
        binding.changePasswordBtnNext.performClick()
        idleUntil { latestDialog() != null }
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().size)
    }

    @Test
    fun logOutAfterConfirmationEndsTheSessionAndOpensSignIn() {
        signUp()
        val binding = showSettings()
        binding.settingBtnLogout.performClick()
        // Confirms the dialog that logout opened.
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The wait covers both effects, since checking only one could pass before the other has
        // happened.
        idleUntil { api.currentUser == null && shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, next.component!!.className)
        assertFalse(VPNUFacade.getInstance().authorizer.isAuthorized)
        // Logout also drops the cached SettingsViewModel from ViewModelFactory.
        assertNull(ViewModelFactory.getViewModel(SettingsViewModel::class.java.simpleName))
    }

    @Test
    fun guestSeesTheGuestViewAndItsAccountTurnsIntoARealOne() {
        val app = RuntimeEnvironment.getApplication()
        // The test later tries this same ANDROID_ID value as the password for the guest's email.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val sdk = VPNUFacade.getInstance()
        val guestSignIn = SignInScreen.open()
        guestSignIn.binding.signInBtnGuest.performClick()
        idleUntil { guestSignIn.vpnOpened() }
        // Clears the VPN screen start left by the guest sign-in, so the next started activity
        // checked is the one from the migrate button.
        shadowOf(app).clearNextStartedActivities()
        val guest = api.currentUser!!
        val binding = showSettings()
        // A guest sees the temporary-account view, while the account and change-password rows are
        // hidden.
        assertEquals(View.VISIBLE, binding.clTempAccountView.visibility)
        assertEquals(View.GONE, binding.settingsAccClicker.visibility)
        assertEquals(View.GONE, binding.settingsChangePasswordClicker.visibility)

        binding.migrateBtn.performClick()
        assertEquals(SignInActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Migrating also turns off guest auto-login, so the sign-in screen opened next shows the
        // form instead of signing the guest back in.
        assertFalse(SharedPrefManager(app).isGuestAutoLoginAvailable())

        val signIn = SignInScreen.open()
        val form = signIn.binding
        form.signInEmailEt.setText(LOGIN)
        signIn.next { form.signInPassConfEtLayout.visibility == View.VISIBLE }
        form.signInPassEt.setText(PASSWORD)
        form.signInPassConfEt.setText(PASSWORD)
        form.signInTermsCheckBox.performClick()
        signIn.next { signIn.vpnOpened() }
        assertEquals(LOGIN, api.currentUser!!.email)
        // runCatching keeps the test going so the KSException's response code can be checked. Once
        // the account has become LOGIN, the guest's email with the ANDROID_ID value no longer
        // signs in.
        val failure = runCatching { offMain { sdk.authorizer.authorizeWithLogin(guest.email, "0123456789abcdef") } }
        assertEquals(302, (failure.exceptionOrNull() as KSException).response.responseCode)
        // Switching away and back builds a new settings view, which has to drop the guest view and
        // fill in the new email.
        activity.showVpnFragment()
        idle()
        val again = showSettings()
        assertEquals(View.GONE, again.clTempAccountView.visibility)
        idleUntil { again.settingsTvEmail.text.toString() == LOGIN }
    }

    @Test
    fun supportRateUsAndKillSwitchOpenTheirScreens() {
        val binding = showSettings()
        binding.settingsSupportClicker.performClick()
        // Support starts an ACTION_SEND mail to the support address, and Rate Us starts a view of
        // the app's store page.
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("support@sampleapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        binding.settingsRateUsClicker.performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.draverix.vpn",
                shadowOf(activity).nextStartedActivity.dataString)

        binding.settingsKillswitchClicker.performClick()
        idle()
        val killSwitch = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        assertTrue(killSwitch is KillSwitchFragment)
        // The kill-switch screen's button starts ACTION_VPN_SETTINGS for a result, and its close
        // button returns to SettingsFragment.
        killSwitch.requireView().findViewById<View>(R.id.open_settings_btn).performClick()
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        killSwitch.requireView().findViewById<View>(R.id.btn_close).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is SettingsFragment)
    }

    @Test
    fun purchaseListComesFromBackendAndStoreAndOnlyAnApprovedPurchaseIsValidated() {
        signUp()
        // The list combines the backend's answer with these store offers. The test waits for the
        // four rows it expects because both sources answer asynchronously.
        StoreStandIn.offer(sku("vpn_subscription_1_month", "subs", "$4.99"))
        StoreStandIn.offer(sku("vpn_subscription_1_year", "subs", "$39.99"))
        StoreStandIn.offer(sku("vpn_pass_7_days", "inapp", "$1.99"))
        activity.showSubscriptionsFragment()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(fragment is PurchaseFragment)
        val recycler = fragment!!.requireView().findViewById<RecyclerView>(R.id.purchase_recycler)
        idleUntil { recycler.adapter!!.itemCount == 4 }
        fun row(name: String): View {
            // RecyclerView creates child views only during measure and layout, so row lays the
            // list out at 480 by 1600 pixels before searching its children.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 480, 1600)
            return (0 until recycler.childCount).map { recycler.getChildAt(it) }
                    .first { it.findViewById<TextView>(R.id.item_purchase_name).text == name }
        }
        // The 1 Year row takes its price text from the vpn_subscription_1_year offer.
        assertEquals("$39.99", row("1 Year").findViewById<TextView>(R.id.item_purchase_price).text)

        // the store leaves this one unpaid
        row("1 Month").performClick()
        // The store leaves this purchase unpaid, so twenty idle rounds give any dialog time to
        // appear, and none may.
        repeat(20) { idle() }
        assertNull(latestDialog())
        // a re-created screen must not start the flow again
        assertNull(DataBindingUtil.getBinding<FragmentPurchaseBinding>(fragment.requireView())!!.model!!.showPurchaseDialogLiveData.value)
        // Without a validated purchase, the account keeps no more than NEW_ACCOUNT_SECONDS.
        assertTrue(offMain { runBlocking { api.updateAccountStatus() } }.secondsLeft <= BackendStandIn.NEW_ACCOUNT_SECONDS)

        // The purchase counts only when the store approves it and the backend allows its orderId;
        // both use GPA.1.
        StoreStandIn.approvePurchase(Purchase("{\"productId\":\"vpn_subscription_1_month\",\"orderId\":\"GPA.1\"," +
                "\"purchaseToken\":\"token-1\",\"autoRenewing\":true}", "signature"))
        backend.allowPurchase("GPA.1")
        row("1 Month").performClick()
        idleUntil { latestDialog() != null }
        assertEquals(string(R.string.S_PURCHASED), dialogText(latestDialog()))
        // A validated one-month subscription pushes the time left past 30 days: 30 × 86400 =
        // 2,592,000 seconds.
        assertTrue(offMain { runBlocking { api.updateAccountStatus() } }.secondsLeft > 30 * 86400L)
    }

    /**
     * Every offer has the same price_amount_micros and currency, and only the price text differs;
     * the rows show that text.
     */
    private fun sku(id: String, type: String, price: String) = SkuDetails(
            "{\"productId\":\"$id\",\"type\":\"$type\",\"price\":\"$price\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}")

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    companion object {
        // LOGIN and PASSWORD are what signUp registers, and NEW_PASSWORD is what the
        // change-password test sets.
        private const val LOGIN = "user@example.com"
        private const val PASSWORD = "secret-pass"
        private const val NEW_PASSWORD = "new-secret-pass"
    }
}
