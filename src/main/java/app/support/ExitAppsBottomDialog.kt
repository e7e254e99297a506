/*
 * Bottom sheet that lists recommended apps, without the running app's own package, and opens a
 * store page when one is tapped. onCreate inflates the binding and sets it as content before
 * wiring the list and the exit button, so binding can be used only after onCreate. A tap opens the
 * store page and then calls the optional app-click listener. Exit calls the optional exit listener
 * and then dismisses.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DialogExitAppsBinding
import app.recommend.RecommendApp
import color.picker.BaseBottomSheetDialog

class ExitAppsBottomDialog(context: Context, private val recommendApps: List<RecommendApp>) :
    BaseBottomSheetDialog(context) {

    private lateinit var binding: DialogExitAppsBinding

    private var exitListener: (() -> Unit)? = null
    private var appClickListener: ((RecommendApp) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化 ViewBinding
        binding = DialogExitAppsBinding.inflate(layoutInflater)

        // 设置内容视图
        setContentView(binding.root)

        // 初始化RecyclerView
        initRecyclerView()
    }


    /**
     * Must run after binding is inflated in onCreate. Apps whose getPackage() equals
     * context.packageName are dropped, so if every app is filtered out the list is shown empty.
     */
    private fun initRecyclerView() {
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

    fun openMarket(packageName: String) {
        // The market: scheme is tried first. Any exception, such as no app handling it, falls back
        // to the store web page for the same package. NEW_TASK lets the activity start from a
        // non-Activity context.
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
}
