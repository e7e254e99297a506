/*
 * Identifies the device by comparing Build.MANUFACTURER and Build.BRAND against the VIVO and IQOO
 * constants, with case ignored.
 */
package app.util

import android.os.Build
import java.util.Locale

object VivoUtils {

    const val VIVO = "vivo"
    const val IQOO = "iqoo"

    fun isVivoDevice(): Boolean {
        // Only VIVO is checked here; IQOO is not.
        return Build.MANUFACTURER.equals(VIVO, ignoreCase = true) ||
                Build.BRAND.equals(VIVO, ignoreCase = true)
    }

    fun isVivoOrIqoo(): Boolean {
        // Locale.ROOT makes lowercasing independent of the device locale; for example, "IQOO"
        // becomes "iqoo".
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        val brand = Build.BRAND.lowercase(Locale.ROOT)
        return manufacturer == VIVO || brand == VIVO ||
                manufacturer == IQOO || brand == IQOO
    }
}
