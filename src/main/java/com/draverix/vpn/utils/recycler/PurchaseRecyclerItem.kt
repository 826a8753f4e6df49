package com.draverix.vpn.utils.recycler

import com.draverix.vpn.utils.models.GooglePurchaseBundle

/**
 * A subscription row: the backend's product with the store's details for it.
 */
class PurchaseRecyclerItem internal constructor(
        internal val purchaseBundle: GooglePurchaseBundle
) : AbstractRecyclerItem() {

    /**
     * This type makes BaseRecyclerAdapter show the row with PurchaseViewHolder.
     */
    override fun getViewType() = TYPE_PURCHASE
}
