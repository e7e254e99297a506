/*
 * Picks MediaStore collection URIs for images, video and audio by API level, evaluated once when
 * the object is first accessed. On Android 10 and later, the VOLUME_EXTERNAL URIs span all
 * external volumes, while the primary URIs cover only the primary volume. Below Android 10, both
 * sets fall back to the same EXTERNAL_CONTENT_URI.
 */
package app.core

import android.net.Uri
import android.os.Build
import android.provider.MediaStore

object MediaStoreUris {
    val imagesUri: Uri =
        if (isAtLeastAndroid10()) MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    val videosUri: Uri =
        if (isAtLeastAndroid10()) MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) else MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    val audioUri: Uri =
        if (isAtLeastAndroid10()) MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    /**
     * The primary variants differ from the URIs above only on Android 10 and later.
     */
    val primaryImagesUri: Uri =
        if (isAtLeastAndroid10()) MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    val primaryVideosUri: Uri =
        if (isAtLeastAndroid10()) MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) else MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    val primaryAudioUri: Uri =
        if (isAtLeastAndroid10()) MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    fun isAtLeastAndroid10(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
