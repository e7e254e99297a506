/*
 * Shows a bottom sheet listing a media file's name, path, size, date, format and, when present,
 * duration and resolution. The factory methods put either a Uri or an already-built MediaUriInfo
 * into the arguments. onCreate reads them back and sizes the rows. onCreateDialog inflates the
 * layout and binds the views, then either queries the Uri off the main thread or shows the given
 * info directly. displayInfo turns the info into key/value rows, and addDetailRow styles each row
 * and appends it to the container.
 */
package com.github.garsario.features

import android.app.Dialog
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import app.core.FormatUtils
import app.util.DurationFormatter
import app.mime.MimeExtensions
import app.util.MediaFileUtils
import app.util.ToastUtils
import app.util.UiUtils
import com.lorretec.ThemeColors
import com.lorretec.media.MediaUriInfo
import com.github.garsario.R
import com.github.garsario.video.DateFormatUtils
import com.github.garsario.video.widget.KeyValueDisplayView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A BottomSheetDialogFragment to display detailed information about a media file.
 */
class FileDetailDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set from arguments in onCreate; when both are present, the Uri wins in onCreateDialog.
     */
    private var uri: Uri? = null
    private var mediaInfo: MediaUriInfo? = null

    private lateinit var progressBar: ProgressBar
    private lateinit var fileDetailContainer: LinearLayout
    private lateinit var closeButton: android.view.View

    /**
     * Pixel sizes computed once in onCreate from 36dp and 8dp and reused for every row added
     * later.
     */
    private var rowHeight = 0;
    private var padding = 0;

    companion object {
        private const val ARG_URI = "_uri"
        private const val ARG_DATA = "_data"

        fun newInstance(uri: Uri): FileDetailDialogFragment =
            FileDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_URI, uri)
                }
            }

        fun newInstanceFromInfo(mediaItem: MediaUriInfo): FileDetailDialogFragment =
            FileDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_DATA, mediaItem)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            uri = it.getParcelable(ARG_URI)
            mediaInfo = it.getParcelable(ARG_DATA)
        }
        rowHeight = UiUtils.dp2px(requireContext(), 36f);
        padding = UiUtils.dp2px(requireContext(), 8f);
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val view = LayoutInflater.from(context).inflate(R.layout.vk_dialog_file_detail, null)
        dialog.setContentView(view)

        progressBar = view.findViewById(R.id.progress_bar)
        fileDetailContainer = view.findViewById(R.id.file_detail_container)
        closeButton = view.findViewById(R.id.close_button)

        closeButton.setOnClickListener { dismiss() }

        // If neither argument was supplied, nothing is loaded or displayed.
        uri?.let { loadFileDetails(it) } ?: run {
            mediaInfo?.let { displayInfo(it) }
        }

        return dialog
    }

    private fun loadFileDetails(uri: Uri) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The content resolver query runs on the IO dispatcher; the result is handled back on
            // Main, where views may be touched.
            val mediaInfo = withContext(Dispatchers.IO) {
                MediaFileUtils.getMediaUriInfo(requireContext().contentResolver, uri)
            }

            // A null result means the file could not be read, so a toast is shown and the sheet is
            // dismissed instead of showing empty rows.
            if (mediaInfo == null) {
                ToastUtils.showToastText(
                    requireContext(),
                    getString(R.string.msg_file_parse_failed),
                )
                dismiss()
            } else {
                displayInfo(mediaInfo)
            }
        }
    }


    private fun displayInfo(mediaInfo: MediaUriInfo) {
        progressBar.visibility = View.GONE
        // Clears earlier rows so that calling this again does not duplicate them.
        fileDetailContainer.removeAllViews()
        val context = requireContext();

        fun kvItem(key: String, value: String) {
            val info = KeyValueDisplayView(context);
            info.setLeftText(key)
            info.setRightText(value)
            addDetailRow(info)
        }

        kvItem(getString(R.string.cl_file_name), mediaInfo.displayName)
        kvItem(getString(R.string.cl_storage_path), mediaInfo.preferredPath)
        kvItem(getString(R.string.cl_size), FormatUtils.formatFileSizeLegacy(context, mediaInfo.size))
        // dateAdded is multiplied by 1000 before formatting, so 1,700,000,000 becomes
        // 1,700,000,000,000.
        kvItem(getString(R.string.cl_date), DateFormatUtils.formatDateTime(mediaInfo.dateAdded * 1000))
        kvItem(getString(R.string.cl_format), MimeExtensions.getExtension(mediaInfo.mimeType).uppercase())
        // Duration and resolution rows are optional: a zero duration, or a width or height of 0
        // (for example 1920x0), drops that row.
        if (mediaInfo.duration > 0) {
            kvItem(getString(R.string.cl_duration), DurationFormatter.format(mediaInfo.duration))
        }
        if (mediaInfo.width * mediaInfo.height > 0) {
            kvItem(getString(R.string.cl_resolution), "${mediaInfo.width}x${mediaInfo.height}")
        }
    }

    private fun addDetailRow(textView: KeyValueDisplayView) {
        val context = requireContext()

        // Both text sides share one color from ThemeColors.resolveColor, which is given
        // Color.GRAY.
        val textColor = ThemeColors.resolveColor(context, Color.GRAY)
        textView.setLeftPadding(padding, padding)
        textView.setRightPadding(padding, padding)
        textView.setLeftTextColor(textColor)
        textView.setRightTextColor(textColor)

        // Rows fill the container width at the fixed rowHeight and are centered vertically.
        fileDetailContainer.addView(
            textView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                rowHeight,
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
    }
}
