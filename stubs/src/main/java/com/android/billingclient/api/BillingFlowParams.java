// Stand-in for the Play Billing purchase flow parameters (old API).
package com.android.billingclient.api;

public class BillingFlowParams {
    private final String mSku;
    private final String mType;

    private BillingFlowParams(String sku, String type) {
        mSku = sku;
        mType = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return mSku;
    }

    public static class Builder {
        private String mSku;
        private String mType;

        public Builder setSku(String sku) {
            mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mSku, mType);
        }
    }
}
