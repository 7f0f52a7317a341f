/*
 * Starts the networking library, requests native ads, and moves to MainActivity once the ads load
 * or fail. It finishes itself in both cases, so the splash does not stay behind MainActivity. The
 * ad manager is kept in the companion object for other screens to use.
 */
package com.melrinix.fbdownloader.Activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.melrinix.fbdownloader.R
import com.melrinix.fbdownloader.Utils.PreferenceHelper
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAdsManager

class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * Set only in onCreate here; reading it before the splash has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var nativeAdManager: NativeAdsManager
    }

    var TAG: String ?= SplashActivity::class.java.simpleName
    lateinit var interstitialAd:InterstitialAd
    lateinit var preferenceHelper:PreferenceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        preferenceHelper = PreferenceHelper(this@SplashActivity)


        AndroidNetworking.initialize(applicationContext)

        // The last argument asks for three ads.
        nativeAdManager = NativeAdsManager(this@SplashActivity, "YOUR_NATIVE_AD_PLACEMENT_ID",3)
        nativeAdManager.loadAds()
        nativeAdManager.setListener(object : NativeAdsManager.Listener {
            override fun onAdsLoaded() {
                startActivity(Intent(this@SplashActivity,MainActivity::class.java))
                finish()
            }

            override fun onAdError(p0: AdError?) {
                startActivity(Intent(this@SplashActivity,MainActivity::class.java))
                finish()
            }


        })

        nativeAdManager.disableAutoRefresh()
    }
}
