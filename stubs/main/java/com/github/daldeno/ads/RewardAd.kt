/* Part of the ad service stand-in (see AdManager): a rewarded ad that never loads. */
package com.github.daldeno.ads

class RewardAd {
    fun load() {}

    /** No ad to show: the screen goes on at once. */
    fun show(onClosed: () -> Unit) {
        onClosed()
    }

    fun destroy() {}
}
