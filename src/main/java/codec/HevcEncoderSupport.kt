package codec

import android.media.MediaCodecList
import android.media.MediaFormat

object HevcEncoderSupport {
    /** Whether the device has an HEVC (H.265) video encoder. */
    fun isSupported(): Boolean = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
        info.isEncoder && info.supportedTypes.any { it.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, ignoreCase = true) }
    }
}
