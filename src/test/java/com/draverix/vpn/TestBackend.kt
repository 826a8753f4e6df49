package com.draverix.vpn

import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlRotatorResults
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager
import org.robolectric.RuntimeEnvironment
import standin.backend.BackendStandIn

/**
 * Starts the backend stand-in with the app's own id and secret, and points the SDK at it through
 * its URL_ROTATOR_RESULTS setting. Call it after VpnApp has prepared the SDK.
 */
object TestBackend {

    /**
     * Port 0 is passed and the address in use is read back from baseUrl() below.
     */
    fun start(): BackendStandIn {
        val app = RuntimeEnvironment.getApplication()
        val backend = BackendStandIn.start(0, app.getString(R.string.vpnu_sdk_application_id),
                app.getString(R.string.vpnu_sdk_application_secret))
        val base = backend.baseUrl()
        // All three UrlRotatorResults entries get the same base URL, so whichever one the SDK
        // picks, its requests reach this backend.
        KSPreferencesManager.getInstance().saveJSONPreference("URL_ROTATOR_RESULTS",
                UrlRotatorResults(base, base, base).toJson())
        return backend
    }
}
