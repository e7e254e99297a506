/*
 * Provides Throwable addSuppressed and getSuppressed for the Kotlin runtime. It calls the Java
 * methods directly when the Android SDK level is at least 19 or unknown, and otherwise defers to
 * the base PlatformImplementations. The file-level suppression is what allows subclassing that
 * internal stdlib class. The SDK level is read once, when SdkVersion is first used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package util.throwable

import java.lang.reflect.InvocationTargetException
import kotlin.internal.PlatformImplementations

internal open class SuppressAwareThrowableExtension : PlatformImplementations() {

    object SdkVersion {
        // Read reflectively so this also works where android.os.Build is absent
        @JvmField
        val sdkInt: Int? = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val sdkField = buildClass.getField("SDK_INT")
            val version = sdkField.get(null)
            (version as? Int)
        } catch (e: Throwable) {
            // A failed lookup, a non-Int value or a level of 0 or below all end up as null.
            null
        }.let { version ->
            if (version != null && version > 0) version
            else null
        }
    }

    private fun isSdkAtLeast(version: Int): Boolean {
        val androidSdkInt = SdkVersion.sdkInt
        // An unknown level counts as new enough: null gives true, while 18 against 19 gives false
        // and selects the base implementation.
        return androidSdkInt == null || androidSdkInt >= version
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun getSuppressed(exception: Throwable): List<Throwable> =
        if (isSdkAtLeast(19)) {
            exception.suppressed.toList()
        } else {
            super.getSuppressed(exception)
        }
}
