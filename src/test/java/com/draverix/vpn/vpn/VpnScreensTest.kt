/*
 * Drives VpnActivity under Robolectric by tapping views and reading their text through the data
 * binding of the fragment in fragment_container. Each test starts a backend and installs the
 * OpenVPN executable first. Afterwards it clears ViewModelFactory, disconnects the VPN service and
 * stops the backend. Accounts come from signIn, which registers through the injected
 * VpnViewModel's ksApi. Blocking SDK calls and waits run through call and waitUntil with
 * system::actAsSystem, while idle only drains the main looper.
 */
package com.draverix.vpn.vpn

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.draverix.vpn.R
import com.draverix.vpn.TestBackend
import com.draverix.vpn.VpnApp
import com.draverix.vpn.idleUntil
import com.draverix.vpn.offMain
import com.draverix.vpn.auth.SignInActivity
import com.draverix.vpn.base.ViewModelFactory
import com.draverix.vpn.databinding.FragmentServersBinding
import com.draverix.vpn.databinding.FragmentVpnBinding
import com.draverix.vpn.servers.ServersFragment
import com.draverix.vpn.settings.SettingsFragment
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.utils.VpnButton
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.ShadowTunVpnServiceBuilder
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.ShadowUnixLocalServerSocket
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.ShadowUnixLocalSocket
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.VpnTestSystem
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn

