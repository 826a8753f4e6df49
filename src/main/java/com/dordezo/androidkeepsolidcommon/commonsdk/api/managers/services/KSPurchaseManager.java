package com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;

import java.util.concurrent.Future;

/**
 * Purchase validation at the backend. Each blocking method has an async twin that returns a Future
 * and reports the result through the callback.
 */
public interface KSPurchaseManager {

    boolean validatePurchaseItem(KSPurchaseItem purchaseItem) throws KSException;

    boolean validatePurchaseItem(KSPurchaseItem purchaseItem, String purchType) throws KSException;

    /**
     * The signature cannot throw KSException, so a failure can only reach the callback's
     * onException.
     */
    Future<Boolean> validatePurchaseItemAsync(KSPurchaseItem purchaseItem, VPNUCallback<Boolean> callback);

    /**
     * Same as above: no checked exception here, so errors go to the callback.
     */
    Future<Boolean> validatePurchaseItemAsync(KSPurchaseItem purchaseItem, String purchType, VPNUCallback<Boolean> callback);
}
