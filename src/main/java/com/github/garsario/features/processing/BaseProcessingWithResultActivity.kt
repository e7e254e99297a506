/*
 * Hosts a single media conversion. The converter class name, its Parcelable params and a
 * description arrive as intent extras. The converter is created by reflection and run off the main
 * thread, and the screen then switches from a progress view to a result card or an error dialog.
 * Control runs from initialize through readIntentExtras and startConversion into setState and
 * onResultReady, and the state field decides what back navigation does. The result card is
 * inflated lazily from a stub and offers rename, details, open-with, share and delete actions on
 * the output URI, while subclasses hook in through the open callbacks and protected accessors.
 */
package com.github.garsario.features.processing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.lorretec.media.MediaUriInfo
import com.bumptech.glide.Glide
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.core.FileUtils
import app.mime.MimeExtensions
import app.restart.ActivityRedirect
import app.ui.binding.LayoutConvertSuccessResultBinding
import app.ui.binding.ProcessingContainerBinding
import app.util.IntentUtils
import app.util.MediaFileUtils
import app.util.ToastUtils
import dialog.RenameDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import share.ShareUtils

/**
 * Base activity that runs a [MediaConverter] passed by intent and then shows its result.
 * Uses a two-state layout:
 * 1. Processing state - shows the processing view with progress
 * 2. Completed state - shows the result with file info and actions
 */
open class BaseProcessingWithResultActivity : BaseKitVBActivity<ProcessingContainerBinding>() {

    /** Processing description passed in by the caller */
    private var description: String = ""
    /**
     * Starts as PROCESSING and moves to COMPLETED after any conversion outcome, success or
     * failure; handleBackAction reads it to choose between confirming and exiting.
     */
    private var state: ProcessingState = ProcessingState.PROCESSING
    /**
     * Null until the conversion coroutine finishes, and set to a failure result on errors, so
     * showFileInfo only acts after a run that produced a URI.
     */
    private var result: ConvertResult? = null
    /**
     * Filled from the media display name in showFileDetails and changed by renames; while it is
     * empty the rename dialog will not open.
     */
    private var fileName: String = ""
    /**
     * Both this and params stay null when setup fails, which makes startConversion return without
     * launching anything.
     */
    private var converter: MediaConverter<Any>? = null
    private var params: Any? = null
    /**
     * Created on the first successful result; every result-card helper returns early while it is
     * null.
     */
    private var resultBinding: LayoutConvertSuccessResultBinding? = null

    /** Processing description for display */
    open fun getDescription(): String = description

    override fun createBinding(): ProcessingContainerBinding =
        ProcessingContainerBinding.inflate(layoutInflater)

    /**
     * Order matters: the processing view is shown before extras are read, so a setup error dialog
     * appears over the progress screen, and conversion starts only after converter and params have
     * been set.
     */
    override fun initialize() {
        setupClickListeners()
        registerBackCallback()
        showProcessing()
        readIntentExtras()
        startConversion()
    }

    /** Get processing status view */
    protected fun getProcessingView(): ProcessingStatusView = binding.processingView

    /** Get ad container for ad views */
    protected fun getAdContainer(): FrameLayout = binding.adContainer

    /** Get current file name */
    protected fun getFileName(): String = fileName

    /** Get processing state */
    protected fun getState(): ProcessingState = state

    /** Get processing result */
    protected fun getResult(): ConvertResult? = result

    /** Check if result is shown */
    protected fun isCompleted(): Boolean = state == ProcessingState.COMPLETED

    /** Check if currently processing */
    protected fun isProcessing(): Boolean = state == ProcessingState.PROCESSING

    /** Called when the processing state is entered */
    protected open fun onProcessingStarted() {}

    /** Called when the completed state is entered */
    protected open fun onCompleted() {}

    /** Called when processing finishes successfully */
    protected open fun onResultReady(result: ConvertResult) {
        // The result card replaces the progress view here rather than in setState, so a failed run
        // leaves the progress view under the error dialog.
        binding.processingView.isVisible = false

        // A stub can be inflated only once, so the inflated binding is kept and reused on later
        // calls.
        if (resultBinding == null) {
            resultBinding = LayoutConvertSuccessResultBinding.bind(binding.stubSuccessResult.inflate())
        }
        binding.stubSuccessResult.isVisible = true

        // Rename dialog on file name click
        resultBinding?.fileNameButton?.setOnClickListener { showRenameDialog() }

        // Bind action card listeners
        bindResultActions(result.uri, result.mimeType)

        // Load thumbnail and file details
        result.uri?.let { uri ->
            loadThumbnail(uri, result.mimeType)
            val mediaInfo = when {
                MimeExtensions.isImage(result.mimeType) -> MediaFileUtils.getMediaUriInfo(contentResolver, uri)
                MimeExtensions.isAudio(result.mimeType) -> MediaFileUtils.getMediaUriInfo(contentResolver, uri)
                MimeExtensions.isVideo(result.mimeType) -> MediaFileUtils.getMediaUriInfo(contentResolver, uri)
                else -> MediaFileUtils.getMediaUriInfo(contentResolver, uri)
            }
            // A null lookup leaves fileName empty, which in turn keeps the rename dialog from
            // opening.
            mediaInfo?.let { showFileDetails(it) }
        }
    }

