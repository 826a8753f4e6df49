package com.draverix.vpn.network

import com.draverix.vpn.utils.models.CurrentUser
import com.draverix.vpn.utils.models.PurchaseInfo

/**
 * The app's client of the backend, shared through ApplicationModule.
 */
class DordeZoApi {

    /** The signed-in user; null when signed out. */
    var currentUser: CurrentUser? = null

    suspend fun getPurchases(): List<PurchaseInfo> = emptyList()
    fun authInKsBackend(a: Boolean, l: String, p: String, b: Boolean) {}
}
