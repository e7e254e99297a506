/*
 * Splits a file name once, at construction, into a base and an extension around its last dot, then
 * serves them with fallbacks. Both parts are public vars, so getFullName and isComplete reflect
 * later reassignment rather than the original filename.
 */
package app.files

import app.core.FormatUtils

class FilenameWrapper(val filename: String) {
    var nameWithoutExtension = ""
    var extension = ""

    init {
        val splitName = splitName(filename)
        nameWithoutExtension = splitName.first
        extension = splitName.second
    }

    fun nameOrDefault(defaultBaseName: String = FormatUtils.formatNow()): String {
        if (nameWithoutExtension.isEmpty()) {
            return defaultBaseName
        }
        return nameWithoutExtension
    }

    fun extensionOrDefault(defaultExt: String = ""): String {
        if (extension.isEmpty()) {
            return defaultExt
        }
        return extension
    }

    private fun splitName(filename: String): Pair<String, String> {
        // Blank names and any dot-leading name such as ".gitignore" give two empty parts, so
        // getFullName then returns filename unchanged.
        if (filename.isBlank() || filename == "." || filename == ".." || filename.startsWith(".")) {
            return Pair("", "")
        }
        val lastDotIndex = filename.lastIndexOf('.')
        if (lastDotIndex <= 0) {
            return Pair(first = filename, second = "")
        }
        // For "a.tar.gz" the base is "a.tar" and the extension is "gz", without its dot.
        return Pair(filename.substring(0, lastDotIndex), filename.substring(lastDotIndex + 1))
    }

    fun getFullName() = when {
        extension.isNotEmpty() -> "$nameWithoutExtension.$extension"
        nameWithoutExtension.isNotEmpty() -> nameWithoutExtension
        else -> filename
    }

    fun isComplete() = nameWithoutExtension.isNotEmpty() && extension.isNotEmpty()
    override fun toString(): String {
        return "FilenameWrapper(filename='$filename', nameWithoutExtension='$nameWithoutExtension', extension='$extension')"
    }
}
