/*
 * Shows a web page in a WebView under a title bar, with the URL and title taken from intent extras
 * that the companion's start method fills in. initialize loads the page with JavaScript on and
 * keeps mailto links out of the view. The back key steps back through the page history before it
 * closes the screen.
 */
package com.github.daldeno

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.binding.CommonWebBinding
import app.core.EdgeToEdgeHelper
import com.github.daldeno.base.BaseVBActivity

/**
 * 支持自定义标题与网页加载的通用 WebActivity。
 */
class WebActivity : BaseVBActivity<CommonWebBinding>() {

    companion object {
        const val URL_KEY = "_url"
        const val TITLE_KEY = "_title"

        /**
         * Writes the title and URL under TITLE_KEY and URL_KEY, the same keys initialize reads
         * back.
         */
        fun start(activity: Activity, title: String, url: String) {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra(TITLE_KEY, title)
            intent.putExtra(URL_KEY, url)
            activity.startActivity(intent)
        }
    }

    /**
     * 不在 WebView 中加载 mailto: 链接。
     */
    class MailtoWebViewClient : WebViewClient() {
        /**
         * Returning true for mailto: URLs stops the WebView from navigating to them. Every other
         * URL returns false and loads in the view as usual.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return request.url.toString().startsWith("mailto:")
        }

        /**
         * This string overload applies the same mailto: rule on older platform versions that call
         * it instead of the request-based one.
         */
        @Suppress("OVERRIDE_DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return url.startsWith("mailto:")
        }
    }

    override fun createBinding(): CommonWebBinding = CommonWebBinding.inflate(layoutInflater)

    @SuppressLint("SetJavaScriptEnabled")
    override fun initialize() {
        EdgeToEdgeHelper.setupInsets(binding.root)

        val url = intent.getStringExtra(URL_KEY)
        val title = intent.getStringExtra(TITLE_KEY) ?: ""

        // A null or empty URL closes the screen at once, which is why url!! below cannot be null.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }

        binding.titleBar.setTitle(title)
        binding.titleBar.setOnBackClickListener { dispatchBackPress() }

        binding.webView.webViewClient = WebViewClient()
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = MailtoWebViewClient()
        binding.webView.loadUrl(url!!)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Back goes to the previous page while the WebView has history, and closes the screen only
        // when there is none.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            finish()
        }
    }
}
