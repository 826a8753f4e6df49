package com.draverix.vpn.utils

import android.content.Context
import android.content.Intent
import dagger.android.DaggerBroadcastReceiver

/**
 * Receives the VPN service notification's click and opens the VPN screen, or the sign-in screen
 * when no account is stored.
 */
class ServiceNotificationClickBroadcastReceiver : DaggerBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val sharedPrefManager = SharedPrefManager(context)
        if (sharedPrefManager.getEmail().isNotEmpty() || sharedPrefManager.isUserLoggedAsGuest()) {
            NavigationManager.openVPNActivity(context, true)
        } else {
            NavigationManager.openSignInActivity(context, true)
        }
    }
}