/**
 * The VPN screen and the server list driven as a user would, against the backend stand-in and
 * the OpenVPN engine stand-in, after an account is made through the app's own DordeZoApi.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowUnixLocalSocket::class, ShadowUnixLocalServerSocket::class, ShadowTunVpnServiceBuilder::class])
class VpnScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private val facade = VPNUFacade.getInstance()
    /**
     * Its actAsSystem is passed to every blocking call and wait below.
     */
    private val system = VpnTestSystem(app)
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = TestBackend.start()
        system.installOpenVpnExecutable()
    }

    @After
    fun tearDown() {
        // The tests fetch VpnViewModel from ViewModelFactory by class name, so its held models are
        // cleared to keep one test's model from reaching the next.
        ViewModelFactory.clear()
        // Unbinding is an SDK call, so it goes through call like the others, and happens while the
        // backend still runs.
        call { VpnServiceConnection.getInstance().disconnectService(app) }
        backend.stop()
    }

    @Test
    fun vpnButtonConnectsAndDisconnectsAndTheListMarksTheServer() {
        signIn("Germany")
        // the tap comes while the screen's first status read is still out
        val activity = Robolectric.buildActivity(VpnActivity::class.java).setup().get()
        var screen = binding<FragmentVpnBinding>(activity)
        assertTrue(screen.vpnTvTimeLeft.text.toString(), screen.vpnTvTimeLeft.text.endsWith("min. left"))
        assertEquals("Germany", screen.vpnServerName.text.toString())
        assertEquals("Start", label(screen.vpnButton))

        screen.vpnButton.performClick()
        // Each check also asserts that the label reads Stop, so the button must stay Stop through
        // every poll until the protected IP text appears.
        waitUntil {
            assertEquals("Stop", label(screen.vpnButton))
            screen.vpnTvIp.text.startsWith("Protected IP")
        }
        assertEquals("Protected IP: 127.0.0.1", screen.vpnTvIp.text.toString())
        assertEquals("Stop", label(screen.vpnButton))

        screen.vpnServerClicker.performClick()
        val rows = serverRows(activity)
        // Only the Germany row, the connected server, shows its connected marker.
        assertTrue(rows.getValue("Germany").findViewById<View>(R.id.item_server_connected).isShown)
        assertFalse(rows.getValue("Netherlands").findViewById<View>(R.id.item_server_connected).isShown)

        binding<FragmentServersBinding>(activity).serversClose.performClick()
        idle()
        // The binding is looked up again after the list closes, since the VPN fragment shown then
        // may carry a new view.
        screen = binding(activity)
        assertEquals("Stop", label(screen.vpnButton))
        screen.vpnButton.performClick()
        waitUntil { label(screen.vpnButton) == "Start" }
        assertEquals("Your IP: 127.0.0.1", screen.vpnTvIp.text.toString())
    }

    @Test
    fun anExpiredAccountIsSentToThePurchasePageInsteadOfConnecting() {
        backend.stop()
        // The backend reads this property while starting, so a new account gets zero seconds; it
        // is cleared in finally so later starts use the default even if this one throws.
        System.setProperty("standin.backend.newAccountSeconds", "0")
        try {
            backend = TestBackend.start()
        } finally {
            System.clearProperty("standin.backend.newAccountSeconds")
        }
        signIn("Germany")
        val activity = openVpnScreen()
        val screen = binding<FragmentVpnBinding>(activity)
        // With no time left, the label reads Suspended instead of minutes.
        assertEquals("Suspended", screen.vpnTvTimeLeft.text.toString())

        screen.vpnButton.performClick()
        idle()
        // The tap opens the purchase page through the activity's started intents rather than
        // connecting, so the button stays Start.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://vendor.example/expired/"), started.data)
        assertEquals("Start", label(screen.vpnButton))
    }

    @Test
    fun serverListAndSettingsOpenFromTheVpnScreen() {
        signIn(null)
        val activity = openVpnScreen()
        binding<FragmentVpnBinding>(activity).vpnServerClicker.performClick()
        idle()
        assertTrue(shown(activity) is ServersFragment)

        activity.onBackPressed()
        idle()
        binding<FragmentVpnBinding>(activity).vpnBtnSettings.performClick()
        idle()
        assertTrue(shown(activity) is SettingsFragment)
    }

    @Test
    fun serverListSearchesKeepsFavouritesAndChoosesTheServer() {
        signIn(null)
        val activity = openVpnScreen()
        binding<FragmentVpnBinding>(activity).vpnServerClicker.performClick()
        // associateBy keeps row order, so this checks that Optimal comes first and the rest follow
        // as laid out.
        assertEquals(listOf("Optimal", "Germany", "Netherlands", "United States"), serverRows(activity).keys.toList())

        val search = binding<FragmentServersBinding>(activity).serversSearchView
        search.performClick()
        // The text field is the search view's only direct EditText child; single fails if there is
        // none or more than one.
        val field = (0 until search.childCount).map { search.getChildAt(it) }.filterIsInstance<EditText>().single()
        field.setText("nether")
        val found = serverRows(activity)
        assertEquals(listOf("Netherlands"), found.keys.toList())
        found.getValue("Netherlands").findViewById<CheckBox>(R.id.item_server_favorite).performClick()
        // The favourite is stored as the server's id string, not its display name.
        assertEquals(setOf("nl.standin.vpnNetherlands"), SharedPrefManager(app).getFavorite())
        field.setText("")
        assertEquals(4, serverRows(activity).size)

        // Tapping a row selects that server and returns to the VPN screen, which then shows its
        // name.
        serverRows(activity).getValue("Netherlands").performClick()
        idle()
        assertEquals("Netherlands", binding<FragmentVpnBinding>(activity).vpnServerName.text.toString())
    }

    @Test
    fun notificationClickOpensTheVpnScreenWhenSignedInElseSignIn() {
        signIn(null)
        val click = Intent(VPNUService.NOTIFICATION_CLICK_ACTION).setPackage(app.packageName)
        app.sendBroadcast(click)
        idle()
        val opened = shadowOf(app).nextStartedActivity
        // While the app has a signed-in user, the click starts VpnActivity.
        assertEquals(VpnActivity::class.java.name, opened.component!!.className)
        // after the app's process restarted the SDK keeps its session, the app has no user
        val model = ViewModelFactory.getViewModel(VpnViewModel::class.java.simpleName) as VpnViewModel
        model.ksApi.currentUser = null
        // Launched with the intent the click produced; once its first VPN state arrives it must
        // finish and start sign-in.
        val restarted = Robolectric.buildActivity(VpnActivity::class.java, opened).setup().get()
        waitUntil { model.vpnStateLiveData.value != null }
        assertTrue(restarted.isFinishing)
        assertEquals(SignInActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        facade.requestTransport.clearAuthData()
        app.sendBroadcast(click)
        idle()
        assertEquals(SignInActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Creates an account through the app's own DordeZoApi.register, with the server as if chosen in the list. */
    private fun signIn(serverName: String?) {
        // The activity is only created to be injected, never launched; its factory builds a
        // VpnViewModel just for its ksApi.
        val api = VpnActivity().also { (app as VpnApp).activityInjector().inject(it) }
                .viewModelFactory.create(VpnViewModel::class.java).ksApi
        // nanoTime makes each email unique, so no two registrations share an address.
        val user = call { runBlocking { api.register("vpn${System.nanoTime()}@example.com", "Secret-pass-1", false) } }
        // first throws if the server list holds no server by that name; a null name sets no
        // server.
        user.lastConfiguredServer = serverName?.let { name -> call { runBlocking { api.getServers() } }.first { it.name == name } }
    }

    private fun openVpnScreen(): VpnActivity {
        val activity = Robolectric.buildActivity(VpnActivity::class.java).setup().get()
        val model = ViewModelFactory.getViewModel(VpnViewModel::class.java.simpleName) as VpnViewModel
        // Waits for the first VPN state, so the screen's status has loaded before any tap.
        waitUntil { model.vpnStateLiveData.value != null }
        return activity
    }

    private fun shown(activity: VpnActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Fails with a null pointer if no fragment is shown or its view has no binding; T is not
     * checked here, so a wrong type fails only where the result is used.
     */
    private fun <T : ViewDataBinding> binding(activity: VpnActivity): T = DataBindingUtil.getBinding<T>(shown(activity)!!.requireView())!!

    private fun label(button: VpnButton) = (button.getChildAt(0) as TextView).text.toString()

    /** The server list's rows by server name, once it has loaded and laid them out. */
    private fun serverRows(activity: VpnActivity): Map<String, View> {
        idle()
        val recycler: RecyclerView = binding<FragmentServersBinding>(activity).serversRecycler
        waitUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        // A fixed 1080 by 4000 exact layout makes the recycler create row views; only rows fitting
        // that height become entries, which holds for the four servers here.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
                .associateBy { it.findViewById<TextView>(R.id.item_server_name).text.toString() }
    }

    /** Runs a blocking SDK call on a worker thread while this (main) thread does the system's part. */
    private fun <T> call(job: () -> T): T = offMain(system::actAsSystem) { job() }

    private fun waitUntil(condition: () -> Boolean) = idleUntil(system::actAsSystem) { condition() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
