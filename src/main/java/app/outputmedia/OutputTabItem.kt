/*
 * Pairs a media folder name with the text shown for its output tab.
 */
package app.outputmedia

data class OutputTabItem(
    val folderName: String,
    val displayName: String,
) {
    val label get() = displayName
    val folder get() = folderName
}
