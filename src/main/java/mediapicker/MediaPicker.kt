package mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.content.ContextCompat
import app.core.AppLogger
import com.lorretec.ThemeColors
import com.github.lorlezo.ImageSelector
import com.github.lorlezo.SelectStyle
import com.github.garsario.R
import com.google.android.material.color.MaterialColors

object MediaPicker {

    const val REQUEST_CODE = 101

    // Picker colours follow the current app theme
    private fun createSelectStyle(context: Context) = SelectStyle().apply {
        // The style is rebuilt on every launch rather than cached, so a day/night switch between
        // launches is reflected.
        light = !ThemeColors.isDarkTheme(context.resources)
        // When the attribute is not defined in the context's theme, MaterialColors returns the
        // given default: grey for text and icons, transparent for the background.
        textColor = MaterialColors.getColor(context, R.attr.colorOnSurface, Color.GRAY)
        iconColor = MaterialColors.getColor(context, R.attr.colorOnSurfaceVariant, Color.GRAY)
        buttonTextColor = ContextCompat.getColor(context, R.color.colorAccent)
        backgroundColor = MaterialColors.getColor(context, R.attr.colorSurface, Color.TRANSPARENT)
    }

    // Collects the picked URIs from a picker result, whether one or several were chosen
    fun parseResultUris(data: Intent?): MutableList<Uri> {
        val selectedVideos: MutableList<Uri> = mutableListOf()
        // A null intent yields an empty list, as does one carrying neither clip data nor data.
        data?.let { intent ->
            if (intent.clipData != null) {
                // Clip data takes precedence, since several picked items arrive there; data is
                // then not consulted. An item without a URI throws.
                for (i in 0 until intent.clipData!!.itemCount) {
                    val uri = intent.clipData!!.getItemAt(i).uri!!
                    selectedVideos.add(uri)
                }
            } else if (intent.data != null) {
                selectedVideos.add(intent.data!!)
            }

            // Log the selected video URIs (if any)
            selectedVideos.forEach { uri ->
                AppLogger.debug("Selected Videos URI: $uri")
            }
        }
        return selectedVideos
    }

    /**
     * Launch the ImageSelector for picking images.
     * @param activity The activity from which the picker is launched.
     * @param imageSelectRequestCodeOverride Optional request code override
     */
    fun launchImagePicker(activity: Activity, imageSelectRequestCodeOverride: Int = REQUEST_CODE) {
        // The request code passed here is the one the result comes back with; callers compare
        // against it before handing the intent to parseResultUris.
        val options = ImageSelector.Options()
            .requestCode(imageSelectRequestCodeOverride)
            .style(createSelectStyle(activity))
            .onlyImages()

        ImageSelector.start(activity, options)
    }

    /**
     * Launch the ImageSelector for picking videos.
     */
    fun launchVideoPicker(activity: Activity, imageSelectRequestCodeOverride: Int = REQUEST_CODE) {
        val options = ImageSelector.Options()
            .requestCode(imageSelectRequestCodeOverride)
            .style(createSelectStyle(activity))
            .onlyVideos()

        ImageSelector.start(activity, options)
    }

    /**
     * Launch the ImageSelector for picking mixed image and video files.
     */
    fun launchMixedPicker(activity: Activity, imageSelectRequestCodeOverride: Int = 1) {
        val options = ImageSelector.Options()
            .requestCode(imageSelectRequestCodeOverride)
            .style(createSelectStyle(activity))
            .imagesAndVideos()

        ImageSelector.start(activity, options)
    }

}
