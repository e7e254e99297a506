package uri

import android.net.Uri

object UriFactory {
    /** The uri of a file in the app's assets, from its path relative to the assets folder. */
    @JvmStatic
    fun createUri(assetsRelativePath: String): Uri = Uri.parse("file:///android_asset/$assetsRelativePath")
}
