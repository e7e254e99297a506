/*
 * Formats millisecond timestamps in the default locale, either in that locale's long-date,
 * short-time style or with a SimpleDateFormat pattern.
 */
package com.github.garsario.video

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtils {

    // 按系统区域格式化日期时间（长日期 + 短时间）
    fun formatDateTime(time: Long): String {
        val dateTimeInstance = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault())
        return dateTimeInstance.format(Date(time))
    }

    // 按指定格式格式化时间
    fun format(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        // A new SimpleDateFormat is made per call, so no formatter instance is shared between
        // threads.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }
}
