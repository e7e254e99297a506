/*
 * Last chosen constant bitrate and VBR quality; null means none chosen yet.
 */
package app.audio.state

import com.github.garsario.audio.toaudio.AudioVbrQuality

data class FormatUserState(
    var lastCbrSetting: Int? = null,
    var lastVbrQuality: AudioVbrQuality? = null
)
