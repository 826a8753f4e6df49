package com.draverix.vpn.auth

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.draverix.vpn.R
import com.draverix.vpn.databinding.FragmentSignInBinding
import com.draverix.vpn.idleUntil
import com.draverix.vpn.vpn.VpnActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The sign-in screen as the tests drive it: SignInActivity's fragment and its views. */
class SignInScreen private constructor(val controller: ActivityController<SignInActivity>, val fragment: SignInFragment, val binding: FragmentSignInBinding) {

    val activity: SignInActivity get() = controller.get()

    /**
     * Uses peek, so the started activity stays queued and a later check sees it again.
     */
    fun vpnOpened() = shadowOf(activity).peekNextStartedActivity()?.component?.className == VpnActivity::class.java.name
    fun alert(): String? = fragment.alertDialog?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    /**
     * Waits until the fragment clears alertDialog, so the next alert() does not read the dismissed
     * dialog.
     */
    fun dismissAlert() {
        fragment.alertDialog!!.dismiss()
        idleUntil { fragment.alertDialog == null }
    }

    /** Clicks Next and waits for the result; returns the alert's text, if one shows. */
    fun next(done: () -> Boolean): String? {
        binding.signInBtnNext.performClick()
        idleUntil { done() }
        return alert()
    }

    companion object {
        /** Opens the sign-in screen and waits until its start ends: the welcome state or the VPN screen. */
        fun open(): SignInScreen {
            val controller = Robolectric.buildActivity(SignInActivity::class.java).setup()
            val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as SignInFragment
            // The !! fails at once if the fragment's view has no data binding.
            val screen = SignInScreen(controller, fragment, DataBindingUtil.getBinding(fragment.requireView())!!)
            // Start ends one of two ways: VpnActivity opens (saved credentials or guest), or the
            // splash progress hides for the welcome state. Waiting on either covers both.
            idleUntil { screen.vpnOpened() || screen.binding.signInSplashProgress.visibility == View.GONE }
            return screen
        }
    }
}
