/*
 * Shows a list of media items passed in through the launching intent and lets the user share, open
 * or delete each one from a popup menu. The start launcher packs the items as a parcelable list,
 * and initialize unpacks them into a MediaResultAdapter whose listener calls back into the
 * activity. Ads are set up at the end of initialize. The back arrow, the system back key and the
 * optional home button all leave through exitWithAd, which shows a loaded reward ad before closing
 * when one exists.
 */
package com.github.garsario.common

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.EdgeToEdgeHelper
import app.core.FileUtils
import app.media.adapter.MediaResultAdapter
import app.restart.ActivityRedirect
import app.ui.binding.ResultMultiMediaBinding
import app.util.IntentUtils
import app.util.ToastUtils
import com.lorretec.media.MediaStoreItem
import com.github.daldeno.ads.AdManager
import com.github.garsario.R
import com.github.daldeno.ads.InterstitialAd
import com.github.daldeno.ads.RewardAd
import share.ShareUtils

open class MultiMediaResultActivity : BaseKitVBActivity<ResultMultiMediaBinding>() {

    /**
     * Set only by setupAds when ads are enabled; a null here makes every exit path close or
     * redirect immediately.
     */
    private var rewardAd: RewardAd? = null
    private var interstitialAd: InterstitialAd? = null

    // Leaves the screen; when a reward ad exists it is shown first and the screen closes afterwards.
    private fun exitWithAd(redirect: Boolean = false) {
        val ad = rewardAd
        if (ad == null) {
            if (redirect) {
                ActivityRedirect.redirect(this)
                return
            }
            finish()
            return
        }
        ad.show {
            finish()
        }
    }

    private fun onBackClick(ignored: View) {
        exitWithAd()
    }

    private fun setupAds() {
        if (AdManager.isAdEnabled(this)) {
            // An interstitial that is already loaded is shown right away on entering the screen;
            // otherwise it is only loaded, so it is not shown during this visit.
            interstitialAd = AdManager.getInterstitialAd()?.also { ad ->
                if (ad.isLoaded) {
                    ad.show(this, null)
                } else {
                    ad.load(this)
                }
            }
            rewardAd = AdManager.getRewardAd(this)?.also { ad ->
                ad.load()
            }
        }
        // The banner container is handed over even when the isAdEnabled check fails.
        loadAdBanner(binding.bottomAdContainer)
    }

    /**
     * Assigned in initialize only after the item list is found non-empty; the delete menu action
     * relies on it.
     */
    private lateinit var adapter: MediaResultAdapter

    companion object Launcher {
        const val EXTRA_ITEMS = "items"

        /**
         * The clazz parameter lets a subclass of this open activity be launched with the same
         * extra. Any exception from building or starting the intent is printed and swallowed, so
         * the caller gets no signal that nothing opened.
         */
        fun start(activity: Activity, items: ArrayList<MediaStoreItem>, clazz: Class<*> = MultiMediaResultActivity::class.java) {
            try {
                val intent = Intent(activity, clazz)
                intent.putParcelableArrayListExtra(EXTRA_ITEMS, items)
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(binding.layoutRoot, binding.layoutBottom)
        // A missing extra is treated like an empty list. Either way the screen finishes before any
        // view setup, adapter or ad work happens.
        val items = intent.getParcelableArrayListExtra<MediaStoreItem>(EXTRA_ITEMS) ?: ArrayList()
        if (items.isEmpty()) {
            finish()
            return
        }
        ActivityRedirect.enabled = true

        binding.ivBack.setOnClickListener(::onBackClick)
        val target = ActivityRedirect.getTarget()
        // The home button is shown and wired only when a redirect target exists. Its click passes
        // redirect true, which matters only on the no-ad path of exitWithAd.
        if (target == null) {
            binding.ivHome.visibility = View.GONE
        } else {
            binding.ivHome.visibility = View.VISIBLE
            binding.ivHome.setOnClickListener { exitWithAd(true) }
        }
        adapter = MediaResultAdapter(items, ResultItemListener())
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        setupAds()
    }

    override fun createBinding(): ResultMultiMediaBinding {
        return ResultMultiMediaBinding.inflate(layoutInflater)
    }

    /**
     * Open so a subclass can replace the per-item menu. The popup is anchored to the tapped "more"
     * view, and the item is captured for the click handler.
     */
    open fun onItemClick(view: View, item: MediaStoreItem) {
        val menu = PopupMenu(this, view)
        menu.menuInflater.inflate(R.menu.menu_base_multi_result_media, menu.menu)
        menu.setOnMenuItemClickListener {
            onMenuItemListener(item, it)
        }
        menu.show()
    }

    /**
     * Returns true for the three known ids so the popup treats the click as handled, and false for
     * any other id.
     */
    private fun onMenuItemListener(item: MediaStoreItem, menu: MenuItem): Boolean {
        when (menu.itemId) {
            R.id.action_share -> {
                ShareUtils.share(this, item.uri, item.info.mimeType)
                return true
            }

            R.id.action_open -> {
                IntentUtils.openFileWithChooser(this, item.uri, item.info.mimeType, "")
                return true
            }

            R.id.action_delete -> {
                // The adapter row is removed only when deletion reports success. On failure the
                // list is left unchanged and only a failure toast appears.
                val isDelete = FileUtils.deleteUri(contentResolver, item.uri)
                if (isDelete) {
                    adapter.removeItem(item)
                    ToastUtils.showToastText(this, getString(R.string.cl_delete_successfully))
                } else {
                    ToastUtils.showToastText(this, getString(R.string.cl_delete_failed))
                }
                return true
            }
        }
        return false
    }

    override fun onBackPressed() {
        exitWithAd()
    }

    override fun onDestroy() {
        // The reward ad is released before the superclass teardown. The interstitial is not
        // touched here.
        rewardAd?.destroy()
        super.onDestroy()
    }

    /**
     * Inner so it can reach the activity instance. A "more" tap goes through the overridable
     * onItemClick. Opening an item goes straight to the chooser, just like the popup's open
     * action.
     */
    private inner class ResultItemListener : MediaResultAdapter.ItemListener {
        override fun onMoreClick(anchorView: View, item: MediaStoreItem) {
            this@MultiMediaResultActivity.onItemClick(anchorView, item)
        }

        override fun onItemOpen(item: MediaStoreItem) {
            IntentUtils.openFileWithChooser(
                this@MultiMediaResultActivity,
                item.uri,
                item.info.mimeType,
                ""
            )
        }
    }

}
