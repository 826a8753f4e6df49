package com.draverix.vpn.network

import com.draverix.vpn.utils.models.CurrentUser

/**
 * The app's client of the backend, shared through ApplicationModule.
 */
class DordeZoApi {

    /** The signed-in user; null when signed out. */
    var currentUser: CurrentUser? = null
}
