/*
 * Binds one purchase row. It looks up the name, price and description views once at construction.
 * Each bind fills them from a PurchaseRecyclerItem's purchase info and attaches the item's click
 * listener to the whole row.
 */
package com.draverix.vpn.purchase

import android.view.View
import android.widget.TextView

import com.draverix.vpn.R
import com.draverix.vpn.utils.recycler.AbstractRecyclerItem
import com.draverix.vpn.utils.recycler.AbstractViewHolder
import com.draverix.vpn.utils.recycler.PurchaseRecyclerItem

class PurchaseViewHolder(itemView: View) : AbstractViewHolder(itemView) {
    val name: TextView
    private val price: TextView
    private val description: TextView

    init {
        name = itemView.findViewById(R.id.item_purchase_name)
        price = itemView.findViewById(R.id.item_purchase_price)
        description = itemView.findViewById(R.id.item_purchase_save)
    }

    override fun buildView(metadata: AbstractRecyclerItem) {
        // Binding any other item type to this holder throws ClassCastException.
        val item = metadata as PurchaseRecyclerItem
        var itemName = item.purchaseBundle.purchaseInfo.name
        // Strip parenthesized parts from the product name
        if (itemName.contains("(") && (itemName.contains(")")))
            // The lazy match removes each parenthesized group plus one following space. For
            // example, "Monthly (VPN App)" becomes "Monthly " and trim gives "Monthly".
            itemName = itemName.replace("\\(.*?\\) ?".toRegex(), "").trim()
        name.text = itemName
        price.text = item.purchaseBundle.purchaseInfo.priceString
        description.text = item.purchaseBundle.purchaseInfo.description
        itemView.setOnClickListener(item.onClickListener)
    }
}
