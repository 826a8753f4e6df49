/*
 * Validates a purchase with the server by sending its ID, receipt, purchase type, subscription and
 * charge flags, plus any extra key/value pairs, as one "apppurchase" API request, and returns
 * whether the server reported success. The overloads without a type default it to
 * "google_play_purch". The async forms wrap the blocking check in a Callable and hand it to a
 * CallbackExecutor built on this instance's cached thread pool. The request builder is taken from
 * the transport once, in the constructor, and every call shares it.
 */
package com.dordezo.androidkeepsolidcommon.account.manager;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSPurchaseManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PurchaseManager implements KSPurchaseManager {

    private final KSRequestBuilder requestBuilder;
    private CallbackExecutor callbackExecutor;
    private KSTransport transport;

    public PurchaseManager(KSTransport transport){
        this.transport = transport;
        requestBuilder = transport.getRequestBuilder();
        // A cached pool adds threads on demand, so several async validations submitted together do
        // not queue behind one another.
        ExecutorService executorService = Executors.newCachedThreadPool();
        callbackExecutor = new CallbackExecutor(executorService);
    }

    @Override
    public boolean validatePurchaseItem(KSPurchaseItem purchaseItem) throws KSException {
        return validatePurchaseItem(purchaseItem, "google_play_purch");
    }

    @Override
    public boolean validatePurchaseItem(KSPurchaseItem purchaseItem, String purchType) throws KSException {
        // A null item, or a null or empty ID or receipt, is rejected before any request is built,
        // with the transport's localized error for code 343.
        if(purchaseItem == null || TextUtils.isEmpty(purchaseItem.getPurchaseID())
                || TextUtils.isEmpty(purchaseItem.getReceipt())){
            throw transport.getLocalizedException(343);
        }

        KSRequest request = requestBuilder.buildAPIRequest("apppurchase");
        request.putParameterObject("purchaseid", purchaseItem.getPurchaseID());
        request.putParameterObject("receipt", purchaseItem.getReceipt());
        request.putParameterObject("purch_type", purchType);
        // Both flags go out as the strings "1" or "0". For example, a subscription that needs
        // charging sends autoRenewing "1" and charge "1".
        request.putParameterObject("autoRenewing", purchaseItem.isSubscription() ? "1" : "0");
        request.putParameterObject("charge", purchaseItem.isNeedCharge()? "1" : "0");

        // Extra entries are added after the fixed parameters, under their own keys. A null map
        // adds nothing.
        if(purchaseItem.getAdditionalInfo() != null){

            Set<Map.Entry<String, String>> entries = purchaseItem.getAdditionalInfo().entrySet();
            for (Map.Entry<String,String> entry : entries) {
                request.putParameterObject(entry.getKey(), entry.getValue());
            }

        }

        // Only the success flag of the response is used; its message is never read here.
        KSResponse response = transport.sendRequest(request);
        return response.isResultSuccessful();
    }

    /**
     * The item and type are final because the anonymous Callable captures them.
     */
    @Override
    public Future<Boolean>validatePurchaseItemAsync(final KSPurchaseItem purchaseItem, VPNUCallback<Boolean> callback){
        return validatePurchaseItemAsync(purchaseItem, "google_play_purch", callback);
    }

    @Override
    public Future<Boolean>validatePurchaseItemAsync(final KSPurchaseItem purchaseItem, final String purchType, VPNUCallback<Boolean> callback){

        // The null and empty checks, and the network call, run only when the task runs, not when
        // this method is called.
        return callbackExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return validatePurchaseItem(purchaseItem, purchType);
            }
        }, callback);
    }
}
