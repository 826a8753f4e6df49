// Part of the billing-library stand-in (no registry here serves the library, and there is no
// store): the store's side. Its catalogue is empty and nothing is paid unless a test calls offer
// and approvePurchase itself; an approved purchase is used up by the next purchase flow for it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreStandIn {
    private static final List<SkuDetails> CATALOGUE = new ArrayList<>();
    private static final Map<String, Purchase> APPROVED = new HashMap<>();

    private StoreStandIn() {
    }

    /** Lists a product in the store. */
    public static synchronized void offer(SkuDetails details) {
        CATALOGUE.add(details);
    }

    /** Lets the next purchase flow for the purchase's product end paid, with this receipt. */
    public static synchronized void approvePurchase(Purchase purchase) {
        APPROVED.put(purchase.getSku(), purchase);
    }

    /** Empties the catalogue and drops approvals. */
    public static synchronized void reset() {
        CATALOGUE.clear();
        APPROVED.clear();
    }

    static synchronized List<SkuDetails> catalogue() {
        return new ArrayList<>(CATALOGUE);
    }

    static synchronized Purchase takeApprovedPurchase(String sku) {
        return APPROVED.remove(sku);
    }
}
