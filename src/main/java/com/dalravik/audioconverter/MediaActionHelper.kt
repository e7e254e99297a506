/*
 * Sends a chosen MediaAction to the right screen. launchPicker and launchPickerAlt open
 * MediaPickerActivity with the action's key stored under MAIN_ACTION_KEY. dispatchAction then
 * routes the picked items to the matching feature activity. The picker's colors come from the
 * current theme through createPickerStyle, which checks the night flag with isDarkMode.
 * dispatchAction drops an empty list, so its branches can read the first item safely from there
 * on.
 */
package com.dalravik.audioconverter

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.core.AppLogger
import com.lorretec.picker.MediaItem
import com.dalravik.audioconverter.action.MediaAction
import com.dalravik.audioconverter.feature.AudioTrimActivity
import com.dalravik.audioconverter.feature.HelpActivity
import com.dalravik.audioconverter.feature.MediaFormatConvertActivity
import com.dalravik.audioconverter.feature.VideoTrimActivity
import com.dalravik.audioconverter.picker.MediaPickerActivity
import com.github.lorlezo.ImageSelector
import com.github.lorlezo.SelectStyle
import com.github.garsario.audio.MultiVideoToAudioActivity
import com.github.garsario.audio.VideoToAudioActivity
import com.github.garsario.audio.trim.AudioTrimNewActivity
import com.github.garsario.features.audio.merge.AudioMergeActivity
import com.github.garsario.features.video.VideosMergeFlexActivity
import com.github.garsario.video.trim.VideoTrimV1Activity
import com.google.android.material.color.MaterialColors
import tracking.EventTracker

object MediaActionHelper {
    /** 选择器 Intent 中携带动作的键。 */
    const val MAIN_ACTION_KEY = "_main_action"

