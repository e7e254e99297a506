package app.recommend

import c.v_2

data class RecommendApp(
    private val packageName: String,
    private val title: String,
    private val description: String,
    @v_2 private val iconRes: Int? = null,
    private val storeUrl: String? = "",
) {
    fun getTitleText() = title

    fun getDescriptionText() = description

    fun getIconResId() = iconRes

    fun getStoreLink() = storeUrl

    fun getPackage() = packageName
}
