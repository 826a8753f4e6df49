package com.draverix.vpn.utils.recycler

import android.widget.CompoundButton
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer

/**
 * A server row: the server, whether it is a favourite and whether the VPN is connected to it.
 */
class ServerRecyclerItem(
        val server: VPNUServer,
        var isFavorite: Boolean,
        val isConnected: Boolean
) : AbstractRecyclerItem() {

    /** Called when the favourite box is toggled by the user. */
    var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * isFavorite is a var, so a toggled checkbox state stays on the item when its holder is
     * reused.
     */
    override fun getViewType() = TYPE_SERVER
}
