/*
 * Sets up the application by naming MainCNActivity as the main activity. After the base setup in
 * super.onCreate, it installs the event logger, initializes consent, configures ads and registers
 * the exception recorder, in that order.
 */
package com.galrotor.video2audio

import android.app.Activity
import com.github.daldeno.ads.AdConfig
import com.dalravik.audioconverter.BaseAudioApplication
import com.github.daldeno.ads.AdManager
import consent.ConsentCallback
import consent.ConsentLogger
import consent.ConsentManager
import app.crash.ExceptionRecorderHolder
import tracking.EventTracker

class AudioApp : BaseAudioApplication() {
    override val mainActivityClass: Class<out Activity>
        get() = MainCNActivity::class.java

    override fun onCreate() {
        super.onCreate()
        EventTracker.setLogger(ConsentLogger())
        ConsentManager.initialize(applicationContext)
        AdManager.init(AdConfig())
        ExceptionRecorderHolder.exceptionRecorder = ConsentCallback()
    }
}
