package com.draverix.vpn.network

import com.draverix.vpn.utils.models.CurrentUser
import com.draverix.vpn.utils.models.PurchaseInfo
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The app's client of the backend, shared through ApplicationModule.
 */
class DordeZoApi {

    /** The signed-in user; null when signed out. */
    var currentUser: CurrentUser? = null

    // Settings and purchase screens
    /** The backend's catalogue (action purchase_list); each identifier is the store's SKU. */
    suspend fun getPurchases(): List<PurchaseInfo> = withContext(Dispatchers.IO) {
        val sdk = VPNUFacade.getInstance()
        val response = sdk.requestTransport.sendRequest(sdk.requestBuilder.buildAPIRequest("purchase_list"))
        val purchases = JSONObject(response.responseMessage).getJSONArray("purchases")
        (0 until purchases.length()).map { i ->
            val item = purchases.getJSONObject(i)
            PurchaseInfo(item.getString("identifier"), item.getString("name"),
                    item.optString("description", null), item.optBoolean("isRecurring"))
        }
    }

    /**
     * Signs in (after registering the login first when isRegistration, or by turning the
     * signed-in guest account into this login when isMigration) and makes the result the current
     * user.
     */
    suspend fun authInKsBackend(isRegistration: Boolean, login: String, password: String, isMigration: Boolean): CurrentUser =
            withContext(Dispatchers.IO) {
                val authorizer = VPNUFacade.getInstance().authorizer
                val userInfo = when {
                    // The guest's login is newapple<device>@<domain>; the SDK takes that domain.
                    isMigration -> authorizer.migrateFromTemporaryLogin((KSPreferencesManager.getInstance()
                            .getPreference(KSPreferencesManager.LAST_GUEST_LOGIN_PREF) ?: currentUser?.email ?: "")
                            .substringAfter('@'), login, password, false)
                    isRegistration -> authorizer.registerWithLogin(login, password, false)
                    else -> authorizer.authorizeWithLogin(login, password)
                }
                val status = VPNUFacade.getInstance().accountManager.status
                CurrentUser(userInfo.userName ?: login, password, false, status, userInfo,
                        currentUser?.lastConfiguredServer).also { currentUser = it }
            }

    /** Reads the account status again and keeps it on the current user. */
    suspend fun refreshAccountStatus(): KSAccountStatus = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().accountManager.status.also { currentUser?.accountStatus = it }
    }

    /** Action changepassword for the signed-in account; a wrong old password fails with 302. */
    suspend fun changePassword(oldPassword: String, newPassword: String) = withContext(Dispatchers.IO) {
        val sdk = VPNUFacade.getInstance()
        val request = sdk.requestBuilder.buildAuthRequest("changepassword")
        request.putParameterObject("old_password", oldPassword)
        request.putParameterObject("new_password", newPassword)
        sdk.requestTransport.sendRequest(request)
        currentUser?.password = newPassword
    }

    /** Ends the session at the backend and in the SDK; the user is signed out even if that fails. */
    suspend fun logOut() = withContext(Dispatchers.IO) {
        try {
            VPNUFacade.getInstance().authorizer.logOut()
        } finally {
            currentUser = null
        }
    }
}
