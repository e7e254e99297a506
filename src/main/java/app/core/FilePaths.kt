package app.core

import android.os.Environment
import java.io.File

object FilePaths {
    /**
     * The absolute path of a file in shared storage, for releases before Q that store DATA instead of
     * RELATIVE_PATH; the folder is made when missing.
     */
    @JvmStatic
    fun resolve(relativePath: String, displayName: String): String {
        val dir = File(Environment.getExternalStorageDirectory(), relativePath)
        if (!dir.exists()) dir.mkdirs()
        return File(dir, displayName).absolutePath
    }
}
