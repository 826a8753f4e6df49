// Stand-in for com.android.billingclient:billing (BillingClient); the billing library is not served
// by any registry here and there is no store on this host. It talks to StoreStandIn: products come
// from its catalogue (empty unless a test offers some) and every purchase flow ends unpaid
// (USER_CANCELED) unless a test approved that purchase through StoreStandIn. Results arrive on the
// main thread, as from the store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's abstract client, this class binds to no billing service: startConnection
 * reports OK on the next main-loop turn, and onBillingServiceDisconnected is never called.
 */
public class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private boolean mConnected;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener listener) {
        mConnected = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        mConnected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params,
            final SkuDetailsResponseListener listener) {
        if (!mConnected) {
            postSkuDetails(listener, new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : StoreStandIn.catalogue()) {
            if (details.getType().equals(params.getSkuType())
                    && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        postSkuDetails(listener, new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mConnected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params.getSkuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        final Purchase purchase = StoreStandIn.takeApprovedPurchase(params.getSkuDetails().getSku());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    mPurchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.OK), purchases);
                } else {
                    mPurchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    private void postSkuDetails(final SkuDetailsResponseListener listener,
            final BillingResult billingResult, final List<SkuDetails> skuDetails) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(billingResult, skuDetails);
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        /**
         * The context is ignored, as no service is bound.
         */
        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * A no-op here, and build does not require it, unlike the library, whose build throws
         * IllegalArgumentException when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException(
                        "Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mListener);
        }
    }
}
