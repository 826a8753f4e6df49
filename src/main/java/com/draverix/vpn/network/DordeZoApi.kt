package com.draverix.vpn.network

import com.draverix.vpn.utils.models.CurrentUser
import com.draverix.vpn.utils.models.PurchaseInfo
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountStatus
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's client of the backend, shared through ApplicationModule.
 */
class DordeZoApi {

    /** The signed-in user; null when signed out. */
    var currentUser: CurrentUser? = null

    // VPN and servers screens: account status, server list, connect, disconnect and VPN status.
    // The configurator is prepared (service started and bound, status receiver registered) once,
    // before its first use; its calls block, so they run on IO.

    private var vpnPrepared = false

    @Synchronized
    private fun vpnConfigurator() = VPNUFacade.getInstance().getVpnConfigurator().also {
        if (!vpnPrepared) {
            it.prepare()
            vpnPrepared = true
        }
    }

    /** Asks the backend for the account's status again and keeps it in the current user. */
    suspend fun updateAccountStatus(): KSAccountStatus = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().getAccountManager().getStatus().also { currentUser?.accountStatus = it }
    }

    suspend fun getServers(): List<VPNUServer> = withContext(Dispatchers.IO) {
        VPNUFacade.getInstance().getServersManager().getServers()
    }

    suspend fun getVpnStatus(): VpnStatus = withContext(Dispatchers.IO) {
        vpnConfigurator().getVpnStatus()
    }

    /** The server the VPN is connected to; null when it is not connected. */
    suspend fun getConnectedServer(): VPNUServer? = withContext(Dispatchers.IO) {
        val configurator = vpnConfigurator()
        if (configurator.getVpnStatus().statusCode == 7) configurator.getLastConfiguredServer() else null
    }

    /** Configures the VPN service for the server and starts it; returns once it is connected. */
    suspend fun connect(server: VPNUServer) = withContext(Dispatchers.IO) {
        val configurator = vpnConfigurator()
        configurator.setup(server, VPNUProtoConfig(VPNUProtoConfig.OPENVPN_PLAIN))
        configurator.startVpn()
    }

    suspend fun disconnect() = withContext(Dispatchers.IO) {
        vpnConfigurator().stopVpn()
    }

    /** The address of the VPN node the last connect went to: the IP the user is seen with. */
    suspend fun getVirtualIp(): String? = withContext(Dispatchers.IO) {
        vpnConfigurator().getLastAttemptNodeIp()
    }

    /** Status changes are delivered on the main thread. */
    fun addVpnStatusListener(listener: VpnStatusChangedListener) {
        VPNUFacade.getInstance().getVpnConfigurator().addOnStatusChangedListener(listener)
    }

    fun removeVpnStatusListener(listener: VpnStatusChangedListener) {
        VPNUFacade.getInstance().getVpnConfigurator().removeOnStatusChangedListener(listener)
    }

    suspend fun getPurchases(): List<PurchaseInfo> = emptyList()
    fun authInKsBackend(a: Boolean, l: String, p: String, b: Boolean) {}
}
