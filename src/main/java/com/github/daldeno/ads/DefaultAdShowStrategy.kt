/*
 * Decides whether an interstitial ad may be shown and keeps the records behind that decision in
 * SpUtils storage: a per-day show count tied to today's date, and an ad-free deadline in epoch
 * milliseconds. canShowInterstitial checks ad-free state first, then the daily cap from
 * maxShowCount, then the gap since the last recorded show. recordInterstitialShown must be called
 * after each shown interstitial for the cap and the gap to take effect. The last show time and the
 * showing flags live only in this instance, so unlike the count and the deadline they start over
 * with a new instance.
 */
package com.github.daldeno.ads

import android.content.Context
import app.core.AppLogger
import app.util.SpUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Default ad display strategy implementation.
 *
 * Rules:
 * - Blocks all ads if App is ad-free (set via [setAdFreeUntil])
 * - Strict interstitial caps: [maxShowCount] times per day, at least [minIntervalMillis] apart
 * - Ad-free state persists across app restarts
 */
open class DefaultAdShowStrategy: AdShowStrategy {

    companion object {
        const val TAG = "DefaultAdShowStrategy"

        const val SHOW_COUNT_KEY = "interstitial_show_count"
        const val SHOW_DATE_KEY = "interstitial_show_date"

        const val AD_FREE_DEADLINE_KEY = "ad_free_deadline"
        const val ISO_DATE_FORMAT = "yyyy-MM-dd"
        const val CN_DATE_FORMAT = "yyyy年M月d日"
    }

    /**
     * Set only by recordInterstitialShown. A value of 0 means this instance has recorded no show,
     * which turns off both the interval check and remainingCooldownMillis.
     */
    private var lastShowTime: Long = 0L

    /**
     * Changed only by onAdShowStarted and onAdShowEnded, so the flag and type stay correct only
     * when every start is paired with an end.
     */
    private var adShowing = false
    private var currentAdType: AdShowStrategy.AdType? = null


    override fun onAdShowStarted(adType: AdShowStrategy.AdType) {
        adShowing = true
        currentAdType = adType
        AppLogger.instance.debugTagged(TAG, "onAdShowStarted: adType=$adType")
    }

    override fun onAdShowEnded(adType: AdShowStrategy.AdType) {
        adShowing = false
        currentAdType = null
        AppLogger.instance.debugTagged(TAG, "onAdShowEnded: adType=$adType")
    }

    override fun getCurrentAdType(): AdShowStrategy.AdType? = currentAdType

    override fun isAdShowing(): Boolean = adShowing

    override fun getInterstitialShowCount(context: Context): Int {
        val today = todayDateString()
        val savedDate: String = SpUtils.get(context, SHOW_DATE_KEY, "") as String
        // The stored count belongs to the stored date. Once the day changes this returns 0, even
        // though the old count stays stored until the next recordInterstitialShown.
        return if (savedDate == today) {
            SpUtils.get(context, SHOW_COUNT_KEY, 0) as Int
        } else {
            0
        }
    }

    override fun canShowInterstitial(context: Context): Boolean {
        if (shouldBlockAds(context)) return false

        if (getInterstitialShowCount(context) >= maxShowCount()) {
            return false
        }

        // With the default 60000 ms interval, a show recorded 45 s ago gives 45000 < 60000, so
        // this returns false. A non-positive interval or no recorded show skips the check.
        val interval = minIntervalMillis()
        if (interval > 0 && lastShowTime > 0 &&
            System.currentTimeMillis() - lastShowTime < interval
        ) {
            return false
        }

        return true
    }

    override fun recordInterstitialShown(context: Context) {
        val today = todayDateString()
        val savedDate: String = SpUtils.get(context, SHOW_DATE_KEY, "") as String

        // The first show on a new day stores today's date and a count of 1 instead of adding to
        // the previous day's count.
        if (savedDate != today) {
            SpUtils.put(context, SHOW_DATE_KEY, today)
            SpUtils.put(context, SHOW_COUNT_KEY, 1)
        } else {
            val current: Int = SpUtils.get(context, SHOW_COUNT_KEY, 0) as Int
            SpUtils.put(context, SHOW_COUNT_KEY, current + 1)
        }

        lastShowTime = System.currentTimeMillis()
    }

    /**
     * Only the stored count and date are cleared. lastShowTime is kept, so the minimum interval
     * still applies after a reset.
     */
    override fun resetInterstitialCounts(context: Context) {
        SpUtils.remove(context, SHOW_COUNT_KEY)
        SpUtils.remove(context, SHOW_DATE_KEY)
    }

    // ==================== Ad-free ====================