    /** 检查设备是否处于深色模式。 */
    fun isDarkMode(resources: Resources): Boolean {
        // Masks uiMode down to its night bits so that other uiMode flags are ignored;
        // UI_MODE_NIGHT_UNDEFINED counts as not dark, which gives a light picker.
        return (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * 创建文件选择器样式。
     */
    fun createPickerStyle(context: Context): SelectStyle {
        return SelectStyle().apply {
            val isDarkMode = isDarkMode(context.resources)
            light = !isDarkMode
            // Text and icon both use colorOnSurface from the context's theme and fall back to
            // Color.GRAY when the attribute is missing.
            textColor = MaterialColors.getColor(
                context,
                com.google.android.material.R.attr.colorOnSurface,
                Color.GRAY
            )
            iconColor = MaterialColors.getColor(
                context,
                com.google.android.material.R.attr.colorOnSurface,
                Color.GRAY
            )
            // Comes from the colorAccent color resource rather than a theme attribute.
            buttonTextColor = ContextCompat.getColor(context, R.color.colorAccent)
            // A missing colorSurface falls back to TRANSPARENT, not to the gray used above.
            backgroundColor = MaterialColors.getColor(
                context,
                com.google.android.material.R.attr.colorSurface,
                Color.TRANSPARENT
            )
        }
    }

    /**
     * 根据动作类型启动对应的操作。
     */
    fun dispatchAction(activity: Activity, action: MediaAction, mediaItems: ArrayList<MediaItem>) {
        // Several branches index mediaItems[0], so an empty list is logged with the action key and
        // ignored instead of throwing IndexOutOfBoundsException.
        if (mediaItems.isEmpty()) {
            AppLogger.error("ActionHelper error: mediaItems is empty, action= ${action.key}")
            return
        }

        when (action) {
            MediaAction.MEDIA_SPEED_VIDEO -> {

            }

            MediaAction.MEDIA_COMPRESS_VIDEO -> {
            }

            MediaAction.VIDEO_TO_AUDIO -> {
                val outputDir = EventTracker.getAudioOutputFolder()
                // Two or more items go to the batch screen with the whole list. Exactly one goes
                // to the single screen with its uri, the activity class to open, and
                // HelpActivity's class name as a string.
                if (mediaItems.size > 1) {
                    MultiVideoToAudioActivity.start(activity, mediaItems, outputDir)
                } else {
                    VideoToAudioActivity.start2(
                        activity,
                        mediaItems[0].uri,
                        outputDir,
                        VideoToAudioActivity::class.java,
                        HelpActivity::class.java.name
                    )
                }
            }

            MediaAction.VIDEO_TRIM -> {
                // Only the first item is trimmed; any extra items are ignored without a log,
                // unlike in AUDIO_TRIM.
                VideoTrimV1Activity.start(
                    activity,
                    VideoTrimActivity::class.java,
                    mediaItems[0].uri
                )
            }

            MediaAction.MEDIA_SPEED_AUDIO -> {

            }

            MediaAction.MEDIA_COMPRESS_AUDIO -> {

            }

            MediaAction.AUDIO_TRIM -> {
                // Several items are still accepted. A warning is logged and only mediaItems[0] is
                // trimmed.
                if (mediaItems.size > 1) AppLogger.warn("Audio trim: DO NOT SUPPORT multi items")
                AudioTrimNewActivity.start(
                    activity,
                    mediaItems[0].uri,
                    AudioTrimActivity::class.java
                )

            }

            MediaAction.FORMAT_CONVERT_AUDIO -> {
                // Both format actions pass the full list; the flag is false for the audio action
                // and true for FORMAT_CONVERT_VIDEO.
                MediaFormatConvertActivity.start(
                    activity,
                    mediaItems,
                    false
                )
            }

            MediaAction.FORMAT_CONVERT_VIDEO -> {
                MediaFormatConvertActivity.start(
                    activity,
                    mediaItems,
                    true
                )
            }

            MediaAction.MEDIA_MERGE_AUDIO -> {
                // map keeps the selection order, and the uris are then copied into a new ArrayList
                // for the start call.
                val uris = mediaItems.map { it.uri }
                AudioMergeActivity.start(
                    activity,
                    AudioMergeActivity::class.java,
                    ArrayList(uris),
                    EventTracker.getAudioMergeFolder()
                )
            }

            MediaAction.MEDIA_MERGE_VIDEO -> {
                val uris = mediaItems.map { it.uri }
                VideosMergeFlexActivity.start(
                    activity,
                    ArrayList(uris),
                    EventTracker.getCyriDorFolder()
                )
            }
        }
    }

    /** 打开媒体选择器，选择结果按 [action] 处理。 */
    fun launchPicker(activity: Activity, action: MediaAction, maxCount: Int = 1) {
        // maxCount defaults to 1, so a caller that starts a batch action such as a merge must pass
        // a larger value. mainMode is the only option that differs from launchPickerAlt.
        val option = ImageSelector.Options()
            .maxCount(maxCount)
            .selectStyle(createPickerStyle(activity))
            .mainMode()
        val intent = ImageSelector.createIntent(activity, option, MediaPickerActivity::class.java)
        // The action travels as its key string, not as the enum, so the receiver must read it back
        // under MAIN_ACTION_KEY.
        intent.putExtra(MAIN_ACTION_KEY, action.key)
        activity.startActivity(intent)
    }

    /** 与 [launchPicker] 相同，但使用另一种选择模式。 */
    fun launchPickerAlt(activity: Activity, action: MediaAction, maxCount: Int = 1) {
        // Identical to launchPicker except for altMode(). Keep the options and the extra in step
        // between the two.
        val option = ImageSelector.Options()
            .maxCount(maxCount)
            .selectStyle(createPickerStyle(activity))
            .altMode()
        val intent = ImageSelector.createIntent(activity, option, MediaPickerActivity::class.java)
        intent.putExtra(MAIN_ACTION_KEY, action.key)
        activity.startActivity(intent)
    }

}
