// Stand-in for com.android.billingclient:billing (BillingResult); the billing library is not served
// by any registry here. A response code.
package com.android.billingclient.api;

/**
 * Only a response code here; the library's BillingResult also carries a debug message.
 */
public final class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
