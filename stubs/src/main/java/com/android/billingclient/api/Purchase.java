// Stand-in for the Play Billing purchase and its query result (old int-code API).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String mSku;

    /**
     * Holds only a sku, unlike Play Billing, which builds a purchase from its JSON and a
     * signature.
     */
    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            mResponseCode = responseCode;
            mPurchases = purchases;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }
}
