/*
 * Shows a horizontal promotion card with an icon, title, description and action button. The
 * content comes from XML attributes at inflation, from a bound BannerPlaceHolderItem, or from the
 * individual setters. A click on the card or its button goes to the registered listener if there
 * is one, and otherwise to an app-store page built from the item's package name. Clicks do nothing
 * until setBannerItem has supplied an item.
 */
package com.github.daldeno.ads.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.banner.BannerPlaceHolderItem
import com.github.daldeno.R

/**
 * 广告占位视图（BannerPlaceHolderView）：自定义 LinearLayout，在应用内做「应用推广」类占位。
 * 支持点击跳转应用市场、外部点击回调，以及与 [BannerPlaceHolderItem] 绑定展示。
 */
class BannerPlaceHolderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var btnAction: Button

    /**
     * Optional click handler. When it is null, clicks fall through to openStore.
     */
    private var listener: ((BannerPlaceHolderItem) -> Unit)? = null
    /**
     * The last bound item. Setters such as setTitle change only the views and not this item, so a
     * click still reports the bound item's original data.
     */
    private var bannerItem: BannerPlaceHolderItem? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_banner_placeholder, this, true)
        findViews()
        applyAttributes(attrs)
        bindClickListeners()
    }

    /**
     * 绑定占位广告数据到视图
     *
     * @param item 占位项数据
     */
    fun setBannerItem(item: BannerPlaceHolderItem) {
        bannerItem = item
        tvTitle.text = item.title
        tvDesc.text = item.desc
        // An empty actionText falls back to the default install string, so "" shows the
        // banner_placeholder_install text.
        btnAction.text = item.actionText.ifEmpty {
            context.getString(R.string.banner_placeholder_install)
        }
        // An iconRes of 0 means no icon, so the image view is collapsed instead of keeping a
        // previously set image.
        if (item.iconRes != 0) {
            ivIcon.setImageResource(item.iconRes)
            ivIcon.visibility = VISIBLE
        } else {
            ivIcon.visibility = GONE
        }
    }

    /**
     * 设置横幅点击监听器，点击横幅区域或按钮时触发
     *
     * @param listener 回调，接收对应的 [BannerPlaceHolderItem]
     */
    fun setOnBannerClickListener(listener: (BannerPlaceHolderItem) -> Unit) {
        this.listener = listener
    }

    private fun findViews() {
        ivIcon = findViewById(R.id.iv_icon)
        tvTitle = findViewById(R.id.tv_title)
        tvDesc = findViewById(R.id.tv_desc)
        btnAction = findViewById(R.id.btn_action)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // When the view is created from code with no attributes, the views keep their inflated
        // contents.
        attrs ?: return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BannerPlaceHolderView)
        tvTitle.text = ta.getString(R.styleable.BannerPlaceHolderView_banner_title) ?: ""
        tvDesc.text = ta.getString(R.styleable.BannerPlaceHolderView_banner_desc) ?: ""
        btnAction.text = ta.getString(R.styleable.BannerPlaceHolderView_banner_action)
            ?: context.getString(R.string.banner_placeholder_install)
        // A missing or zero icon attribute leaves the icon view's visibility as the layout set it.
        // Only a non-zero id sets the image and shows the view.
        val iconRes = ta.getResourceId(R.styleable.BannerPlaceHolderView_banner_icon, 0)
        if (iconRes != 0) {
            ivIcon.setImageResource(iconRes)
            ivIcon.visibility = VISIBLE
        }
        // The TypedArray has to be recycled once all values are read.
        ta.recycle()
    }

    private fun bindClickListeners() {
        setOnClickListener {
            // invoke returns Unit, which is never null, so openStore runs only when no listener is
            // registered.
            bannerItem?.let { item ->
                listener?.invoke(item) ?: openStore(item)
            }
        }
        btnAction.setOnClickListener {
            // The button repeats the card's handling, so tapping either one has the same effect.
            bannerItem?.let { item ->
                listener?.invoke(item) ?: openStore(item)
            }
        }
    }

    /**
     * 跳转应用商店：优先 market://，失败则用 Google Play 网页链接。
     * 仅当 item.packageName 非空时生效。
     */
    private fun openStore(item: BannerPlaceHolderItem) {
        // An empty package name makes the click do nothing.
        if (item.packageName.isNotEmpty()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = android.net.Uri.parse("market://details?id=${item.packageName}")
                }
                context.startActivity(intent)
            } catch (_: Exception) {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = android.net.Uri.parse("https://play.google.com/store/apps/details?id=${item.packageName}")
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * 设置推广项标题，用于自定义占位内容
     *
     * @param title 标题文案
     */
    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * 设置推广项描述文案
     *
     * @param desc 描述文案
     */
    fun setDescription(desc: String) {
        tvDesc.text = desc
    }

    /**
     * 设置推广项图标资源，0 表示不显示图标
     *
     * @param iconRes 图标资源 ID
     */
    fun setIcon(iconRes: Int) {
        // Uses the same rule as setBannerItem, where 0 collapses the icon view.
        if (iconRes != 0) {
            ivIcon.setImageResource(iconRes)
            ivIcon.visibility = VISIBLE
        } else {
            ivIcon.visibility = GONE
        }
    }

    /**
     * 设置操作按钮文案（如「安装」「查看」等）
     *
     * @param action 按钮文案
     */
    fun setActionText(action: String) {
        btnAction.text = action
    }
}
