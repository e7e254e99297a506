/*
 * Builds a file name from a base name and an extension, falling back to a DATE_PATTERN timestamp
 * of timeMillis when the base is empty.
 */
package app.files

import android.text.TextUtils
import android.text.format.DateFormat

object FileNameGenerator {
    const val DATE_PATTERN = "yyyyMMdd_HHmmss"

    fun buildFileName(
        baseName: String,
        extension: String,
        timeMillis: Long,
    ): String {
        // 1️⃣ baseName 默认处理
        val rawName = if (TextUtils.isEmpty(baseName)) {
            DateFormat.format(DATE_PATTERN, timeMillis).toString()
        } else {
            baseName
        }

        // Drops everything from the last dot, so base "clip.mp4" with extension "mov" becomes
        // "clip.mov".
        val name =
            if (rawName.contains(".")) rawName.substring(0, rawName.lastIndexOf("."))
            else rawName

        // 2️⃣ extension 规范化（确保以 . 开头）
        val ext =
            if (!TextUtils.isEmpty(extension) && !extension.startsWith(".")) {
                ".$extension"
            } else {
                extension
            }

        // 3️⃣ 拼接
        return if (ext.isEmpty() || ext.startsWith(".")) {
            name + ext
        } else {
            "$name.$ext"
        }
    }

    /**
     * 使用extension生成默认的名字
     */
    fun buildFileName(
        extension: String,
        timeMillis: Long = System.currentTimeMillis()
    ): String {
        return buildFileName("", extension, timeMillis)
    }
}
