/*
 * Shows a TextContentRecyclerItem's text in its style and sets the row's click listener.
 */
package com.draverix.vpn.utils.recycler

import android.view.View
import android.widget.TextView
import com.draverix.vpn.R

class TextContentViewHolder(itemView: View) : AbstractViewHolder(itemView) {

    private val text: TextView = itemView.findViewById(R.id.item_text_content)

    override fun buildView(metadata: AbstractRecyclerItem) {
        val item = metadata as TextContentRecyclerItem
        text.text = item.text
        text.setTypeface(null, item.textStyle)
        // Holders are reused, so a null listener still replaces the one left by the previous row.
        itemView.setOnClickListener(item.onClickListener)
    }
}
