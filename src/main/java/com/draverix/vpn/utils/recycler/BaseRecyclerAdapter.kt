/*
 * Keeps the current rows in one private list and hands each row to a holder chosen by the row's
 * view type. addBatch swaps in a whole new list and redraws everything; RecyclerView then calls
 * getItemViewType, onCreateViewHolder and onBindViewHolder for each visible position.
 */
package com.draverix.vpn.utils.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draverix.vpn.R
import com.draverix.vpn.purchase.PurchaseViewHolder
import com.draverix.vpn.servers.ServerViewHolder

/**
 * Shows a list of server, subscription and text rows; each row's view type picks its holder.
 */
class BaseRecyclerAdapter : RecyclerView.Adapter<AbstractViewHolder>() {

    /**
     * The adapter owns this list: callers' rows are copied in, so later changes to their list are
     * not seen here.
     */
    private val items = mutableListOf<AbstractRecyclerItem>()

    /**
     * Replaces the whole list with the given rows.
     */
    fun addBatch(list: List<AbstractRecyclerItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any other value, TYPE_TEXT included, falls through to the text holder.
        return when (viewType) {
            AbstractRecyclerItem.TYPE_SERVER -> ServerViewHolder(inflater.inflate(R.layout.item_server, parent, false))
            AbstractRecyclerItem.TYPE_PURCHASE -> PurchaseViewHolder(inflater.inflate(R.layout.item_purchase, parent, false))
            else -> TextContentViewHolder(inflater.inflate(R.layout.item_text_content, parent, false))
        }
    }

    override fun onBindViewHolder(holder: AbstractViewHolder, position: Int) {
        // Each holder casts the row to its own item class, so a row whose getViewType does not
        // match its class throws ClassCastException here.
        holder.buildView(items[position])
    }

    override fun getItemCount() = items.size
}
