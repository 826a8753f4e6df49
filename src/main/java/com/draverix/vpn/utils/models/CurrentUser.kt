/*
 * Holds a user's account data. The email is fixed, while the password, temporary-account flag,
 * account status, user info and last configured server can be reassigned. All fields are visible
 * only inside the module.
 */
package com.draverix.vpn.utils.models

import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer

data class CurrentUser (
        internal val email: String,
        internal var password: String,
        internal var tempAccount: Boolean,
        internal var accountStatus: KSAccountStatus,
        internal var ksUserInfo: KSAccountUserInfo,
        internal var lastConfiguredServer: VPNUServer?
)
