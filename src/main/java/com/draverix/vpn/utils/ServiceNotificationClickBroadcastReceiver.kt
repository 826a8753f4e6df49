package com.draverix.vpn.utils

import android.content.Context
import android.content.Intent
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import dagger.android.DaggerBroadcastReceiver

/**
 * Receives the VPN service notification's click and opens the VPN screen, or the sign-in screen
 * when the SDK holds no session (it signs in again from there).
 */
class ServiceNotificationClickBroadcastReceiver : DaggerBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // DaggerBroadcastReceiver injects this receiver in super.onReceive, so it must run before
        // anything injected is used.
        super.onReceive(context, intent)
        if (VPNUFacade.getInstance().authorizer.isAuthorized) {
            NavigationManager.openVPNActivity(context, true)
        } else {
            NavigationManager.openSignInActivity(context, true)
        }
    }
}
