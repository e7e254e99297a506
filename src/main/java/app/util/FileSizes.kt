package app.util

import android.text.InputFilter
import app.files.FileNameGenerator
import com.lorretec.utils.FileSizeFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileSizes {
    private const val ILLEGAL_FILENAME_CHARS = "\\/:*?\"<>|\n\r\t"

    @JvmStatic
    fun formatSize(sizeBytes: Long): String = FileSizeFormatter.format(sizeBytes)

    /** A time as a file name without extension, such as 20240131_235959. */
    @JvmStatic
    fun formatTimestamp(timeMillis: Long): String =
        SimpleDateFormat(FileNameGenerator.DATE_PATTERN, Locale.US).format(Date(timeMillis))

    /** Drops the characters a file name can't hold as they are typed. */
    @JvmStatic
    fun filenameFilter(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val text = source.subSequence(start, end)
        if (text.none { it in ILLEGAL_FILENAME_CHARS }) null else text.filterNot { it in ILLEGAL_FILENAME_CHARS }
    }
}
