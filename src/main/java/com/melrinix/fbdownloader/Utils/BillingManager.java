/*
 * Wraps the Play Billing client for a single subscription id and turns purchase state into the
 * show-ads preference. Each public action goes through startServiceConnectionIfNeeded, which runs
 * the action at once when the client is ready, and otherwise connects first and runs it only if
 * setup returns OK. A confirmed subscription, whether from a new purchase or from the
 * owned-purchase query, writes shouldShowAds(false); nothing here sets it back to true. destroy
 * closes the connection.
 */
package com.melrinix.fbdownloader.Utils;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * The only SKU this class queries, purchases or matches in hasSubscription.
     */
    private String id = "com.awesomedownloader.fbdownloader.subscription";
    private static String TAG = BillingManager.class.getSimpleName();
    private final Activity mActivity;
    private final BillingClient mBillingClient;
    private PreferenceHelper mPreferences;
    Callback mCallback;

    /**
     * Registers this object as the purchases listener, so every purchase-flow result reaches
     * onPurchasesUpdated. The client is not connected yet at this point.
     */
    public BillingManager(Activity activity) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        mPreferences = new PreferenceHelper(mActivity);
    }

    /**
     * A null runnable is allowed. If setup fails or the service disconnects, the runnable is
     * dropped rather than retried. The next public call, still finding the client not ready,
     * starts a new connection.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        Log.i(TAG, "onBillingSetupFinished() response: " + responseCode);
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        Log.w(TAG, "onBillingSetupFinished() error code: " + responseCode);
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.w(TAG, "onBillingServiceDisconnected()");
                }
            });
        }
    }

    /**
     * Only two outcomes change state. OK with the subscription among the purchases turns ads off,
     * and ITEM_ALREADY_OWNED triggers a fresh owned-purchases query that may do the same. User
     * cancellation, errors, or an OK list without the SKU leave the preference untouched.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        Log.i(TAG, "onBillingSetupFinished() response: " + responseCode);
        if (responseCode == BillingClient.BillingResponse.OK && hasSubscription(purchases)) {
            mPreferences.shouldShowAds(false);
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            updateFromOwnedPurchases();
        }
    }

    /**
     * queryPurchases returns synchronously. Ads are turned off only when the result is non-null,
     * its code is OK and its list contains the id.
     */
    private void updateFromOwnedPurchases() {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases("subs");
        if (result != null && result.getResponseCode() == BillingClient.BillingResponse.OK
                && hasSubscription(result.getPurchasesList())) {
            mPreferences.shouldShowAds(false);
        }
    }

    /**
     * A null list gives false, and null entries are skipped. The match is exact string equality on
     * the SKU, so a purchase whose SKU differs by one character does not count.
     */
    private boolean hasSubscription(@Nullable List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && id.equals(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the connection never reaches OK, the callback is never called. Otherwise it runs from the
     * billing library's SKU-details response, after the owned-purchase check.
     */
    public void checkIfAlreadySubscribed(final Callback callback) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<> ();
                skuList.add(id);

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType("subs");
                // The callback gets onSuccess whatever the response code or details list. The
                // owned-purchase check before it is what actually changes the ads preference.
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode,
                                                             List<SkuDetails> skuDetailsList) {
                                updateFromOwnedPurchases();
                                callback.onSuccess();
                            }
                        });
            }
        });
    }

    /**
     * Launches the subscription purchase screen from the stored activity. The outcome arrives
     * later in onPurchasesUpdated, not as a return value.
     */
    public void purchase() {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setType("subs")
                        .setSku(id)
                        .build();
                mBillingClient.launchBillingFlow(mActivity, flowParams);
            }
        });
    }

    public void destroy() {
        mBillingClient.endConnection();
    }

    /**
     * Signals only that the subscription check finished and carries no result, so callers read
     * shouldShowAds from PreferenceHelper afterwards.
     */
    public interface Callback{
        void onSuccess();
    }
}
