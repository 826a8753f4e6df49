/*
 * Holds the data of a purchase for a validation request: the store receipt, the purchase id, a
 * subscription flag, a charge flag and an optional map of extra parameters. The fields are set
 * only by the constructors, and the getters read them back without changing them.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import java.util.Map;

/**
 * One store purchase to be validated by the backend.
 */
public class KSPurchaseItem {

    private String receipt;
    private String purchaseID;
    private boolean subscription;
    private boolean needCharge;
    private Map<String, String> additionalInfo;

    public KSPurchaseItem(String receipt, String purchaseID, boolean subscription) {
        // The short form sets needCharge to false and passes no map, so getAdditionalInfo returns
        // null.
        this(receipt, purchaseID, subscription, false, null);
    }

    public KSPurchaseItem(String receipt, String purchaseID, boolean subscription, boolean needCharge, Map<String, String> additionalInfo) {
        this.receipt = receipt;
        this.purchaseID = purchaseID;
        this.subscription = subscription;
        this.needCharge = needCharge;
        // The map is kept as the same object, so later changes the caller makes to it show here
        // too.
        this.additionalInfo = additionalInfo;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getPurchaseID() {
        return purchaseID;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    /**
     * Extra request parameters; null when there are none.
     */
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }
}