    /** Rename dialog */
    private fun showRenameDialog() {
        val currentFileName = fileName
        if (currentFileName.isEmpty()) return
        // The dialog only hands back the new name; what happens with it is decided by
        // onFileRenamed, which subclasses can override.
        RenameDialog(this, currentFileName) { newFileName -> onFileRenamed(newFileName) }.show()
    }

    /** Called when file is renamed */
    protected open fun onFileRenamed(newFileName: String) {
        // The base version updates only the stored name and the label; it does not touch the file
        // behind the URI.
        fileName = newFileName
        resultBinding?.fileNameButton?.text = newFileName
    }

    /** Show error dialog and exit */
    protected open fun showError(errorMessage: String) {
        // The dialog cannot be cancelled, so its confirm button, which finishes the activity, is
        // the only way out; if the activity is already going away, it just finishes.
        if (!isFinishing && !isDestroyed) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.exception_convert_failed)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.confirm) { _, _ -> finish() }
                .setCancelable(false)
                .show()
        } else {
            finish()
        }
    }

    /** Show setup error dialog and exit */
    private fun showSetupError(message: String) {
        // Used for failures while reading the intent, before any conversion has started.
        if (!isFinishing && !isDestroyed) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.exception_convert_failed)
                .setMessage(message)
                .setPositiveButton(R.string.confirm) { _, _ -> finish() }
                .setCancelable(false)
                .show()
        } else {
            finish()
        }
    }

    /** Show processing state */
    protected fun showProcessing() {
        setState(ProcessingState.PROCESSING)
    }

    /** Show share menu action - override to provide custom share menu */
    protected open fun showShareMenu() {
        // Bound to the action button, which is visible only in the completed state; the base
        // version hands this activity to ActivityRedirect.redirect.
        ActivityRedirect.redirect(this)
    }

    /** Finish activity - override for custom exit behavior */
    protected open fun finishActivity() {
        // Back navigation in the completed state and the confirmed exit during processing both end
        // here.
        finish()
    }

    private fun readIntentExtras() {
        description = intent.getStringExtra(EXTRA_PROCESSING_DESCRIPTION).orEmpty()
        val converterClassName = intent.getStringExtra(EXTRA_CONVERTER_CLASS)
        // When the class name is missing or cannot be instantiated, params are never read, leaving
        // both converter and params null.
        if (converterClassName.isNullOrEmpty()) {
            showSetupError("Converter class not provided")
            return
        }
        try {
            // The class needs a no-argument constructor; a missing class, a failing constructor or
            // a failed cast all land in the catch block.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            converter =
                Class.forName(converterClassName).kotlin.java.newInstance() as MediaConverter<Any>
        } catch (e: Exception) {
            showSetupError("Failed to instantiate Converter: $converterClassName")
            return
        }
        // API 33 added a typed getParcelableExtra; older releases only offer the deprecated
        // untyped one.
        params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_PARAMS, Parcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_PARAMS)
        }
        if (params == null) {
            showSetupError("Params not provided")
        }
    }

    private fun startConversion() {
        // Returning here when setup failed keeps the setup error dialog as the only outcome.
        val c = converter ?: return
        val p = params ?: return
        lifecycleScope.launch {
            try {
                // The conversion runs on the Default dispatcher and progress callbacks may arrive
                // off the main thread, so each one is posted to the UI thread before it touches
                // the view. A null return becomes a failure result.
                val r = withContext(Dispatchers.Default) {
                    c.convert(this@BaseProcessingWithResultActivity, p) { progress ->
                        runOnUiThread { updateProgress(progress) }
                    }
                } ?: ConvertResult.failure("Unknown error")
                result = r
                // A successful result without a URI is treated as a failure. setState runs before
                // onResultReady, so onCompleted fires before the result card is built.
                if (r.success && r.uri != null) {
                    setState(ProcessingState.COMPLETED)
                    onResultReady(r)
                } else {
                    setState(ProcessingState.COMPLETED)
                    showError(r.errorMessage ?: "Unknown error")
                }
            } catch (e: CancellationException) {
                // Cancellation, for example when the lifecycle scope ends with the activity, is
                // rethrown so it never turns into an error dialog.
                throw e
            } catch (e: Exception) {
                // Any other exception ends the run the same way as a failed result, using its
                // message or a default text.
                result = ConvertResult.failure(e.message ?: "Unknown error")
                setState(ProcessingState.COMPLETED)
                showError(e.message ?: "Unknown error")
            }
        }
    }

    private fun updateProgress(progress: Int) {
        binding.processingView.setProgress(progress)
    }

    /**
     * Protected so subclasses can switch states. Entering PROCESSING hides the result card and the
     * action button, while COMPLETED only shows the action button and leaves card visibility to
     * onResultReady.
     */
    protected fun setState(state: ProcessingState) {
        this.state = state
        when (state) {
            ProcessingState.PROCESSING -> {
                binding.processingView.isVisible = true
                binding.stubSuccessResult.isVisible = false
                binding.actionButton.isVisible = false
                setPreviewExpanded(true)
                onProcessingStarted()
            }

            ProcessingState.COMPLETED -> {
                binding.actionButton.isVisible = true
                setPreviewExpanded(false)
                onCompleted()
            }
        }
    }

    /** Adjust layout: processing fills screen, completed sizes to content */
    private fun setPreviewExpanded(expanded: Boolean) {
        // Both views must sit in a LinearLayout; with any other parent the method does nothing.
        val content = binding.layoutProcessing.layoutParams as? android.widget.LinearLayout.LayoutParams ?: return
        val container = binding.layoutContent.layoutParams as? android.widget.LinearLayout.LayoutParams ?: return
        if (expanded) {
            // Processing: content and container share the available space
            content.height = 0
            content.weight = 1f
            container.height = 0
            container.weight = 1f
        } else {
            // Completed: content wraps based on its child, container fills remaining space
            content.height = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            content.weight = 0f
            container.height = 0
            container.weight = 1f
        }
        // Reassigning the params is what applies the changed values and triggers a new layout
        // pass.
        binding.layoutProcessing.layoutParams = content
        binding.layoutContent.layoutParams = container
    }

    private fun loadThumbnail(uri: Uri, mimeType: String?) {
        val b = resultBinding ?: return
        // Matching is by substring on the MIME type. Images and videos load through Glide, audio
        // gets the default art with the play overlay, and a null or any other type gets the
        // default art without it.
        if (mimeType?.contains("image") == true) {
            Glide.with(this).load(uri).into(b.previewImage)
            b.playOverlay.isVisible = false
        } else if (mimeType?.contains("video") == true) {
            Glide.with(this).load(uri).into(b.previewImage)
            b.playOverlay.isVisible = true
        } else if (mimeType?.contains("audio") == true) {
            b.previewImage.setImageResource(R.drawable.bg_default_album_art)
            b.playOverlay.isVisible = true
        } else {
            b.previewImage.setImageResource(R.drawable.bg_default_album_art)
            b.playOverlay.isVisible = false
        }
    }

    protected fun showFileDetails(mediaInfo: MediaUriInfo) {
        val b = resultBinding ?: return
        // A null display name becomes empty, which disables renaming.
        fileName = mediaInfo.displayName ?: ""
        b.fileNameButton.text = fileName

        val info = mutableListOf<String>()
        // For example, 1536 bytes, 1920x1080 and 65000 ms give "1.5 KB  1920x1080  01:05"; zero
        // dimensions or duration are left out.
        info.add(formatFileSize(mediaInfo.size))
        if (mediaInfo.width > 0 && mediaInfo.height > 0) {
            info.add("${mediaInfo.width}x${mediaInfo.height}")
        }
        if (mediaInfo.duration > 0) {
            info.add(formatDuration(mediaInfo.duration))
        }
        b.fileInfoText.text = info.joinToString("  ")
    }

    private fun bindResultActions(uri: Uri?, mimeType: String?) {
        val b = resultBinding ?: return
        val actions = b.resultActions
        // The URI and MIME type are captured when the listeners are bound; with a null URI the
        // open, share and delete buttons do nothing.
        actions.actionDetail.setOnClickListener { showFileInfo() }
        actions.actionOpenWith.setOnClickListener {
            uri?.let { u -> openWithIntent(u, mimeType) }
        }
        actions.actionShare.setOnClickListener {
            uri?.let { u -> ShareUtils.share(this, u, mimeType ?: "*/*") }
        }
        actions.actionDelete.setOnClickListener {
            uri?.let { u -> showDeleteConfirm(u) }
        }
    }

    private fun openWithIntent(uri: Uri, mimeType: String?) {
        // Type checks run in image, audio, video order; anything else, including a null type, goes
        // to the generic file opener.
        when {
            MimeExtensions.isImage(mimeType) -> IntentUtils.openImage(this, uri)
            MimeExtensions.isAudio(mimeType) -> IntentUtils.openAudio(this, uri)
            MimeExtensions.isVideo(mimeType) -> IntentUtils.openVideo(this, uri)
            else -> IntentUtils.openFile(this, uri, mimeType ?: "*/*")
        }
    }

    private fun showDeleteConfirm(uri: Uri) {
        if (isFinishing || isDestroyed) return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.cl_delete)
            .setMessage(R.string.cl_delete_confirm_dialog_content)
            .setPositiveButton(R.string.confirm) { _, _ -> deleteFile(uri) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun deleteFile(uri: Uri) {
        // On success the activity finishes; on failure it only shows a toast and keeps the result
        // card.
        val deleted = FileUtils.deleteUri(contentResolver, uri)
        if (deleted) {
            ToastUtils.showToastText(
                this,
                getString(R.string.cl_delete_successfully)
            )
            finish()
        } else {
            ToastUtils.showToastText(
                this,
                getString(R.string.cl_delete_failed)
            )
        }
    }

    private fun showFileInfo() {
        // Returns silently when there is no result, URI or media info.
        val r = result ?: return
        val uri = r.uri ?: return
        val mediaInfo = MediaFileUtils.getMediaUriInfo(contentResolver, uri) ?: return
        // An empty data field falls back to path and display name joined directly, with no
        // separator added here.
        val message = mediaInfo.data.ifEmpty { mediaInfo.path + mediaInfo.displayName }
        Toast.makeText(
            this,
            "${getString(R.string.cl_saved)}: $message",
            Toast.LENGTH_LONG
        ).show()
    }

    private fun setupClickListeners() {
        binding.toolbar.setNavigationOnClickListener { handleBackAction() }
        binding.actionButton.setOnClickListener { showShareMenu() }
    }

    private fun registerBackCallback() {
        // The callback stays enabled for the activity's whole life, so system back always goes
        // through handleBackAction, like the toolbar arrow.
        onBackPressedDispatcher.addCallback(this, object :
            androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = handleBackAction()
        })
    }

    private fun handleBackAction() {
        when (state) {
            // While converting, leaving needs confirmation; afterwards, on success or failure,
            // back exits at once.
            ProcessingState.PROCESSING -> showExitConfirmation()
            ProcessingState.COMPLETED -> finishActivity()
        }
    }

    private fun showExitConfirmation() {
        if (isFinishing || isDestroyed) return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.back)
            .setMessage(R.string.msg_exit_processing)
            .setPositiveButton(R.string.confirm) { _, _ -> finishActivity() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun setAdContainerVisible(visible: Boolean) {
        binding.adContainer.isVisible = visible
    }

    private fun formatDuration(millis: Long): String {
        // Integer division truncates and minutes are not folded into hours: 999 ms gives "00:00",
        // and 3725000 ms gives 3725 s, shown as "62:05".
        val seconds = millis / 1000
        val min = seconds / 60
        val sec = seconds % 60
        return "%02d:%02d".format(min, sec)
    }

    private fun formatFileSize(bytes: Long): String = when {
        // Thresholds are powers of 1024: 1023 gives "1023 B", 1536 gives "1.5 KB" and 1048576
        // gives "1.0 MB"; decimal formatting follows the default locale.
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> "%.1f KB".format(bytes / 1024.0)
        bytes < 1024 * 1024 * 1024 -> "%.1f MB".format(bytes / (1024.0 * 1024))
        else -> "%.1f GB".format(bytes / (1024.0 * 1024 * 1024))
    }

    /** Helpers to build and start this activity. */
    companion object Starter {
        /**
         * createIntent and readIntentExtras both use these keys, so the two sides must use the
         * same values.
         */
        const val EXTRA_CONVERTER_CLASS = "extra_converter_class"
        const val EXTRA_PARAMS = "extra_params"
        const val EXTRA_PROCESSING_DESCRIPTION = "extra_processing_description"

        /**
         * Builds an intent that runs [converterClass] with [params].
         */
        fun <P : Parcelable> createIntent(
            context: Context,
            converterClass: Class<out MediaConverter<P>>,
            params: P,
            processingDescription: String = ""
        ): Intent {
            // The intent always targets this base class. The converter is stored by class name and
            // must be loadable by Class.forName and have a no-argument constructor.
            return Intent(context, BaseProcessingWithResultActivity::class.java).apply {
                putExtra(EXTRA_CONVERTER_CLASS, converterClass.name)
                putExtra(EXTRA_PARAMS, params)
                putExtra(EXTRA_PROCESSING_DESCRIPTION, processingDescription)
            }
        }

        /**
         * Starts this activity with a typed converter and its params.
         */
        fun <P : Parcelable> start(
            context: Context,
            converterClass: Class<out MediaConverter<P>>,
            params: P,
            processingDescription: String = ""
        ) {
            context.startActivity(createIntent(context, converterClass, params, processingDescription))
        }
    }
}
