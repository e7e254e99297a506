/*
 * Stores and reads single values in one private preferences file. put picks the editor method by
 * the value's runtime type, get picks by the default's type, and remove deletes a key.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Values kept in the app's shared preferences; a read returns the type of its default.
 */
object SpUtils {
    private const val FILE_NAME = "app_prefs"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        // Any other type is stored as its toString text, and get gives it back as a String.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, but the in-memory copy changes at once, so a get
        // right after sees the new value.
        editor.apply()
    }

    @JvmStatic
    fun get(context: Context, key: String, default: Any): Any {
        val prefs = prefs(context)
        return when (default) {
            is String -> prefs.getString(key, default) ?: default
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.getString(key, default.toString()) ?: default
        }
    }

    @JvmStatic
    fun remove(context: Context, key: String) {
        prefs(context).edit().remove(key).apply()
    }
}
