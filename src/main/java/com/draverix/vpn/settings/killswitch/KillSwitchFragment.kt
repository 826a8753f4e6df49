/*
 * Lets the user open the system VPN settings screen from a kill switch page. The close button and
 * back navigation both return to SettingsFragment by its simple class name. The view model is
 * created in onCreate, and the view is inflated and wired in onCreateView.
 */
package com.draverix.vpn.settings.killswitch

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.draverix.vpn.R
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.base.IOnBackPressed
import com.draverix.vpn.databinding.FragmentKillswitchBinding
import com.draverix.vpn.settings.SettingsFragment

import javax.inject.Inject

class KillSwitchFragment @Inject constructor() : BaseFragment(), IOnBackPressed {

    private lateinit var binding: FragmentKillswitchBinding
    private lateinit var model: KillSwitchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProviders.of(this, viewModelFactory).get(KillSwitchViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentKillswitchBinding.inflate(inflater, container, false)
        subscribe()
        return binding.root
    }

    private fun openSettingsScreen() {
        val intent = Intent(Settings.ACTION_VPN_SETTINGS)
        // Launches the system VPN settings activity with request code 0.
        startActivityForResult(intent, 0)
    }

    private fun subscribe() {
        binding.btnClose.setOnClickListener {
            onBackPressed()
        }
        binding.openSettingsBtn.setOnClickListener {
            // On API levels below 24 (Android N), tapping the button does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openSettingsScreen()
            }
        }
    }

    override fun getLayoutRes() = R.layout.fragment_killswitch

    /**
     * Returns false after showing the settings screen; what false means is up to the caller of
     * IOnBackPressed.
     */
    override fun onBackPressed(): Boolean {
        showFragment(SettingsFragment::class.java.simpleName)
        return false
    }
}
