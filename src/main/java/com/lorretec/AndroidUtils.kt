package com.lorretec

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat

/** Release and permission checks. */
object AndroidUtils {
    @JvmStatic
    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    /** Android 10 (Q) or later: media is saved through the media store. */
    @JvmStatic
    fun isAndroidQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun isScopedStorage(): Boolean = isAndroidQ()

    @JvmStatic
    fun isSdkGreaterThanAndroid10(): Boolean = isAndroidQ()

    @JvmStatic
    fun isSdkGreaterThanAndroid11(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    @JvmStatic
    fun isAndroid11(context: Context): Boolean = isSdkGreaterThanAndroid11()

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { hasPermission(context, it) }

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean = hasPermission(context, permission)

    @JvmStatic
    fun isGranted(context: Context, permissions: Array<String>): Boolean = hasPermissions(context, permissions)

    /** The system photo picker, from Android 13 on. */
    @JvmStatic
    fun isPhotoPickerAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** The app's own picker can list videos once it may read them. */
    @JvmStatic
    fun isVideoPickerAvailable(context: Context): Boolean = hasPermission(context,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_VIDEO
        else Manifest.permission.READ_EXTERNAL_STORAGE)

    /** The app's own picker can list audio once it may read it. */
    @JvmStatic
    fun isAudioPickerAvailable(context: Context): Boolean = hasPermission(context,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO
        else Manifest.permission.READ_EXTERNAL_STORAGE)
}
