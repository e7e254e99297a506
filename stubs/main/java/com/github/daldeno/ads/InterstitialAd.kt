/* Part of the ad service stand-in (see AdManager): a full-screen ad that never loads. */
package com.github.daldeno.ads

import android.app.Activity

class InterstitialAd {
    val isLoaded: Boolean = false

    fun load(activity: Activity) {}

    /** Tells the callback at once that no ad was shown. */
    fun show(activity: Activity, onClosed: (() -> Unit)?) {
        onClosed?.invoke()
    }
}
