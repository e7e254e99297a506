/*
 * Holds the immutable data for one recommended app. A null iconRes means no icon, and the default
 * empty storeUrl means the app opens in the market by package.
 */
package app.recommend

import androidx.annotation.DrawableRes

data class RecommendApp(
    private val packageName: String,
    private val title: String,
    private val description: String,
    @DrawableRes private val iconRes: Int? = null,
    private val storeUrl: String? = "",
) {
    fun getTitleText() = title

    fun getDescriptionText() = description

    fun getIconResId() = iconRes

    fun getStoreLink() = storeUrl

    fun getPackage() = packageName
}
