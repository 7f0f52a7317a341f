/*
 * Tests how owning the subscription affects the ad setting, the remove-ads button and the grid
 * size. The class sits in the billing client's package so it can fill BillingClient.sOwned
 * directly. Each scenario starts MainActivity over four videos, or feeds onPurchasesUpdated a
 * series of responses, then reads PreferenceHelper.
 */
package com.android.billingclient.api;

import static com.melrinix.fbdownloader.TestSupport.addVideo;
import static com.melrinix.fbdownloader.TestSupport.runSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrinix.fbdownloader.Activities.MainActivity;
import com.melrinix.fbdownloader.R;
import com.melrinix.fbdownloader.Utils.BillingManager;
import com.melrinix.fbdownloader.Utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Lies in the stand-in's package so that test code alone can give the user the subscription.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Must match the product id BillingManager accepts; any other id counts as "other.sku".
     */
    private static final String SUBSCRIPTION = "com.awesomedownloader.fbdownloader.subscription";
    private final PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // sOwned is static, so it is cleared after each test to keep purchases from leaking into
        // the next one.
        BillingClient.sOwned.clear();
    }

    /**
     * Four videos make the ad rule observable: five items with ads on (an Ad after the fourth),
     * four with ads off.
     */
    private MainActivity openGridWithFourVideos() throws Exception {
        for (int i = 1; i <= 4; i++) {
            addVideo("clip" + i + ".mp4", i);
        }
        return Robolectric.buildActivity(MainActivity.class, runSplash()).setup().get();
    }

    private static int gridItems(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void removeAdsWithoutPayingKeepsTheAds() throws Exception {
        MainActivity activity = openGridWithFourVideos();
        // A click starts a purchase flow that never completes here, so nothing may change.
        activity.findViewById(R.id.removeAd).performClick();
        assertTrue(preferences.shouldShowAds());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.removeAd).getVisibility());
        assertEquals(5, gridItems(activity));
    }

    @Test
    public void anOwnedSubscriptionTurnsTheAdsOff() throws Exception {
        // Owned before the activity starts, so checkIfAlreadySubscribed finds it during onCreate.
        BillingClient.sOwned.add(new Purchase(SUBSCRIPTION));
        MainActivity activity = openGridWithFourVideos();
        assertFalse(preferences.shouldShowAds());
        assertEquals(View.GONE, activity.findViewById(R.id.removeAd).getVisibility());
        assertEquals(4, gridItems(activity));
    }

    @Test
    public void onlyThisSubscriptionOrAnOwnedOneTurnsTheAdsOff() {
        BillingManager manager = new BillingManager(Robolectric.buildActivity(MainActivity.class).get());
        // A null entry, an unrelated product, a null list and a cancel all leave ads on. So does
        // ITEM_ALREADY_OWNED while nothing is in sOwned.
        manager.onPurchasesUpdated(BillingClient.BillingResponse.OK, Arrays.asList(null, new Purchase("other.sku")));
        manager.onPurchasesUpdated(BillingClient.BillingResponse.OK, null);
        manager.onPurchasesUpdated(BillingClient.BillingResponse.USER_CANCELED, Arrays.asList(new Purchase(SUBSCRIPTION)));
        manager.onPurchasesUpdated(BillingClient.BillingResponse.ITEM_ALREADY_OWNED, null);
        assertTrue(preferences.shouldShowAds());

        BillingClient.sOwned.add(new Purchase(SUBSCRIPTION));
        // The same response turns ads off once the subscription is actually owned.
        manager.onPurchasesUpdated(BillingClient.BillingResponse.ITEM_ALREADY_OWNED, null);
        assertFalse(preferences.shouldShowAds());

        // Ads are forced back on, so the next assertion proves OK with this product turns them off
        // by itself.
        preferences.shouldShowAds(true);
        manager.onPurchasesUpdated(BillingClient.BillingResponse.OK, Arrays.asList(new Purchase(SUBSCRIPTION)));
        assertFalse(preferences.shouldShowAds());
    }
}
