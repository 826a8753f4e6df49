package com.draverix.vpn.servers

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.base.IActivityCallbacks
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.utils.recycler.AbstractRecyclerItem
import com.draverix.vpn.utils.recycler.ServerRecyclerItem
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer
import kotlinx.coroutines.launch

/**
 * Backs the server list: the backend's servers with the optimal one first, the favourites kept in
 * SharedPrefManager and the connected server marked. Choosing a server makes it the VPN screen's
 * server and goes back there.
 */
class ServersViewModel(val context: Context, val ksApi: DordeZoApi, val sp: SharedPrefManager) : BaseViewModel() {

    companion object {
        private const val TAG = "ServersViewModel"
    }

    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val updateServersListLiveData = MutableLiveData<List<AbstractRecyclerItem>>()

    private var serverItems = listOf<ServerRecyclerItem>()

    /**
     * With load set the list is fetched from the backend; otherwise the last fetched list is shown
     * again (when a search is cleared).
     */
    fun subscribe(load: Boolean) {
        // Without loading, the kept rows are posted again; before the first successful load that
        // is an empty list.
        if (!load) {
            updateServersListLiveData.value = serverItems
            return
        }
        uiScope.launch {
            isNeedShowProgressBarLiveData.value = true
            try {
                // sortedByDescending is stable: optimal servers come first (true sorts above
                // false), and the backend's order is kept within each group.
                val servers = ksApi.getServers().sortedByDescending { it.isOptimal }
                val connectedServer = ksApi.getConnectedServer()
                val favorites = sp.getFavorite()
                serverItems = servers.map {
                    // Favourites match by uniqueStringId, the connected server by equality with
                    // the server object.
                    buildItem(it, favorites.contains(it.uniqueStringId), it == connectedServer)
                }
                updateServersListLiveData.value = serverItems
            } catch (e: Exception) {
                // On failure serverItems keeps the previous list and nothing new is posted. The
                // progress bar is still turned off in finally.
                Log.d(TAG, "$TAG subscribe - error = ${e.message}")
            } finally {
                isNeedShowProgressBarLiveData.value = false
            }
        }
    }

    /** Shows the servers whose name or description contains the text, ignoring case. */
    fun searchItems(search: String) {
        // Filters the last fetched list, not the one on screen, so each search starts from all
        // servers. An empty search matches every row.
        updateServersListLiveData.value = serverItems.filter {
            it.server.name.contains(search, true) || it.server.description.contains(search, true)
        }
    }

    private fun buildItem(server: VPNUServer, isFavorite: Boolean, isConnected: Boolean): ServerRecyclerItem {
        val item = ServerRecyclerItem(server, isFavorite, isConnected)
        item.onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            item.isFavorite = isChecked
            // The favourites are read again at each toggle, not when the row was built.
            val favorites = sp.getFavorite()
            if (isChecked) favorites.add(server.uniqueStringId) else favorites.remove(server.uniqueStringId)
            sp.saveFavorite(favorites)
        }
        // With no signed-in user only the screen changes. If the view's context is not an
        // IActivityCallbacks, nothing happens.
        item.setOnClickListener(View.OnClickListener { view ->
            ksApi.currentUser?.lastConfiguredServer = server
            (view.context as? IActivityCallbacks)?.showVpnFragment()
        })
        return item
    }
}
