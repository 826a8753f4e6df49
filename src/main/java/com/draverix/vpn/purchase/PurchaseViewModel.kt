/*
 * Runs a subscription purchase screen on Google Play Billing by connecting three sources: the
 * backend plan list, the Play SkuDetails for those plans, and the Play purchase results. The class
 * itself is the billing listener, so Play drives it through onBillingSetupFinished, then
 * onSkuDetailsResponse, and later onPurchasesUpdated. The state those callbacks share lives in
 * purchaseFromBack, skuDetailsMap and loadedFromGooglePurch. The screen learns what to do through
 * the LiveData fields, and any failure to connect or to load plans posts
 * isNeedClosePurchaseLiveData.
 */
package com.draverix.vpn.purchase

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.draverix.vpn.R
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.utils.models.GooglePurchaseBundle
import com.draverix.vpn.utils.models.PurchaseInfo
import com.draverix.vpn.utils.recycler.AbstractRecyclerItem
import com.draverix.vpn.utils.recycler.PurchaseRecyclerItem
import com.draverix.vpn.utils.recycler.TextContentRecyclerItem
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.ArrayList
import java.util.UUID

/**
 * The context is used here only to read string resources.
 */
class PurchaseViewModel(private val context: Context, private val ksApi: DordeZoApi, private val sharedPrefManager: SharedPrefManager) :
    BaseViewModel(), SkuDetailsResponseListener, PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        private const val TAG = "PurchaseViewModel"
    }

    /**
     * Set to true from billing setup until the plan list is built, and again while purchases are
     * validated.
     */
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val updateSubscriptionsListLiveData = MutableLiveData<List<AbstractRecyclerItem>>()
    val showPurchaseDialogLiveData = MutableLiveData<PurchaseRecyclerItem>()
    val showAlertTextLiveData = MutableLiveData<String>()
    /**
     * This field and getSkuPurchListLiveData are always posted together, with the same list of
     * backend identifiers.
     */
    val getSkuListLiveData = MutableLiveData<List<String>>()
    val getSkuPurchListLiveData = MutableLiveData<List<String>>()
    val isNeedClosePurchaseLiveData = MutableLiveData<Boolean>()

    private val purchaseItems = mutableListOf<AbstractRecyclerItem>()
    /**
     * Replaced on each successful setup. loadSubscriptions writes Play prices into these same
     * objects, so the rows follow this list's order.
     */
    var purchaseFromBack = listOf<PurchaseInfo>()
    /**
     * Entries are only added or overwritten, never removed, so details from an earlier response
     * still match later builds.
     */
    val skuDetailsMap = hashMapOf<String, SkuDetails>()
    /**
     * Accumulates across SKU responses, and each response rebuilds the rows from the whole
     * accumulated list. This means plans split over two responses all appear.
     */
    private var loadedFromGooglePurch = mutableListOf<SkuDetails>()

    /**
     * Any response code other than OK closes the screen without contacting the backend.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            isNeedClosePurchaseLiveData.postValue(true)
        } else {
            uiScope.launch {
                try {
                    isNeedShowProgressBarLiveData.postValue(true)
                    purchaseFromBack = ksApi.getPurchases()

                    // An empty plan list posts a close, but the code still goes on and posts an
                    // empty identifier list.
                    if (purchaseFromBack.isEmpty()) {
                        isNeedClosePurchaseLiveData.postValue(true)
                    }

                    val ids = mutableListOf<String>()
                    for (purch in purchaseFromBack) {
                        ids.add(purch.identifier)
                    }
                    // Cleared before the identifiers go out, so the responses that follow start
                    // from an empty list after a reconnect.
                    loadedFromGooglePurch.clear()
                    getSkuListLiveData.postValue(ids)
                    getSkuPurchListLiveData.postValue(ids)
                } catch (e: Exception) {
                    isNeedClosePurchaseLiveData.postValue(true)
                    Log.d(TAG, "$TAG loadSubscriptions - error = ${e.message}")
                }
            }
        }
    }

    /**
     * Only an OK code with at least one SKU builds rows. A null or empty list, or any other code,
     * falls through to the close signal.
     */
    override fun onSkuDetailsResponse(response: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {

        if (response.responseCode == BillingClient.BillingResponseCode.OK) {
            if (!skuDetailsList.isNullOrEmpty()) {
                uiScope.launch {
                    loadedFromGooglePurch.addAll(skuDetailsList)
                    try {
                        try {
                            loadSubscriptions(loadedFromGooglePurch)
                        } catch (e: Exception) {
                            Log.d(TAG, "$TAG loadSubscriptions - error = ${e.message}")
                        }
                    } finally {
                        // Hides the progress bar even when building the rows throws.
                        isNeedShowProgressBarLiveData.postValue(false)
                    }

                }
                return
            }
        }
        isNeedClosePurchaseLiveData.postValue(true)
    }

    /**
     * Pairs each backend plan with its Play details by identifier. Plans with no details are
     * skipped, and one italic description row is always added last. Example: backend [a, b, c]
     * with Play details for [c, a] gives rows a, c, then the description.
     */
    private suspend fun loadSubscriptions(purchasesFromGoogle: List<SkuDetails>) {
        // On the main thread: each SKU response rebuilds the shared lists, so two builds must not
        // overlap, nor run while the next response is added.
        withContext(Dispatchers.Main) {
            purchaseItems.clear()

            for (skuDetails in purchasesFromGoogle) {
                skuDetailsMap[skuDetails.sku] = skuDetails
            }

            for (purchase in purchaseFromBack) {
                val purchaseId = purchase.identifier
                val skuDetails = skuDetailsMap[purchaseId] ?: continue

                purchase.priceString = skuDetails.price
                // Play reports micro-units, so a price of 4.99 arrives as 4990000.
                purchase.cost = skuDetails.priceAmountMicros.toInt()
                purchase.priceType = skuDetails.priceCurrencyCode

                // hasTrial is only ever set to true here; a value that is already true is never
                // cleared.
                if (!TextUtils.isEmpty(skuDetails.freeTrialPeriod)) {
                    purchase.hasTrial = true
                }

                val googlePurchaseBundle = GooglePurchaseBundle(purchase, skuDetails)
                val subItem = PurchaseRecyclerItem(googlePurchaseBundle)

                subItem.setOnClickListener {
                    showPurchaseDialogLiveData.value = subItem
                    // clear right away so the dialog is not shown again on re-observe
                    showPurchaseDialogLiveData.value = null
                }

                purchaseItems.add(subItem)
            }
            purchaseItems.add(TextContentRecyclerItem(context.getString(R.string.S_SUBSCRIPTIONS_DESCRIPTION), Typeface.ITALIC))

            // Posts a copy so observers keep a stable list while the next build clears
            // purchaseItems.
            updateSubscriptionsListLiveData.postValue(ArrayList(purchaseItems))
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Only an OK code with a non-null list is validated. Every other code, USER_CANCELED
        // included, is only logged.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            GlobalScope.launch {
                try {
                    isNeedShowProgressBarLiveData.postValue(true)
                    withContext(Dispatchers.IO) {
                        for(pr in purchases) {
                            // Each purchase is wrapped as JSON holding Play's original JSON and
                            // signature, then passed on with a fresh random key and its auto-renew
                            // flag.
                            val obj = JSONObject()
                            obj.put("INAPP_PURCHASE_DATA", pr.originalJson)
                            obj.put("INAPP_DATA_SIGNATURE", pr.signature)

                            val key = UUID.randomUUID().toString()
                            val purchase = KSPurchaseItem(obj.toString(), key, pr.isAutoRenewing)
                            // Runs on Dispatchers.IO. An exception from any purchase stops the
                            // loop, skips the later purchases and the success alert, and shows the
                            // exception's message instead.
                            VPNUFacade.getInstance().purchaseManager.validatePurchaseItem(purchase)
                            val login = sharedPrefManager.getEmail()
                            val password = sharedPrefManager.getPassword()
                            // The backend login is repeated only when both a stored email and a
                            // stored password are non-empty.
                            if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
                                ksApi.authInKsBackend(false, login, password, false)
                            }
                        }
                    }
                    // Reached only after every purchase in the batch was validated without
                    // throwing.
                    sharedPrefManager.setShowMigrationSheetAfterPurchase(true)
                    showAlertTextLiveData.postValue(context.getString(R.string.S_PURCHASED))
                } catch (e: Exception) {
                    Log.d(TAG, "$TAG onPurchasesUpdated - validatePurchaseItem - error = ${e.message}")
                    showAlertTextLiveData.postValue(e.message)
                } finally {
                    isNeedShowProgressBarLiveData.postValue(false)
                }
            }

        } else {
            val isCanceled = result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED
            Log.d(TAG, "$TAG onPurchasesUpdated - error - code = ${result.responseCode} - isCanceled = $isCanceled")
        }
    }

    override fun onBillingServiceDisconnected() {

    }
}
