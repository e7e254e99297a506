/*
 * Declares the contract for deciding when ads may appear: it tracks which ad type is on screen,
 * counts interstitials against a limit, and keeps an ad-free period as a deadline that can be set,
 * extended, read as days, millis or text, and cleared. Almost every query takes a Context, so the
 * state can live in app storage.
 */
package com.github.daldeno.ads

import android.content.Context

/** When the app may show its ads: which one shows now, the daily interstitial limit, and ad-free days. */
interface AdShowStrategy {
    /**
     * The kinds of ads whose showing is tracked through onAdShowStarted and onAdShowEnded.
     */
    enum class AdType { BANNER, NATIVE, INTERSTITIAL, REWARD }

    fun onAdShowStarted(adType: AdType)
    fun onAdShowEnded(adType: AdType)
    fun getCurrentAdType(): AdType?
    fun isAdShowing(): Boolean
    fun getInterstitialShowCount(context: Context): Int
    fun canShowInterstitial(context: Context): Boolean
    fun recordInterstitialShown(context: Context)
    fun resetInterstitialCounts(context: Context)
    fun shouldBlockAds(context: Context): Boolean
    fun setAdFreeUntil(context: Context, year: Int, month: Int, day: Int)
    fun isAdFree(context: Context): Boolean
    fun getAdFreeDaysLeft(context: Context): Int
    fun getAdFreeDeadline(context: Context): Long
    fun getAdFreeDeadlineText(context: Context): String
    fun extendAdFree(context: Context, days: Int)
    fun clearAdFree(context: Context)
}
