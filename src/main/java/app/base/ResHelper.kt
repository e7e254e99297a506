/*
 * Resolves Material theme colors from a view's context and loads drawables from a URI, choosing
 * the reader by its scheme. getResourceUri builds the android.resource form that loadDrawable's
 * numeric-id branch reads back. Any exception while loading ends in a printed stack trace and a
 * null result.
 */
package app.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.annotation.AnyRes
import com.google.android.material.color.MaterialColors

object ResHelper {
    fun getOnSurfaceColor(view: View, variant: Boolean = false): Int {
        val attr = if (variant) com.github.daldeno.R.attr.colorOnSurfaceVariant else com.github.daldeno.R.attr.colorOnSurface
        return MaterialColors.getColor(view, attr)
    }

    fun getOutlineColor(view: View, variant: Boolean = false): Int {
        val attr = if (variant) com.github.daldeno.R.attr.colorOutlineVariant else com.github.daldeno.R.attr.colorOutline
        return MaterialColors.getColor(view, attr)
    }

    fun getAccentColor(view: View): Int {
        return MaterialColors.getColor(view, com.github.daldeno.R.attr.colorAccent)
    }

    fun loadDrawable(context: Context, uri: Uri): Drawable? {
        return try {
            when (uri.scheme) {
                "assets" -> {
                    val assetPath = uri.path?.substringAfter("/") ?: return null
                    context.assets.open(assetPath).use { inputStream ->
                        Drawable.createFromStream(inputStream, uri.toString())
                    }
                }
                "android.resource" -> {
                    // Only a numeric last segment works, such as the id written by getResourceUri;
                    // a named resource segment gives null.
                    val resId = uri.lastPathSegment?.toIntOrNull() ?: return null
                    context.getDrawable(resId)
                }
                "file" -> {
                    Drawable.createFromPath(uri.path)
                }
                "content" -> {
                    context.contentResolver.openInputStream(uri)?.use { inputStream ->
                        Drawable.createFromStream(inputStream, uri.toString())
                    }
                }
                else -> {
                    // Unknown schemes also go through the content resolver; a null stream makes
                    // the result null.
                    context.contentResolver.openInputStream(uri)?.use { inputStream ->
                        Drawable.createFromStream(inputStream, uri.toString())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getResourceUri(context: Context, @AnyRes resId: Int): Uri {
        val packageName = context.packageName
        return Uri.parse("android.resource://$packageName/$resId")
    }
}
