/*
 * Navigation requests that fragments send to their host activity.
 */
package com.draverix.vpn.base

/**
 * Activity callbacks interface
 */
interface IActivityCallbacks {

    fun showVpnFragment()

    fun showServersFragment()

    fun showSubscriptionsFragment()

    fun showKillswitchFragment()

    fun showSettingsFragment()
}
