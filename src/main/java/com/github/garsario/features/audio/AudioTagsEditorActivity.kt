/*
 * Edits the tags of one audio file and saves a tagged copy. It copies the file to a local file on
 * an IO thread, reads its tags and cover art from that copy, and shows them in the edit fields.
 * Genre, cover choice and removal are held in tagEditor, coverUri and coverRemoved, and the text
 * fields are read back only when saving. Saving first asks for a name and format through
 * SaveConfigDialog. saveMetadata then builds FFmpeg arguments, runs them off the main thread, and
 * stores the output in MediaStore before opening a preview.
 */
package com.github.garsario.features.audio

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.lorretec.AndroidUtils
import com.lorretec.media.MediaUriInfo
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.Statistics
import com.github.garsario.R
import com.github.garsario.audio.AudioTagsReader
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.data.audio.AudioTagOutputExt
import com.github.garsario.data.audio.MusicGenre
import com.github.lorlezo.AudioPreviewDialogActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.yalantis.ucrop.UCrop
import app.audio.AudioTags
import app.audio.AudioTagParams
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import app.core.FileUtils
import color.picker.LoadingDialog
import app.ffmpeg2.AudioTagArgsBuilder
import app.ffmpeg2.FFmpegTimeProgressListener
import app.ffmpeg2.FFmpegUtils
import app.files.FileNameGenerator
import app.files.FilenameWrapper
import app.save.SaveConfigDialog
import app.ui.binding.AudioTagsEditorBinding
import app.util.IntentUtils
import app.util.IoUtils
import app.util.MediaFileUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioTagsEditorActivity: BaseKitVBActivity<AudioTagsEditorBinding>() {

    companion object {

        /**
         * Used only by the legacy image picker, whose result comes back through onActivityResult
         * and goes on to startCrop.
         */
        const val REQUEST_PICK_COVER = 20251


        /**
         * The extra keys must match the ones initialize reads; the activity finishes at once if
         * the Uri is missing or the folder path is empty.
         */
        fun start3(activity: Activity, audioUri: Uri, audioFolderPath: String) {
            val intent = Intent(activity, AudioTagsEditorActivity::class.java)
            intent.putExtra("uri", audioUri)
            intent.putExtra("_output_folder", audioFolderPath)
            activity.startActivity(intent)
        }
    }

    private lateinit var audioUri: Uri
    private lateinit var audioOutputFolderPath: String


    private lateinit var pickCoverAction: ActivityResultLauncher<PickVisualMediaRequest>
    /**
     * Taken from mediaInfo after loading; it scales FFmpeg progress, and a value of zero or less
     * raises the error dialog.
     */
    private var audioDuration: Long = 0

    /**
     * Set only after a crop succeeds and cleared by remove, so an existing embedded cover never
     * sets it.
     */
    private var coverUri: Uri? = null
    private var tagEditor: AudioTagParams = AudioTagParams()
    private var audioTags: AudioTags? = null
    private var mediaInfo: MediaUriInfo? = null
    /**
     * Passed negated to the argument builder as the keep-cover flag; a new crop sets it back to
     * false.
     */
    private var coverRemoved = false

    override fun createBinding(): AudioTagsEditorBinding {
        return AudioTagsEditorBinding.inflate(layoutInflater)
    }


    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(binding.layoutRoot, binding.bottom)

        // API 33 and above need the typed overload, while older releases only have the deprecated
        // generic one.
        val currentAudioUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("uri", Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Uri>("uri")
        }
        val currentFolderPath = intent.getStringExtra("_output_folder") ?: ""
        if (currentAudioUri == null || currentFolderPath.isEmpty()) {
            finish()
            return
        }

        // The photo picker result goes to startCrop, which ignores the null Uri a cancelled pick
        // returns.
        pickCoverAction = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            startCrop(uri)
        }

        audioUri = currentAudioUri
        audioOutputFolderPath = currentFolderPath





        binding.titleBar.setOnBackClickListener { dispatchBackPress() }
        binding.titleBar.setOnActionClickListener { onSaveClick() }



        // withContext yields the read tags, or null when media info fails; mediaInfo is assigned
        // inside the IO block and read after it on the main thread.
        lifecycleScope.launch {
            audioTags = withContext(Dispatchers.IO) {
                mediaInfo = MediaFileUtils.getMediaUriInfo(contentResolver, audioUri)
                if (mediaInfo == null) {
                    AppLogger.error("UriUtils.getAudioInfo failed: $audioUri")
                    return@withContext null
                }
                // The tag reader takes a file path, so the content Uri is first copied to an
                // output file named after the display name.
                val tmpFile = FFmpegUtils.getOutputFile(this@AudioTagsEditorActivity, mediaInfo!!.displayName)
                val len = IoUtils.copy(contentResolver.openInputStream(audioUri), FileOutputStream(tmpFile))
                AppLogger.debug("Copy length: $len")
                AudioTagsReader.readTrackInfo(tmpFile!!.absolutePath)
            }

            // This check runs even when tags were read; the dialog cannot be cancelled, and
            // pressing OK finishes the activity.
            audioDuration = mediaInfo?.duration ?: 0L
            if (audioDuration <= 0) {
                MaterialAlertDialogBuilder(this@AudioTagsEditorActivity)
                    .setTitle(R.string.cl_msg_unknown_error)
                    .setMessage(R.string.cl_error_something_wrong_with_file)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cl_ok) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .show()
            }


            // BINDING DATA
            audioTags?.also { src ->
                AppLogger.debug("Src tags: $src")
                tagEditor.title = src.title
                tagEditor.artist = src.artist
                tagEditor.album = src.album
                tagEditor.composer = src.composer
                tagEditor.year = src.year
                tagEditor.comment = src.comment
                // An unrecognised genre value maps to UNKNOWN instead of leaving null in
                // tagEditor.
                tagEditor.genre = MusicGenre.fromValue(src.genre) ?: MusicGenre.UNKNOWN
                tagEditor.trackNum = src.trackNum
            }
            // Null tag values leave the field's current text unchanged.
            setTextSafely(binding.tvAudioTitle, tagEditor.title)
            setTextSafely(binding.tvAudioArtist, tagEditor.artist)
            setTextSafely(binding.tvAudioAlbum, tagEditor.album)
            setTextSafely(binding.tvAudioComposer, tagEditor.composer)
            setTextSafely(binding.tvAudioYear, tagEditor.year)
            setTextSafely(binding.tvAudioComment, tagEditor.comment)
            binding.tvAudioGenre.setText(tagEditor.genre.localizedName(this@AudioTagsEditorActivity))
            // The embedded cover is only displayed; coverUri stays null, so saving sends an empty
            // cover path unless the user picks a new one.
            audioTags?.coverArt?.also {
                binding.ivCover.setImageBitmap(it)
            }
        }


        binding.ivCover.setOnClickListener(coverClickListener)
        binding.ivPick.setOnClickListener(coverClickListener)
        binding.ivDelete.setOnClickListener { onRemoveCoverClick(it) }

        // Shows the default genre right away; the coroutine above overwrites it once loading
        // finishes.
        binding.tvAudioGenre.setText(tagEditor.genre.localizedName(this))
        binding.tvAudioGenre.setOnClickListener { onGenreClick(it) }
    }



    /**
     * The same listener serves both the cover image and the pick icon.
     */
    private val coverClickListener = View.OnClickListener { onPickCoverClick(it) }

    private fun onPickCoverClick(v: View) {
        // Uses the system photo picker when it is available, and otherwise a legacy intent with
        // REQUEST_PICK_COVER.
        if (AndroidUtils.isPhotoPickerAvailable()) {
            pickCoverAction.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else {
            IntentUtils.pickImage(this, REQUEST_PICK_COVER, false)
        }
    }

    private fun onGenreClick(v: View) {
        showGenreDialog()
    }

    private fun showGenreDialog() {
        val genres = MusicGenre.getAll()
        val names = MusicGenre.getDisplayNames(this)

        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.title_genre))
            .setItems(names) { dialog, which -> onGenreSelected(genres, dialog, which) }
            .setNegativeButton(getString(android.R.string.cancel)) { dialog, which -> onGenreCancel(dialog, which) }
            .show()
    }

    private fun onGenreSelected(genres: List<MusicGenre>, dialog: DialogInterface, which: Int) {
        // which is an index into names, so getAll and getDisplayNames must list genres in the same
        // order.
        tagEditor.genre = genres[which]
        binding.tvAudioGenre.setText(tagEditor.genre.localizedName(this))
    }

    private fun onGenreCancel(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }


    private fun startCrop(selectedImageUri: Uri?) {
        if (selectedImageUri == null) return

        // The crop target always has the fixed name cover.jpg. Any old copy is deleted first, and
        // nothing happens if no output file can be made.
        val coverOutputFile = FFmpegUtils.getOutputFile(this,"cover.jpg") ?: return
        if (coverOutputFile.exists()) {
            coverOutputFile.delete()
        }

        val destinationUri = Uri.fromFile(coverOutputFile)
        // Forces a square crop; the large size limit keeps UCrop from scaling most images down.
        UCrop.of(selectedImageUri, destinationUri)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(10000, 10000)
            .start(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The legacy picker result goes to crop without checking resultCode; a cancel gives null
        // data, which startCrop ignores.
        if (requestCode == REQUEST_PICK_COVER) {
            startCrop(data?.data)
            return
        }

        // Crop output is used only when the crop finished with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            onCoverCropped(data?.let { UCrop.getOutput(it) })
        }
    }

    private fun onCoverCropped(croppedUri: Uri?) {
        if (croppedUri != null) {
            coverRemoved = false
            coverUri = croppedUri
            binding.ivCover.setImageURI(coverUri)
        }
    }

    private fun onSaveClick() {
        // Without media info, the suggested name is a generated one with the MP3 extension.
        val fileName = mediaInfo?.displayName ?: FileNameGenerator.buildFileName(AudioTagOutputExt.MP3.extension)
        val listener = SaveResultCallback(this)
        val dialog = SaveConfigDialog(this, fileName, listener)
        dialog.showSaveDialog()
    }

    /**
     * Forwards the chosen name and format from the dialog to saveMetadata on the activity it
     * holds.
     */
    private class SaveResultCallback(private val activity: AudioTagsEditorActivity): SaveConfigDialog.SaveListener {
        override fun onSave(filenameWithExt: String, audioTagOutputExt: AudioTagOutputExt) {
            activity.saveMetadata(filenameWithExt, audioTagOutputExt)
        }
    }

    private fun onRemoveCoverClick(v: View) {
        // On save this drops the original embedded cover too, because the builder receives false
        // for keeping it.
        coverRemoved = true

        // Clear coverUri hoàn toàn
        coverUri = null

        binding.ivCover.setImageBitmap(null)
    }

    private fun getTrimmedText(text: EditText): String {
        return text.text.toString().trim()
    }

    /**
     * Returns the extension of the source display name, for example the extension part of a name
     * such as "song.flac", and falls back to the MP3 extension when no media info exists.
     */
    private fun getFileBaseName(): String {
        return mediaInfo?.let { FilenameWrapper(it.displayName).extension } ?: AudioTagOutputExt.MP3.extension
    }

    private fun saveMetadata(fullFilename: String, ext: AudioTagOutputExt) {
        // Text fields are read only here. Genre was already set by the dialog, and trackNum keeps
        // the value read from the source.
        tagEditor.title = getTrimmedText(binding.tvAudioTitle)
        tagEditor.album = getTrimmedText(binding.tvAudioAlbum)
        tagEditor.artist = getTrimmedText(binding.tvAudioArtist)
        tagEditor.year = getTrimmedText(binding.tvAudioYear)
        tagEditor.composer = getTrimmedText(binding.tvAudioComposer)
        tagEditor.comment = getTrimmedText(binding.tvAudioComment)

        val activity = this@AudioTagsEditorActivity
        val progressDialog = LoadingDialog(activity)
        // LoadingDialog is not cancellable, so the tags cannot be edited while FFmpeg is running.
        progressDialog.show()


        AppLogger.debug("saveMetadata fullFilename: $fullFilename, ext:${ext.extension}")
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            val info = FilenameWrapper(fullFilename)
            val coverPath = coverUri?.let { FFmpegUtils.getPathFromUri(activity, it) }
            val audioFileBaseName = getFileBaseName()

            // Tạo FFmpeg command
            val commandArgs = AudioTagArgsBuilder().buildTagArgs(audioFileBaseName, ext, tagEditor, coverPath ?: "", !coverRemoved)
            // An empty argument list means nothing to write; the dialog is dismissed here because
            // this path returns early.
            if (commandArgs.isEmpty()) {
                progressDialog.dismiss()
                Toast.makeText(activity, "No data to save.", Toast.LENGTH_LONG).show()
                return@launch
            }


            // The temporary output gets a generated name with the extension of the user's chosen
            // file name, while fullFilename is used only for the MediaStore entry.
            val outputFilename = FileNameGenerator.buildFileName(info.extension)
            val outputFile = FFmpegUtils.getOutputFile(activity, outputFilename)
            val outputFilePath = outputFile?.absolutePath ?: ""

            val dstUri = withContext(Dispatchers.IO) {
                val audioFilePath = FFmpegUtils.getPathFromUri(activity, audioUri)
                // Fills the source and output paths into commandArgs in place before it runs.
                FFmpegUtils.replaceTokensInArray(commandArgs, audioFilePath, outputFilePath)
                val progressListener = ExecuteProgressCallback(audioDuration)
                val returnCode = FFmpegUtils.executeArgs(commandArgs, progressListener).returnCode
                val ok = ReturnCode.isSuccess(returnCode)

                // The result is copied to MediaStore only when FFmpeg succeeds, so null dstUri
                // covers both an FFmpeg failure and a failed store.
                if (ok) FileUtils.saveFileToMediaStore(contentResolver, File(outputFilePath), audioOutputFolderPath, fullFilename) else null
            }

            // Dismissed on both success and failure, before the result is shown.
            progressDialog.dismiss()

            if (dstUri != null) {
                AudioPreviewDialogActivity.launch(activity, dstUri)
            } else {
                Toast.makeText(activity, R.string.cl_failure, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Only logs progress; the duration is handed to the base listener, which computes the
     * fraction.
     */
    private class ExecuteProgressCallback(audioDuration: Long): FFmpegTimeProgressListener(audioDuration) {
        override fun onTimeProgress(statistics: Statistics, progress: Float) {
            AppLogger.debug("execute: progress $progress")
        }
    }



    // Helper
    /**
     * Ghi text vào EditText và đưa con trỏ về cuối.
     */
    private fun setTextSafely(text: EditText, value: String?) {
        if (value != null) {
            text.setText(value)
            // Puts the cursor after the last character; for "Intro" the selection index is 5.
            text.setSelection(value.length)
        }
    }
}
