package com.draverix.vpn

import androidx.databinding.DataBindingUtil
import com.draverix.vpn.auth.SignInActivity
import com.draverix.vpn.auth.SignInFragment
import com.draverix.vpn.databinding.FragmentSignInBinding
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The app starts from its manifest: VpnApp builds the injection graph, and the launcher gets its
 * SignInFragment, injected (the view-model factory gives it its model) and data-bound to that model.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherShowsInjectedSignInFragment() {
        assertTrue(RuntimeEnvironment.getApplication() is VpnApp)
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(fragment is SignInFragment)
        val binding = DataBindingUtil.getBinding<FragmentSignInBinding>(fragment!!.requireView())
        assertNotNull(binding!!.model)
    }
}
