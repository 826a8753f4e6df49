package com.draverix.vpn.utils.models

/**
 * A product the backend sells; identifier is the store's product id. Price, cost, currency and
 * trial are filled in from the store's details.
 */
class PurchaseInfo(
        val identifier: String,
        val name: String,
        val description: String?,
        val isRecurring: Boolean
) {
    var priceString: String? = null
    /**
     * This stays 0 and priceString stays null until the store's details are filled in.
     */
    var cost: Int = 0
    var priceType: String? = null
    var hasTrial: Boolean = false
}
