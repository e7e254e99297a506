package app.core;

import android.util.Log;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Simple logger.
 */
public final class AppLogger {
    /**
     * The default tag to debug.
     */
    @NotNull
    public static final String TAG = "AndroidX";

    /**
     * Instance exists only for the tagged methods, which are not static.
     */
    @NotNull
    public static final AppLogger instance = new AppLogger();
    /**
     * One static flag governs both the static and the tagged methods; disabling it silences all of
     * them.
     */
    public static boolean enabled = true;


    /**
     * Logs a debug message.
     *
     * @param message The message to log.
     */
    @JvmStatic
    public static final void debug(final @Nullable String message) {
        // Null messages are dropped even when logging is enabled.
        if (enabled && message != null) {
            Log.d(TAG, message);
        }
    }


    /**
     * Logs an error message.
     *
     * @param message The message to log.
     */
    @JvmStatic
    public static final void error(final @Nullable String message) {
        if (enabled && message != null) {
            Log.e(TAG, message);
        }
    }


    /**
     * Sets whether the logger is enabled. Default is true.
     *
     * @param value Whether logging is enabled.
     */
    @JvmStatic
    public static final void setEnabled(boolean value) {
        enabled = value;
    }


    /**
     * Logs a warning message.
     *
     * @param message The message to log.
     */
    @JvmStatic
    public static final void warn(final @Nullable String message) {
        if (enabled && message != null) {
            Log.w(TAG, message);
        }
    }

    /**
     * A null tag falls back to TAG, so the tagged methods are never called without a tag.
     */
    public final void debugTagged(final @Nullable String tag, final @Nullable String message) {
        if (enabled && message != null) {
            Log.d(tag != null ? tag : TAG, message);
        }
    }

    public final void errorTagged(final @Nullable String tag, final @Nullable String message) {
        if (enabled && message != null) {
            Log.e(tag != null ? tag : TAG, message);
        }
    }

    public final void warnTagged(final @Nullable String tag, final @Nullable String message) {
        if (enabled && message != null) {
            Log.w(tag != null ? tag : TAG, message);
        }
    }
}
