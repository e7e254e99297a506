/*
 * Holds a conversion outcome: success() sets the output Uri and MIME type with no message, while
 * failure() leaves both null and keeps only the error message.
 */
package com.github.garsario.features.processing

import android.net.Uri

data class ConvertResult(
    val uri: Uri?,
    val mimeType: String?,
    val success: Boolean,
    val errorMessage: String? = null
) {
    companion object {
        fun success(uri: Uri, mimeType: String): ConvertResult {
            return ConvertResult(uri, mimeType, true)
        }

        fun failure(errorMessage: String): ConvertResult {
            return ConvertResult(null, null, false, errorMessage)
        }
    }
}
