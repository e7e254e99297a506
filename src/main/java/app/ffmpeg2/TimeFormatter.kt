/*
 * Formats millisecond counts as seconds with three decimals, so 1500 becomes 1.500, while 0
 * becomes "0".
 */
package app.ffmpeg2

import com.arthenica.ffmpegkit.ReturnCode
import java.text.DecimalFormat

object TimeFormatter {

    fun millis2Seconds(millis: Long): String =
        if (millis == 0L) "0" else DecimalFormat("0.000").format(millis / 1000f)

    fun isSuccess(returnCode: ReturnCode): Boolean = ReturnCode.isSuccess(returnCode)
}
