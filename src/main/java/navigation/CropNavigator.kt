package navigation

import android.app.Activity
import android.net.Uri
import com.github.garsario.data.model.AudioTrimParams
import com.github.garsario.data.model.TrimVideoParams
import com.lorretec.picker.MediaItem

/**
 * Hands the work of the base editing screens (convert, trim) on to the app, which registers its
 * handlers once at start. A screen of the app that does the work itself overrides its screen's
 * hook and never comes here.
 */
class CropNavigator private constructor() {
    interface Router {
        fun startVideoConvert(activity: Activity, items: ArrayList<MediaItem>, extension: String)
        fun startAudioConvert(activity: Activity, items: ArrayList<MediaItem>, extension: String)
    }

    interface TrimHandler {
        fun startAudioTrim(activity: Activity, uri: Uri, params: AudioTrimParams)

        /** Trims, cuts out or splits the video as the params say, saves and shows the result. */
        fun startTrim(activity: Activity, uri: Uri?, params: TrimVideoParams)
    }

    private var router: Router? = null
    private var trimHandler: TrimHandler? = null

    fun register(trimHandler: TrimHandler, router: Router? = null) {
        this.router = router
        this.trimHandler = trimHandler
    }

    fun getRouter(): Router = router ?: throw IllegalStateException("The app registered no router")

    fun getTrimHandler(): TrimHandler = trimHandler ?: throw IllegalStateException("The app registered no trim handler")

    companion object {
        private val INSTANCE = CropNavigator()

        fun getInstance(): CropNavigator = INSTANCE

        fun get(): CropNavigator = INSTANCE
    }
}