    override fun shouldBlockAds(context: Context): Boolean {
        // Ad-free state is the only reason checked here. The method is an override in an open
        // class, so subclasses can add further conditions.
        if (isAdFree(context)) {
            AppLogger.instance.debugTagged(TAG, "No ad status: ad free.")
            return true
        }
        return false
    }

    override fun setAdFreeUntil(context: Context, year: Int, month: Int, day: Int) {
        // month is 1-based, hence month - 1 for Calendar, so month 3 sets Calendar.MONTH to 2
        // (March). The deadline is the last second of that day in the device time zone.
        val cal = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 0)
        }
        SpUtils.put(context, AD_FREE_DEADLINE_KEY, cal.timeInMillis)
    }

    override fun isAdFree(context: Context): Boolean {
        val deadline: Long = SpUtils.get(context, AD_FREE_DEADLINE_KEY, 0L) as Long
        // With nothing stored, the deadline reads 0, which the current time is past, so an unset
        // deadline means not ad-free. The deadline second itself still counts as ad-free.
        return System.currentTimeMillis() <= deadline
    }

    override fun getAdFreeDaysLeft(context: Context): Int {
        val deadline = getAdFreeDeadline(context)
        if (deadline <= 0) return 0
        if (System.currentTimeMillis() > deadline) return 0

        // Both ends are moved to midnight so the difference is in whole calendar days, and the + 1
        // counts today. For example, a deadline at the end of the 13th checked on the 11th gives 2
        // days, plus 1, which is 3.
        val day1 = Calendar.getInstance().apply {
            timeInMillis = deadline
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val day2 = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val diffMillis = day1.timeInMillis - day2.timeInMillis
        val diffDays = (diffMillis / (1000 * 60 * 60 * 24)).toInt() + 1

        return diffDays
    }

    override fun getAdFreeDeadline(context: Context): Long {
        return SpUtils.get(context, AD_FREE_DEADLINE_KEY, 0L) as Long
    }

    override fun getAdFreeDeadlineText(context: Context): String {
        val deadline = getAdFreeDeadline(context)
        // Returns empty text when no positive deadline is stored, and otherwise the deadline date
        // in the CN_DATE_FORMAT pattern.
        if (deadline <= 0) return ""
        val cal = Calendar.getInstance().apply { timeInMillis = deadline }
        return SimpleDateFormat(CN_DATE_FORMAT, Locale.getDefault()).format(cal.time)
    }

    override fun extendAdFree(context: Context, days: Int) {
        val deadline: Long = SpUtils.get(context, AD_FREE_DEADLINE_KEY, 0L) as Long
        val now = System.currentTimeMillis()

        val cal = Calendar.getInstance()
        // While a deadline is still ahead, the extension starts at midnight on the day after it,
        // so the new days follow the current ones. Otherwise it starts today, and today counts as
        // the first day.
        if (deadline > now) {
            cal.timeInMillis = deadline
            cal.add(Calendar.DAY_OF_MONTH, 1)
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
        } else {
            cal.timeInMillis = now
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
        }
        // Adding days - 1 and then moving to 23:59:59 ends the range on its last day. For example,
        // an active deadline at the end of the 10th with days = 3 runs from the 11th and ends at
        // 23:59:59 on the 13th. With an expired deadline and days = 1, it ends tonight.
        cal.add(Calendar.DAY_OF_MONTH, days - 1)
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 0)

        SpUtils.put(context, AD_FREE_DEADLINE_KEY, cal.timeInMillis)
    }

    override fun clearAdFree(context: Context) {
        SpUtils.remove(context, AD_FREE_DEADLINE_KEY)
    }

    // ==================== Config ====================

    open fun maxShowCount(): Int = 8

    /**
     * Together with maxShowCount, this sets the limits canShowInterstitial enforces, and
     * subclasses override either to change them.
     */
    open fun minIntervalMillis(): Long = 60_000L

    // ==================== Utilities ====================

    fun todayDateString(): String {
        // Uses the default time zone, so the daily count rolls over at local midnight. The stored
        // and current dates are compared as strings in this same pattern.
        return SimpleDateFormat(ISO_DATE_FORMAT, Locale.getDefault()).format(System.currentTimeMillis())
    }

    fun remainingCooldownMillis(): Long {
        val interval = minIntervalMillis()
        if (interval <= 0 || lastShowTime <= 0) return 0
        // Returns the time left before the interval check passes. For example, a 60000 ms interval
        // and a show 45000 ms ago give 15000, clamped to 0 once the gap has passed.
        return maxOf(0, interval - (System.currentTimeMillis() - lastShowTime))
    }
}
