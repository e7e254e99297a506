/*
 * Stand-in for the ad service the app shows interstitial, rewarded, native and banner ads from.
 * No ad is ever available here: ads are off, lookups find nothing, and every screen goes on.
 */
package com.github.daldeno.ads

import android.app.Activity
import android.content.Context

object AdManager {
    private var config: AdConfig? = null

    fun init(config: AdConfig) {
        this.config = config
    }

    /** Whether ads may be shown; the stand-in never shows any. */
    fun isAdEnabled(context: Context): Boolean = false

    fun getInterstitialAd(): InterstitialAd? = null

    fun getRewardAd(activity: Activity): RewardAd? = null

    fun getNativeAd(): NativeAd? = null

    fun getBannerAd(): BannerAd? = null
}
