package com.draverix.vpn.vpn

import com.draverix.vpn.R
import com.draverix.vpn.base.BaseActivity
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.base.IActivityCallbacks
import com.draverix.vpn.base.ViewModelFactory
import com.draverix.vpn.purchase.PurchaseFragment
import com.draverix.vpn.servers.ServersFragment
import com.draverix.vpn.settings.SettingsFragment
import com.draverix.vpn.settings.killswitch.KillSwitchFragment
import dagger.Lazy
import javax.inject.Inject

/**
 * This is the main activity: it shows the VPN screen and swaps in the servers, settings,
 * subscriptions and kill switch screens when they are asked for.
 */
class VpnActivity : BaseActivity(), IActivityCallbacks {

    /**
     * Each fragment is built on its first get() and the same instance is shown again afterwards.
     */
    @Inject lateinit internal var providerVpnFragment: Lazy<VpnFragment>
    @Inject lateinit internal var providerServersFragment: Lazy<ServersFragment>
    @Inject lateinit internal var providerSettingsFragment: Lazy<SettingsFragment>
    @Inject lateinit internal var providerPurchaseFragment: Lazy<PurchaseFragment>
    @Inject lateinit internal var providerKillSwitchFragment: Lazy<KillSwitchFragment>
    /**
     * Not read in this class.
     */
    @Inject lateinit internal var viewModelFactory: ViewModelFactory

    override fun getDefaultFragment(): BaseFragment {
        // The first screen is the same instance that showVpnFragment shows later.
        return providerVpnFragment.get()
    }

    override fun getContainerId(): Int {
        return R.id.fragment_container
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_vpn
    }

    override fun showVpnFragment() {
        showFragment(providerVpnFragment.get())
    }

    override fun showServersFragment() {
        showFragment(providerServersFragment.get())
    }

    override fun showSubscriptionsFragment() {
        showFragment(providerPurchaseFragment.get())
    }

    override fun showKillswitchFragment() {
        showFragment(providerKillSwitchFragment.get())
    }

    override fun showSettingsFragment() {
        showFragment(providerSettingsFragment.get())
    }

    private fun showFragment(fragment: BaseFragment) {
        // replace drops the current fragment's view. The fragment itself is kept by its Lazy and
        // gets a new view when shown again. commitAllowingStateLoss lets a switch after
        // onSaveInstanceState go through, but the switch may be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(getContainerId(), fragment)
            .commitAllowingStateLoss()
    }
}
