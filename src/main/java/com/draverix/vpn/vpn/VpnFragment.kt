/*
 * Drives the main VPN screen from VpnViewModel. onCreate gets the view model through the injected
 * factory, and onCreateView inflates a data-bound layout, registers observers and then starts the
 * model's own subscriptions. Account status fills the time, IP and server views, and VPN state
 * goes to the button. Two one-shot LiveData values open another screen or an error dialog and are
 * cleared once handled.
 */
package com.draverix.vpn.vpn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.draverix.vpn.R
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.databinding.FragmentVpnBinding
import com.draverix.vpn.servers.ServersFragment
import com.draverix.vpn.settings.SettingsFragment
import com.draverix.vpn.utils.NavigationManager
import com.draverix.vpn.utils.ShowMsgManager
import com.draverix.vpn.utils.models.AccountStatusModel
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import javax.inject.Inject

/**
 * The VPN screen: the account's time left, the IP the user is seen with, the VPN button and the
 * chosen server; the server list and the settings open from here.
 */
class VpnFragment @Inject constructor() : BaseFragment() {

    private lateinit var model: VpnViewModel
    private lateinit var binding: FragmentVpnBinding

    override fun getLayoutRes() = R.layout.fragment_vpn

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This needs viewModelFactory to be set before onCreate; the model is kept for this
        // fragment across configuration changes.
        model = ViewModelProviders.of(this, viewModelFactory).get(VpnViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // After the app's process restarted (e.g. on the VPN notification's click) the SDK still
        // holds its session but the app has no user: the sign-in screen signs in again from there.
        if (model.ksApi.currentUser == null && VPNUFacade.getInstance().authorizer.isAuthorized) {
            // finish() does not end this method, so the view below is still inflated and returned.
            NavigationManager.openSignInActivity(activity!!)
            activity!!.finish()
        }
        binding = FragmentVpnBinding.inflate(inflater, container, false)
        binding.model = model
        subscribe()
        model.subscribe()
        return binding.root
    }

    private fun subscribe() {
        // Observers are tied to the view's lifecycle, so they go away with the view and are added
        // again on each onCreateView without piling up.
        model.accountStatusLiveData.observe(viewLifecycleOwner, Observer { showAccountStatus(it) })
        model.vpnStateLiveData.observe(viewLifecycleOwner, Observer { binding.vpnButton.setRealVpnState(it) })
        model.showFragmentLiveData.observe(viewLifecycleOwner, Observer { fragmentName ->
            if (fragmentName == null) return@Observer
            // The value is cleared before acting so that a recreated view, which receives the
            // latest value again, does not reopen the screen. The null set here comes back to this
            // observer, which returns early.
            model.showFragmentLiveData.value = null
            showFragment(fragmentName)
        })
        model.showAlertTextLiveData.observe(viewLifecycleOwner, Observer { alertText ->
            if (alertText == null) return@Observer
            // The same one-shot clearing as above keeps the error dialog from showing again when
            // the view is recreated.
            model.showAlertTextLiveData.value = null
            ShowMsgManager.showAlertDialog(activity!!, activity!!.getString(R.string.S_ERROR), alertText, activity!!.getString(R.string.S_OK)).show()
        })

        binding.vpnButton.setOnClickListener { model.onVpnButtonClick() }
        binding.vpnServerClicker.setOnClickListener { showFragment(ServersFragment::class.java.simpleName) }
        binding.vpnBtnSettings.setOnClickListener { showFragment(SettingsFragment::class.java.simpleName) }
    }

    private fun showAccountStatus(status: AccountStatusModel) {
        binding.vpnTvTimeLeft.text = status.timeLeft
        binding.vpnTvIp.text = if (status.isConnectionEnabled) {
            // A null virtualIP is formatted into S_VIRTUAL_IP as an empty string.
            getString(R.string.S_VIRTUAL_IP, status.virtualIP ?: "")
        } else {
            getString(R.string.S_REAL_IP, status.realIP)
        }
        val server = status.server
        binding.vpnServerName.text = server?.name
        when {
            // Clearing the image keeps the previous server's flag from staying on screen.
            server == null -> binding.vpnServerFlag.setImageDrawable(null)
            // Glide.with(this) ties the load to this fragment's lifecycle; optimal servers show a
            // local drawable instead of a downloaded icon.
            server.isOptimal -> Glide.with(this).load(R.drawable.ic_optimal).centerCrop().fitCenter().into(binding.vpnServerFlag)
            else -> Glide.with(this).load(server.iconUrl).centerCrop().fitCenter().into(binding.vpnServerFlag)
        }
    }
}
