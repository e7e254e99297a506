/*
 * Wraps a Material alert dialog that lists recommended apps, without the running app's package,
 * and opens a store page when one is tapped. The binding and the dialog are built during
 * construction and the list is wired in init, so show() can be called right away. A tap opens the
 * store page and then calls the optional app-click listener. The exit button calls the exit
 * listener and then dismisses.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DialogExitAppsBinding
import app.recommend.RecommendApp
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ExitAppsDialog(
    private val context: Context,
    private val recommendApps: List<RecommendApp>
) {

    private val binding = DialogExitAppsBinding.inflate(LayoutInflater.from(context))
    /**
     * Declared after binding because property initializers run in declaration order and the
     * builder needs binding.root.
     */
    private val dialog = MaterialAlertDialogBuilder(context)
        .setView(binding.root)
        .setCancelable(true)
        .create()

    /**
     * Runs before the listener fields below are set to null. The click lambdas read those fields
     * only at click time, so listeners set later still take effect.
     */
    init {
        initRecyclerView()
    }


    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    fun openApp(app: RecommendApp) {
        // 优先使用自定义商店链接
        if (!app.getStoreLink().isNullOrBlank()) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(app.getStoreLink())
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return
        } else {
            // 如果没有自定义链接,则使用默认的市场链接
            openMarket(app.getPackage())
        }
    }


    private var exitListener: (() -> Unit)? = null
    private var appClickListener: ((RecommendApp) -> Unit)? = null


    fun openMarket(packageName: String) {
        // Tries the market: scheme first. Any exception falls back to the store web page for the
        // same package. NEW_TASK lets a non-Activity context start it.
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // 无法打开应用市场时使用网页链接
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    fun setOnExitListener(listener: () -> Unit) {
        exitListener = listener
    }

    fun setOnAppClickListener(listener: (RecommendApp) -> Unit) {
        appClickListener = listener
    }

    /**
     * Calling this again replaces both the adapter and the exit click handler.
     */
    fun initRecyclerView() {
        // 获取当前应用的包名
        val currentPackageName = context.packageName

        // 过滤掉当前应用的包名
        val filteredApps = recommendApps.filter { it.getPackage() != currentPackageName }

        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = AppListAdapter(filteredApps) { app ->
            openApp(app)
            appClickListener?.invoke(app)
        }

        binding.btnExit.setOnClickListener {
            exitListener?.invoke()
            dismiss()
        }
    }

    fun show() {
        dialog.show()
    }
}
