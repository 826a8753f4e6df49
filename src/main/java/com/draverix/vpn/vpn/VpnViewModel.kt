package com.draverix.vpn.vpn

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.purchase.PurchaseFragment
import com.draverix.vpn.servers.ServersFragment
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.utils.VpnButton
import com.draverix.vpn.utils.models.AccountStatusModel
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Backs the VPN screen: the account (time left, real or virtual IP), the chosen server, and the
 * VPN button's state, which follows the VPN service's status.
 */
class VpnViewModel(val ksApi: DordeZoApi, val sp: SharedPrefManager) : BaseViewModel() {

    companion object {
        private const val TAG = "VpnViewModel"
        private const val STATUS_DISABLED = 1
        private const val STATUS_CONNECTED = 7
    }

    val accountStatusLiveData = MutableLiveData<AccountStatusModel>()
    val vpnStateLiveData = MutableLiveData<VpnButton.State>()
    /** A screen to show, by fragment simple name as BaseFragment.showFragment takes it; reset after use. */
    val showFragmentLiveData = MutableLiveData<String?>()
    /** An error to show; reset after use. */
    val showAlertTextLiveData = MutableLiveData<String?>()

    /**
     * Starts disabled, so isConnectionEnabled is false until a real status arrives.
     */
    private var vpnStatusCode = STATUS_DISABLED
    private var virtualIP: String? = null
    /** subscribe's status read; a tap cancels it, so its older answer cannot overwrite the tap's state. */
    private var statusRead: Job? = null

    /**
     * A single listener instance, so the removals in subscribe and onCleared match the one that
     * was added.
     */
    private val statusListener = VpnStatusChangedListener { onVpnStatus(it.statusCode) }

    /**
     * Shows what is known at once, then the account's and the VPN's current status, and follows
     * the VPN's status changes from here on.
     */
    fun subscribe() {
        postAccountStatus()
        // Removed before adding so repeated subscribe calls, one per new view, leave exactly one
        // registration.
        ksApi.removeVpnStatusListener(statusListener)
        ksApi.addVpnStatusListener(statusListener)
        // Only the latest read is kept; a tap cancels just this one.
        statusRead = uiScope.launch {
            try {
                ksApi.updateAccountStatus()
                onVpnStatus(ksApi.getVpnStatus().statusCode)
            } catch (e: Exception) {
                Log.d(TAG, "$TAG subscribe - error = ${e.message}")
            }
        }
    }

    /** Connects when disconnected, disconnects when connected or connecting. */
    fun onVpnButtonClick() {
        statusRead?.cancel()
        when (vpnStateLiveData.value) {
            VpnButton.State.CONNECTED, VpnButton.State.CONNECTING -> disconnect()
            // A tap while disconnecting does nothing until the status settles.
            VpnButton.State.DISCONNECTING -> {}
            else -> connect()
        }
    }

    private fun connect() {
        val user = ksApi.currentUser ?: return
        val server = user.lastConfiguredServer
        // An expired account does not connect: it goes where showFragment sends the purchase
        // screen. With no server chosen yet the server list opens.
        if (user.accountStatus.isExpired) {
            showFragmentLiveData.value = PurchaseFragment::class.java.simpleName
            return
        }
        if (server == null) {
            showFragmentLiveData.value = ServersFragment::class.java.simpleName
            return
        }
        // Set before the call, so a second tap during connecting goes to disconnect.
        vpnStateLiveData.value = VpnButton.State.CONNECTING
        uiScope.launch {
            try {
                ksApi.connect(server)
            } catch (e: Exception) {
                // An exception without a message is shown by its toString.
                showAlertTextLiveData.value = e.message ?: e.toString()
            }
            // Runs after success and failure alike, so the button always ends on what the service
            // reports, not on CONNECTING.
            refreshVpnStatus()
        }
    }

    private fun disconnect() {
        vpnStateLiveData.value = VpnButton.State.DISCONNECTING
        uiScope.launch {
            try {
                ksApi.disconnect()
            } catch (e: Exception) {
                showAlertTextLiveData.value = e.message ?: e.toString()
            }
            refreshVpnStatus()
        }
    }

    private suspend fun refreshVpnStatus() {
        try {
            onVpnStatus(ksApi.getVpnStatus().statusCode)
        } catch (e: Exception) {
            // A failed status read counts as disconnected.
            onVpnStatus(STATUS_DISABLED)
        }
    }

    /**
     * 7 is connected; 2 to 6 and 11 (waiting for network) are on the way; 1 and the failures
     * (8 to 10) are disconnected.
     */
    private fun onVpnStatus(code: Int) {
        // Stored first: postAccountStatus reads it for isConnectionEnabled.
        vpnStatusCode = code
        vpnStateLiveData.value = when (code) {
            STATUS_CONNECTED -> VpnButton.State.CONNECTED
            in 2..6, 11 -> VpnButton.State.CONNECTING
            else -> VpnButton.State.DISCONNECTED
        }
        if (code == STATUS_CONNECTED) {
            uiScope.launch {
                try {
                    virtualIP = ksApi.getVirtualIp()
                } catch (e: Exception) {
                    Log.d(TAG, "$TAG virtual ip - error = ${e.message}")
                }
                // Posted whether or not the fetch worked. After a failure the earlier virtualIP
                // stays, which is null when the previous status was not connected.
                postAccountStatus()
            }
        } else {
            virtualIP = null
            postAccountStatus()
        }
    }

    private fun postAccountStatus() {
        // With no signed-in user nothing is posted and the screen keeps its last status.
        val user = ksApi.currentUser ?: return
        val status = user.accountStatus
        accountStatusLiveData.value = AccountStatusModel(
                realIP = status.realIP ?: "",
                virtualIP = virtualIP,
                server = user.lastConfiguredServer,
                isConnectionEnabled = vpnStatusCode == STATUS_CONNECTED,
                timeLeft = status.timeLeftString ?: "",
                expired = status.isExpired
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Without this the SDK would keep calling into a cleared model.
        ksApi.removeVpnStatusListener(statusListener)
    }
}
