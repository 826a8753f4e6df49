/*
 * Binds one server row in the list: it fills the name and description, loads the flag icon through
 * Glide, sets the favorite checkbox and the connected highlight, and attaches the click listeners
 * carried by the item. Holders are recycled, so every branch sets visibility and background
 * explicitly. This keeps a row reused from another server from showing that server's state.
 */
package com.draverix.vpn.servers

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.draverix.vpn.R
import com.draverix.vpn.utils.recycler.AbstractRecyclerItem
import com.draverix.vpn.utils.recycler.AbstractViewHolder
import com.draverix.vpn.utils.recycler.ServerRecyclerItem

class ServerViewHolder(itemView: View) : AbstractViewHolder(itemView) {

    val name: TextView = itemView.findViewById(R.id.item_server_name)
    private val region: TextView = itemView.findViewById(R.id.item_server_region)
    private val flag: ImageView = itemView.findViewById(R.id.item_server_flag)
    private val favorite: CheckBox = itemView.findViewById(R.id.item_server_favorite)
    private val ivConnected: ImageView = itemView.findViewById(R.id.item_server_connected)

    override fun buildView(metadata: AbstractRecyclerItem) {
        // The cast throws ClassCastException if the adapter binds any other item type to this
        // holder.
        val data = metadata as ServerRecyclerItem
        val server = data.server
        name.text = data.server.name
        region.text = data.server.description
        // An optimal entry replaces the description set just above with a fixed short string and
        // hides the favorite toggle.
        if (server.isOptimal) {
            Glide.with(itemView).load(R.drawable.ic_optimal).centerCrop().fitCenter().into(flag)
            favorite.visibility = View.GONE
            region.text = region.resources.getText(R.string.S_OPTIMAL_SERVER_SHORT_DESC)
        } else {
            Glide.with(itemView).load(server.iconUrl).centerCrop().fitCenter().into(flag)
            favorite.visibility = View.VISIBLE
        }
        // Detaching the listener first means setting isChecked cannot fire a listener still
        // attached from a previous bind.
        favorite.setOnCheckedChangeListener(null)
        favorite.isChecked = data.isFavorite
        favorite.setOnCheckedChangeListener(data.onCheckedChangeListener)
        if (data.isConnected) {
            itemView.setBackgroundResource(R.drawable.server_connected_bg)
            ivConnected.visibility = View.VISIBLE
        } else {
            // The background is cleared explicitly because a recycled view may still carry the
            // connected background.
            itemView.background = null
            ivConnected.visibility = View.GONE
        }
        itemView.setOnClickListener(data.onClickListener)
    }

}
