package com.github.daldeno.base

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.github.daldeno.ads.AdManager

/**
 * An activity whose content is a view binding: the binding is made, shown, then [initialize] runs.
 */
abstract class BaseVBActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB
        private set

    abstract fun createBinding(): VB

    abstract fun initialize()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        initialize()
    }

    /** Shows a banner ad in the container when one is available. */
    fun loadAdBanner(container: ViewGroup) {
        AdManager.getBannerAd()?.load(this, container)
    }

    /** Goes back as the system Back would, through the registered back callbacks. */
    fun dispatchBackPress() {
        onBackPressedDispatcher.onBackPressed()
    }
}
