/* Part of the ad service stand-in (see AdManager): a banner that shows nothing. */
package com.github.daldeno.ads

import android.app.Activity
import android.view.ViewGroup

class BannerAd {
    fun load(activity: Activity, container: ViewGroup) {}

    fun destroy() {}
}
