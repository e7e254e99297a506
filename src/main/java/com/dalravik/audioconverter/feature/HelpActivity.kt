/*
 * Shows the help layout drawn edge to edge, pads its root for the bottom system insets and makes
 * the toolbar's navigation button act as back.
 */
package com.dalravik.audioconverter.feature

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import app.core.EdgeToEdgeHelper
import com.dalravik.audioconverter.BaseAudioActivity
import com.dalravik.audioconverter.R
import com.google.android.material.appbar.MaterialToolbar

class HelpActivity : BaseAudioActivity() {
    private val rootLayout by lazy { findViewById<View>(R.id.layout_root) }
    private val toolbar by lazy { findViewById<MaterialToolbar>(R.id.toolbar) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableEdgeToEdge()
        // The content view must be set before the lazy views below are first read, or their
        // lookups find nothing.
        setContentView(R.layout.activity_help)

        EdgeToEdgeHelper.setupBottomInsets(rootLayout)

        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }
}
