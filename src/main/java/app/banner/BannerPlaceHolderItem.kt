/*
 * Immutable banner placeholder value; package name, title and description are required, and the
 * rest have defaults.
 */
package app.banner

data class BannerPlaceHolderItem(
    val packageName: String,
    val title: String,
    val desc: String,
    val actionText: String = "",
    val iconRes: Int = 0,
    val platform: String = ""
) {
    /**
     * Produces the same text a data class would generate on its own.
     */
    override fun toString(): String {
        return "BannerPlaceHolderItem(packageName=$packageName, title=$title, desc=$desc, actionText=$actionText, iconRes=$iconRes, platform=$platform)"
    }
}
