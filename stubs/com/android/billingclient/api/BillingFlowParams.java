// Stand-in for com.android.billingclient:billing (BillingFlowParams), not served here.
package com.android.billingclient.api;

/**
 * Holds only the product; the library's params also carry account identifiers and upgrade
 * settings.
 */
public class BillingFlowParams {
    private SkuDetails mSkuDetails;

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails mSkuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            params.mSkuDetails = mSkuDetails;
            return params;
        }
    }
}
