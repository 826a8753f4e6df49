package com.draverix.vpn.network

import com.draverix.vpn.utils.models.CurrentUser
import com.draverix.vpn.utils.models.PurchaseInfo
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The app's client of the backend, shared through ApplicationModule.
 */
class DordeZoApi {

    /** The signed-in user; null when signed out. */
    var currentUser: CurrentUser? = null

    // Sign-in screen: log in, register, guest login, account lookup, password recovery.
    // The SDK calls block until Volley delivers the reply on the main looper, so they run on IO.
    // Failures are KSExceptions whose message is the backend's localized text.

    companion object {
        /** The guest login is newapple<device id>@ this domain; its password is the device id. */
        const val GUEST_LOGIN_DOMAIN = "guest.draverix.example"
    }

    /** Signs in with e-mail and password and makes that account the current user. */
    suspend fun signIn(email: String, password: String): CurrentUser = withContext(Dispatchers.IO) {
        loadCurrentUser(VPNUFacade.getInstance().authorizer.authorizeWithLogin(email, password), password, false)
    }

    /** Registers a new account (the SDK signs it in right after) and makes it the current user. */
    suspend fun register(email: String, password: String, receiveEmails: Boolean): CurrentUser = withContext(Dispatchers.IO) {
        loadCurrentUser(VPNUFacade.getInstance().authorizer.registerWithLogin(email, password, receiveEmails), password, false)
    }

    /**
     * Signs in with this device's temporary account. With create set, a device that has none yet
     * (the backend rejects the login) gets one first.
     */
    suspend fun signInAsGuest(create: Boolean): CurrentUser = withContext(Dispatchers.IO) {
        val authorizer = VPNUFacade.getInstance().authorizer
        // Only an invalid-credentials rejection, and only with create set, leads to registration.
        // Any other failure propagates.
        val info = try {
            authorizer.authorizeWithTemporaryLogin(GUEST_LOGIN_DOMAIN)
        } catch (e: KSException) {
            if (!create || e.response?.responseCode != KSResponse.KS_ERROR_INVALID_CREDENTIALS) throw e
            authorizer.registerWithTemporaryLogin(GUEST_LOGIN_DOMAIN, null)
        }
        // A guest is stored with guest set and an empty password.
        loadCurrentUser(info, "", true)
    }

    /** Asks the backend whether an account with this login exists (app action account_exists). */
    suspend fun isAccountExists(email: String): Boolean = withContext(Dispatchers.IO) {
        val facade = VPNUFacade.getInstance()
        val request = facade.requestBuilder.buildAuthRequest("account_exists")
        request.putParameterObject("login", email)
        // Sent without the access token, so it does not need a signed-in session.
        request.setUseAccessToken(false)
        // Throws JSONException if the reply lacks a boolean exists field.
        JSONObject(facade.requestTransport.sendRequest(request).responseMessage).getBoolean("exists")
    }

