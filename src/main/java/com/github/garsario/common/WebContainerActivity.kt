/*
 * Displays a single web page in a WebView beneath a toolbar whose title comes from the launching
 * intent. The start launcher stores the "url" and "title" extras. onCreate reads them back, closes
 * the screen when the URL is empty, and otherwise sets up the toolbar and loads the page.
 */
package com.github.garsario.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import com.github.garsario.R
import com.github.garsario.video.BaseKitActivity
import com.google.android.material.appbar.MaterialToolbar

class WebContainerActivity : BaseKitActivity() {

    private var url: String? = null
    private var title: String? = null
    /**
     * Each view is resolved lazily by id, so none of them may be accessed before setContentView
     * runs in onCreate.
     */
    val webView: WebView by lazy { findViewById<WebView>(R.id.webView) }
    private val toolbar: MaterialToolbar by lazy { findViewById<MaterialToolbar>(R.id.toolbar) }
    private val layoutRoot: View by lazy { findViewById<View>(R.id.layout_root) }


    companion object Launcher {

        @JvmStatic
        fun start(context: Context, url: String?, title: String?) {
            try {
                val intent = Intent(context, WebContainerActivity::class.java)

                // These keys must match the ones read in onCreate. Either value may be null.
                intent.putExtra("url", url)
                intent.putExtra("title", title)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onNavigationClick(ignored: View) {
        // Routes the toolbar arrow through the back dispatcher, so it behaves like the system back
        // key.
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableHomeUp()
        setContentView(R.layout.activity_web_container)

        // Runs after setContentView; touching the lazy layoutRoot earlier would look up a view
        // that is not there yet.
        EdgeToEdgeHelper.setupBottomInsets(layoutRoot)

        val intent = intent
        if (intent != null) {
            this.url = intent.getStringExtra("url")
            this.title = intent.getStringExtra("title")
        }

        // TextUtils.isEmpty is true for both null and "". Past this check the URL holds text,
        // which the non-null assertion below relies on.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }

        // A null title from a missing extra becomes an empty toolbar title.
        if (TextUtils.isEmpty(title)) {
            this.title = ""
        }

        toolbar.setNavigationOnClickListener(::onNavigationClick)
        toolbar.title = title

        AppLogger.debug("Url: $url")
        webView.loadUrl(this.url!!)
    }
}
