/*
 * Turns numbers, durations, dates, file sizes and file names into display strings through
 * stateless helpers, each building its formatter on every call. The fixed-place methods always
 * print exactly n decimals in Locale.US. The DecimalFormat methods use the default locale and drop
 * trailing zeros. Durations are handed to DurationFormatter and VideoTimeUtils.
 */
package app.core

import android.content.Context
import android.text.format.DateFormat
import android.text.format.Formatter
import com.lorretec.utils.FileSizeFormatter
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 用于格式化数据或转换数值类型
 */
object FormatUtils {
    /**
     * yyyyMMdd_HHmmss
     */
    const val dateTimePattern = "yyyyMMdd_HHmmss"

    /**
     * yyyyMMdd
     */
    const val datePattern = "yyyyMMdd"

    fun formatDoubleTo2Places(value: Double): String {
        return formatDoublePlaces(value, 2)
    }

    fun formatDoubleTo3Places(value: Double): String {
        return formatDoublePlaces(value, 3)
    }

    fun formatDoublePlaces(value: Double, n: Int): String {
        // For example, 3.14159 with n = 2 gives "3.14", and 2.0 gives "2.00". Locale.US keeps '.'
        // as the separator even where the device locale uses ','.
        return "%.${n}f".format(Locale.US, value)
    }

    fun formatFloatTo2Places(value: Float): String {
        return formatFloatPlaces(value, 2)
    }

    fun formatFloatTo3Places(value: Float): String {
        return formatFloatPlaces(value, 3)
    }

    fun formatFloatPlaces(value: Float, n: Int): String {
        return "%.${n}f".format(Locale.US, value)
    }

    /** A length in milliseconds as DurationFormatter writes it. */
    fun formatDuration(durationMs: Long): String = app.util.DurationFormatter.format(durationMs)

    /** A length in milliseconds with its tenths of a second, as the trim screens write it: "01:05.3". */
    fun formatDetailedDuration(durationMs: Long): String = video.VideoTimeUtils.formatTime(durationMs)!!

    fun formatDate(context: Context, time: Long): String {
        // The date format follows the user's system date settings, read through the context.
        return DateFormat.getDateFormat(context).format(Date(time))
    }

    fun formatTime(context: Context, time: Long): String {
        return DateFormat.getTimeFormat(context).format(Date(time))
    }

    /**
     * 剥离文件后缀
     */
    fun stripExtension(displayName: String): String {
        if (displayName.isNotBlank()) {
            val dot = displayName.lastIndexOf('.')
            // dot > 0 leaves names that begin with a dot unchanged, so ".nomedia" stays as it is.
            // "clip.mp4" becomes "clip" and "a.tar.gz" becomes "a.tar". Blank names are returned
            // as given.
            if (dot > 0) {
                return displayName.substring(0, dot)
            }
        }
        return displayName
    }

    fun formatDoubleOneDecimal(value: Double): String {
        // Up to one decimal with no trailing zero: 2.0 gives "2" and 2.26 gives "2.3". Digits and
        // separator follow the default locale.
        return DecimalFormat("0.#").format(value)
    }

    fun formatDoubleTwoDecimals(value: Double): String {
        // Up to two decimals: 1.5 stays "1.5" and 1.234 gives "1.23".
        return DecimalFormat("0.##").format(value)
    }

    /**
     * 使用 FileSizeFormatter 格式化文件大小
     */
    @JvmStatic
    fun formatFileSize2(sizeBytes: Long): String {
        return FileSizeFormatter.format(sizeBytes)
    }

    /**
     * 对于安卓O为区分，会以1024或1000为基准进行计算
     */
    @Deprecated("对于安卓O为区分，会以1024或1000为基准进行计算")
    fun formatFileSizeLegacy(context: Context, sizeBytes: Long): String {
        return Formatter.formatFileSize(context, sizeBytes)
    }

    fun formatFloatOneDecimal(value: Float): String {
        return DecimalFormat("0.#").format(value)
    }

    fun formatFloatTwoDecimals(value: Float): String {
        return DecimalFormat("0.##").format(value)
    }

    fun formatNow(formatStr: String = dateTimePattern): String {
        // The pattern letters are read by a new SimpleDateFormat on each call, using the default
        // locale for names and digits.
        return SimpleDateFormat(formatStr, Locale.getDefault()).format(Date())
    }
}
