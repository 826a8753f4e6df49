/*
 * Immutable holder for connection status: real and optional virtual IP, chosen server, whether
 * connection is enabled, remaining time text, and expiry.
 */
package com.draverix.vpn.utils.models

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer

data class AccountStatusModel(

        val realIP: String,
        val virtualIP: String? = "",
        val server: VPNUServer? = null,
        val isConnectionEnabled: Boolean,
        val timeLeft: String,
        val expired: Boolean

)
