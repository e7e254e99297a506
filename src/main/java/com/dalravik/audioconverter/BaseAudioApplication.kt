package com.dalravik.audioconverter

import android.app.Activity
import android.app.Application
import app.restart.ActivityRedirect
import com.dalravik.audioconverter.feature.TrimJobHandler
import navigation.CropNavigator

/**
 * The app's start: the result screens' Home button goes back to [mainActivityClass], and the trim
 * screens hand their job to the app's TrimJobHandler.
 */
abstract class BaseAudioApplication : Application() {
    abstract val mainActivityClass: Class<out Activity>

    override fun onCreate() {
        super.onCreate()
        ActivityRedirect.setTarget(mainActivityClass)
        CropNavigator.get().register(TrimJobHandler())
    }
}
