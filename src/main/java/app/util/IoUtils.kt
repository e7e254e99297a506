package app.util

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

object IoUtils {
    /** Copies all of input to output; false when either stream is missing. */
    @JvmStatic
    fun copy(input: InputStream?, output: OutputStream?): Boolean {
        if (input == null || output == null) return false
        input.copyTo(output)
        output.flush()
        return true
    }

    @JvmStatic
    fun close(closeable: Closeable?) {
        closeQuietly(closeable)
    }

    @JvmStatic
    fun closeQuietly(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            // Nothing to do: the stream is done with either way.
        }
    }
}
