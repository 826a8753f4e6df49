/*
 * Pairs a PurchaseInfo with its SkuDetails, visible only within this module.
 */
package com.draverix.vpn.utils.models

import com.android.billingclient.api.SkuDetails

internal class GooglePurchaseBundle(
        val purchaseInfo: PurchaseInfo,
        val skuDetails: SkuDetails
)