    /** Asks the backend to mail password recovery instructions to this login. */
    suspend fun recoverPassword(email: String): Boolean = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().authorizer.recoverPassword(email)
    }

    private fun loadCurrentUser(info: KSAccountUserInfo, password: String, guest: Boolean): CurrentUser {
        val facade = VPNUFacade.getInstance()
        // Status and last server are read from the SDK now. currentUser is replaced only if both
        // reads succeed.
        val user = CurrentUser(info.userName, password, guest, facade.accountManager.status, info,
                facade.vpnConfigurator.lastConfiguredServer)
        currentUser = user
        return user
    }

    // VPN and servers screens: account status, server list, connect, disconnect and VPN status.
    // The configurator is prepared (service started and bound, status receiver registered) once,
    // before its first use; its calls block, so they run on IO.

    private var vpnPrepared = false

    /**
     * Synchronized so two IO coroutines cannot both call prepare. vpnPrepared is never reset, so
     * prepare runs once per DordeZoApi.
     */
    @Synchronized
    private fun vpnConfigurator() = VPNUFacade.getInstance().vpnConfigurator.also {
        if (!vpnPrepared) {
            it.prepare()
            vpnPrepared = true
        }
    }

    /** Asks the backend for the account's status again and keeps it in the current user. */
    suspend fun updateAccountStatus(): KSAccountStatus = withContext(Dispatchers.IO) {
        // When signed out, the status is returned but not stored.
        VPNUFacade.getInstance().accountManager.status.also { currentUser?.accountStatus = it }
    }

    suspend fun getServers(): List<VPNUServer> = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().serversManager.servers
    }

    suspend fun getVpnStatus(): VpnStatus = withContext(Dispatchers.IO) {
        vpnConfigurator().vpnStatus
    }

    /** The server the VPN is connected to; null when it is not connected. */
    suspend fun getConnectedServer(): VPNUServer? = withContext(Dispatchers.IO) {
        val configurator = vpnConfigurator()
        if (configurator.vpnStatus.statusCode == 7) configurator.lastConfiguredServer else null
    }

    /** Configures the VPN service for the server and starts it; returns once it is connected. */
    suspend fun connect(server: VPNUServer) = withContext(Dispatchers.IO) {
        val configurator = vpnConfigurator()
        // Always the plain OpenVPN config. Setup must come before startVpn.
        configurator.setup(server, VPNUProtoConfig(VPNUProtoConfig.OPENVPN_PLAIN))
        configurator.startVpn()
    }

    suspend fun disconnect() = withContext(Dispatchers.IO) {
        vpnConfigurator().stopVpn()
    }

    /** The address of the VPN node the last connect went to: the IP the user is seen with. */
    suspend fun getVirtualIp(): String? = withContext(Dispatchers.IO) {
        vpnConfigurator().lastAttemptNodeIp
    }

    /** Status changes are delivered on the main thread. */
    fun addVpnStatusListener(listener: VpnStatusChangedListener) {
        // Goes to the configurator directly without preparing it, so adding a listener does not
        // start the service.
        VPNUFacade.getInstance().vpnConfigurator.addOnStatusChangedListener(listener)
    }

    fun removeVpnStatusListener(listener: VpnStatusChangedListener) {
        VPNUFacade.getInstance().vpnConfigurator.removeOnStatusChangedListener(listener)
    }

    // Settings and purchase screens
    /** The backend's catalogue (action purchase_list); each identifier is the store's SKU. */
    suspend fun getPurchases(): List<PurchaseInfo> = withContext(Dispatchers.IO) {
        val sdk = VPNUFacade.getInstance()
        val response = sdk.requestTransport.sendRequest(sdk.requestBuilder.buildAPIRequest("purchase_list"))
        // A missing purchases array, identifier or name throws JSONException. isRecurring defaults
        // to false when absent.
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
     * user. receiveEmails is the registration form's news-and-offers box.
     */
    suspend fun authInKsBackend(isRegistration: Boolean, login: String, password: String, isMigration: Boolean,
                                receiveEmails: Boolean = false): CurrentUser =
            when {
                // isMigration takes precedence when both flags are set.
                isMigration -> withContext(Dispatchers.IO) {
                    loadCurrentUser(VPNUFacade.getInstance().authorizer.migrateFromTemporaryLogin(GUEST_LOGIN_DOMAIN,
                            login, password, receiveEmails), password, false)
                }
                isRegistration -> register(login, password, receiveEmails)
                else -> signIn(login, password)
            }

    /** Action changepassword for the signed-in account; a wrong old password fails with 302. */
    suspend fun changePassword(oldPassword: String, newPassword: String) = withContext(Dispatchers.IO) {
        val sdk = VPNUFacade.getInstance()
        val request = sdk.requestBuilder.buildAuthRequest("changepassword")
        request.putParameterObject("old_password", oldPassword)
        request.putParameterObject("new_password", newPassword)
        // The stored password changes only after the request returns. A failed request throws
        // first and leaves it unchanged.
        sdk.requestTransport.sendRequest(request)
        currentUser?.password = newPassword
    }

    /** Ends the session at the backend and in the SDK; the user is signed out even if that fails. */
    suspend fun logOut() = withContext(Dispatchers.IO) {
        try {
            VPNUFacade.getInstance().authorizer.logOut()
        } finally {
            // The exception from logOut still propagates after currentUser is cleared.
            currentUser = null
        }
    }
}
