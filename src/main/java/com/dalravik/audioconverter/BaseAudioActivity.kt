package com.dalravik.audioconverter

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's own plain screens (settings, help). */
open class BaseAudioActivity : AppCompatActivity()
