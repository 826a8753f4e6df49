package com.draverix.vpn.utils.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder of BaseRecyclerAdapter, which fills its views from the item bound to it.
 */
abstract class AbstractViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Called on every bind, including when the holder is reused for another item, so every view
     * must be set each time.
     */
    abstract fun buildView(metadata: AbstractRecyclerItem)
}
