package util

/** The address a WebView loads a file of the app's assets from: "privacy.html" gives "file:///android_asset/privacy.html". */
fun String.toAssetPath(): String = "file:///android_asset/$this"
