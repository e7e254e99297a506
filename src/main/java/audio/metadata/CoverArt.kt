/*
 * Pairs a replaceable, nullable bitmap with its MIME type and description.
 */
package audio.metadata

import android.graphics.Bitmap

data class CoverArt(
    var bitmap: Bitmap?,
    val mimeType: String,
    val description: String,
)
