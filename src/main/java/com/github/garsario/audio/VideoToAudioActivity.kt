/*
 * Takes a video Uri and a target folder from the launching Intent, extracts the video's audio into
 * a new file in a chosen format, and saves that file through the media store. initialize checks
 * the extras and probes the video for an audio stream off the main thread, and only then calls
 * setupListeners, which wires every option row and creates the player controller. Each option
 * dialog writes one field and then calls a matching update…Desc or update…UI method to refresh its
 * row. startConvert reads all those fields into VideoToAudioParamsV2, runs FFmpeg on the IO
 * dispatcher and opens the result screen. A cover image passes through a picker, then UCrop and
 * cropLauncher, and lands in the ToAudioConfig output directory, which onDestroy empties.
 */
package com.github.garsario.audio

import color.picker.AlertDialogHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import com.lorretec.media.MediaStoreInfo
import com.arthenica.ffmpegkit.Statistics
import com.bumptech.glide.Glide
import com.github.daldeno.base.BaseVBActivity
import com.github.garsario.R
import com.github.garsario.audio.toaudio.AudioVbrQuality
import com.github.garsario.audio.toaudio.V2AAudioFormat
import com.github.garsario.audio.toaudio.data.AudioFormatInfo
import com.github.garsario.audio.toaudio.data.AudioFrequency
import com.github.garsario.common.MediaResultActivity
import com.github.garsario.common.TaskProgressDialog
import com.github.garsario.data.audio.AudioChannel
import com.github.garsario.data.audio.BitrateType
import com.github.garsario.video.trim.VideoTrimV1Activity
import com.google.android.material.color.MaterialColors
import com.yalantis.ucrop.UCrop
import conversion.CompressStrategy
import app.garsario.toaudio.CoverHelper
import conversion.DefaultCompressStrategy
import app.garsario.toaudio.ToAudioConfig
import app.garsario.toaudio.VideoToAudioParamsV2
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import app.core.FileUtils
import app.core.FormatUtils
import mediastore.MediaStoreQuery
import app.ui.binding.ActivityVideoToAudioBinding
import app.garsario.dialog.AudioFadeDialog
import dialog.AudioFormatDialog
import app.garsario.dialog.AudioQualityEditDialog
import app.garsario.dialog.AudioTagsEditDialog
import app.garsario.dialog.AudioVolumeDialog
import app.ffmpeg2.FFmpegTimeProgressListener
import app.ffmpeg2.FFmpegUtils
import app.ffmpeg2.TimeFormatter
import app.files.CacheFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ffmpeg.MediaInfoUtils
import app.mime.MimeExtensions
import app.media.player.VideoPlayerController
import app.audio.state.FormatUserState
import app.audio.AudioTagParams
import app.util.DurationFormatter
import app.util.FileSizes
import app.util.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Screen state lives in plain fields rather than a ViewModel, so it is rebuilt from the Intent
 * whenever the activity is recreated.
 */
class VideoToAudioActivity : BaseVBActivity<ActivityVideoToAudioBinding>() {
    /**
     * Replaced by a new dialog at each conversion and dismissed on the main thread once the FFmpeg
     * session returns.
     */
    private var progressDialog: TaskProgressDialog? = null

    /**
     * Both lateinit values are assigned in initialize only after validation; when the extras are
     * missing the activity finishes first and they stay unset.
     */
    private lateinit var videoUri: Uri
    private lateinit var audioOutputFolderPath: String

    /**
     * Created only in setupListeners, which runs only when the video has an audio stream, so
     * lifecycle callbacks must check isInitialized before touching it.
     */
    private lateinit var manager: VideoPlayerController
    private lateinit var videoStoreInfo: MediaStoreInfo
    /**
     * Fully qualified class name of an optional help screen; when it is null or empty the help
     * icon is hidden.
     */
    private var helpClassName: String? = null

    /**
     * Per-format bitrate choices keyed by formatName, filled lazily by getFormatUserState, so
     * switching formats and back restores the earlier CBR or VBR pick.
     */
    private val formatUserStates = LinkedHashMap<String, FormatUserState>()

    /**
     * Cropped cover image; null means no cover. Only cropLauncher sets it, and only when the crop
     * output is a non-empty file.
     */
    private var coverFile: File? = null
    /**
     * Defaults to MP3, matching the "MP3" label that setupFormatSelector writes.
     */
    private var selectedFormat: V2AAudioFormat = V2AAudioFormat.MP3
    /**
     * Null means the user has not chosen; startConvert and the quality dialog then use 44100 Hz,
     * and the quality row shows no description.
     */
    private var audioFrequency: AudioFrequency? = null
    /**
     * Null likewise falls back to Stereo wherever a value is needed.
     */
    private var audioChannel: AudioChannel? = null
    /**
     * Percent; 100 is treated as unchanged, so updateVolumeDesc shows nothing at 100.
     */
    private var volume = 100
    /**
     * Seconds; startConvert multiplies by 1000 and truncates, so 1.5 becomes 1500 ms.
     */
    private var fadeInSeconds: Float = 0f
    private var fadeOutSeconds: Float = 0f
    private var audioTagParams: AudioTagParams = AudioTagParams()

    /**
     * A trimEndMs of 0 means "no trim"; startConvert replaces it with the full player duration.
     */
    private var trimStartMs = 0L
    private var trimEndMs = 0L

    /**
     * Image picker used below Android 13; a null Uri (user cancelled) is ignored, otherwise the
     * image goes to startCrop.
     */
    private val getContentLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { startCrop(it) }
    }

    // 用于Android 13+ 的 Photo Picker
    private val pickVisualMediaLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { startCrop(it) }
    }

    /**
     * Runs only when the result carries a data Intent. On success coverFile is replaced only by an
     * existing, non-empty file, otherwise the previous cover is kept; the preview is refreshed in
     * every case that has data.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result?.data?.let {
            if (result.resultCode == RESULT_OK) {
                val resultUri = UCrop.getOutput(it)
                resultUri?.path?.let { path ->
                    val f = File(path)
                    if (f.exists() && f.length() > 0L) {
                        //crop成功
                        coverFile = f
                    }
                }
            } else if (result.resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(it)
            }
            updateCoverPreview()
        }

    }

    override fun createBinding(): ActivityVideoToAudioBinding {
        return ActivityVideoToAudioBinding.inflate(layoutInflater)
    }

    /**
     * Order matters: extras are validated, then media store info is queried, then the audio probe
     * runs; UI listeners exist only after the probe succeeds.
     */
    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(binding.layoutRoot, binding.layoutBottom)

        // The typed getParcelableExtra overload exists from API 33; older versions use the untyped
        // call with a safe cast, so a non-Uri extra gives null.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("uri", Uri::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("uri") as? Uri
        }

        val savePath = intent.getStringExtra("_output_folder")
        helpClassName = intent.getStringExtra("_clz_help")

        // A missing Uri or a null/empty folder closes the screen immediately.
        if (uri == null || TextUtils.isEmpty(savePath)) {
            finish()
            return
        }

        this.videoUri = uri
        this.audioOutputFolderPath = savePath!!
        // Null info means the Uri could not be resolved through the content resolver, so the
        // screen shows a toast and closes.
        val info = MediaStoreQuery.queryInfo(this.contentResolver, videoUri)
        if (info == null) {
            ToastUtils.showToastText(
                this,
                this.getString(R.string.msg_file_parse_failed)
            )

            finish()
            return
        }
        videoStoreInfo = info
        binding.tvFilename.text = this.videoStoreInfo.displayName

        // The stream probe reads the media and runs on IO; its result is applied on Main. Without
        // audio, a non-cancelable dialog whose OK button finishes the activity is shown, unless
        // the activity is already finishing.
        lifecycleScope.launch(Dispatchers.IO) {
            val hasAudio = MediaInfoUtils.hasAudioStream(this@VideoToAudioActivity, videoUri)
            withContext(Dispatchers.Main) {
                if (!hasAudio) {
                    if (!isFinishing) {
                        //无音频
                        AlertDialogHelper
                            .createBuilder(this@VideoToAudioActivity)
                            .setMessage(getString(R.string.msg_video_no_audio_to_extract))
                            .setPositiveButton(getString(R.string.cl_ok)) { _, _ ->
                                finish()
                            }.setCancelable(false)
                            .show()
                    }
                } else {
                    setupListeners()
                }
            }
        }
    }

    private fun showCoverNotSupported() {
        AlertDialogHelper.showAlert(
            this,
            this.getString(R.string.format_audio_cover_not_supported, selectedFormat.info.formatName)
        )
    }

    private fun showTagNotSupported() {
        AlertDialogHelper.showAlert(
            this,
            this.getString(R.string.format_audio_tag_not_supported, selectedFormat.info.formatName)
        )
    }

    /**
     * Shows a bracketed pair "[in s,out s]" when either fade is positive, each value passed
     * through formatFloatOneDecimal; with both at zero the row is blank.
     */
    private fun updateFadeDesc() {
        if (fadeInSeconds > 0 || fadeOutSeconds > 0) {
            binding.layoutFade.setDesc(
                "[" + FormatUtils.formatFloatOneDecimal(fadeInSeconds) + "s," +
                        FormatUtils.formatFloatOneDecimal(fadeOutSeconds) + "s]"
            )
        } else {
            binding.layoutFade.setDesc("")
        }
    }

    //更新封面显示
    private fun updateCoverPreview() {
        // The picker row (layoutCover) and the preview (layoutCoverContent) are never both
        // visible. An unsupported format disables the row but keeps coverFile, so switching back
        // to a supporting format shows the cover again.
        if (selectedFormat.isCoverSupported()) {
            binding.layoutCover.setItemEnable(true)
            if (coverFile == null) {
                binding.layoutCoverContent.visibility = View.GONE
                binding.layoutCover.visibility = View.VISIBLE
            } else {
                binding.layoutCoverContent.visibility = View.VISIBLE
                binding.layoutCover.visibility = View.GONE

                Glide.with(this)
                    .load(coverFile!!)
                    .into(binding.ivCoverPreview)
            }
        } else {
            binding.layoutCoverContent.visibility = View.GONE
            binding.layoutCover.visibility = View.VISIBLE
            binding.layoutCover.setItemEnable(false)
        }

    }


    /**
     * Reads every option field, validates the trim range and output names, builds the FFmpeg
     * parameters and runs them in the background; each early return shows a toast before any
     * dialog appears.
     */
    private fun startConvert() {
        val fileDuration = manager.getDuration3()
        val bitrateType = selectedFormat.getBitrateType()
        val currentState: FormatUserState = getFormatUserState()
        val cbrBitrate: Int? = currentState.lastCbrSetting
        val vbrQualityLevel: AudioVbrQuality? = currentState.lastVbrQuality

        // For formats offering both modes, VBR is used only when the stored state holds a VBR
        // quality; otherwise the CBR value applies.
        val isVBRMode = when (bitrateType) {
            BitrateType.NONE,
            BitrateType.CBR_ONLY -> false

            BitrateType.VBR_ONLY -> true

            BitrateType.CBR_AND_VBR -> vbrQualityLevel != null
        }

        val audioFormatName = selectedFormat.info.formatName

        // The full duration is written back into the field, so later conversions and the trim
        // screen see an explicit end.
        if (this.trimEndMs <= 0L) {
            //没有裁切
            this.trimEndMs = fileDuration
        }
        // Example: start 2000, end 10000 gives 8000 ms. The same value is handed to the progress
        // listener; zero or negative aborts with the range shown in the toast.
        val cutDuration = this.trimEndMs - this.trimStartMs
        if (cutDuration <= 0L) {
            ToastUtils.showToastText(
                this,
                this.getString(R.string.cl_msg_unknown_error) + ": [" + trimStartMs + "," + trimEndMs + "]."
            )
            return
        }
        // The file extension comes from the format's MIME type; an empty result aborts because the
        // output name could not be built.
        val audioFormatExt = MimeExtensions.getExtension(selectedFormat.info.mimeType)
        if (TextUtils.isEmpty(audioFormatExt)) {
            ToastUtils.showToastText(
                this,
                this.getString(R.string.cl_msg_unknown_error) + ": ext not found."
            )

            return
        }

        // This local shadows the coverFile field; the file CoverHelper returns, or null, is what
        // goes into the parameters.
        val coverFile = CoverHelper.prepareCover(this, this.coverFile, audioFormatName)

        AppLogger.debug("Cover File: " + (if (coverFile == null) "no cover" else coverFile.absolutePath))


        // The input path is resolved from the Uri; the output name is a formatted timestamp plus
        // the extension, and getOutputFile returning null aborts.
        val videoInputPath = FFmpegUtils.getPathFromUri(this, videoUri)
        val outputFilename = FileSizes.formatTimestamp(
            System.currentTimeMillis()
        ) + "." + audioFormatExt
        val outputFile = FFmpegUtils.getOutputFile(this, outputFilename)
        if (outputFile == null) {
            ToastUtils.showToastText(
                this,
                this.getString(R.string.cl_msg_unknown_error) + ": create file failed, " + outputFilename
            )
            return
        }
        // Same fallbacks as the quality dialog, so the defaults shown there match what is encoded.
        val audioFrequency = audioFrequency ?: AudioFrequency.HZ_44100
        val audioChannel = audioChannel ?: AudioChannel.Stereo

        // cbrBitrate falls back to 128 when the state holds none, for example the empty default
        // state of FLAC or WAV.
        val params = VideoToAudioParamsV2(
            startTimeMs = trimStartMs,
            endTimeMs = trimEndMs,
            durationMs = fileDuration,
            outputFormat = audioFormatName,
            vbrMode = isVBRMode,
            cbrBitrate = cbrBitrate ?: 128,
            vbrQuality = vbrQualityLevel,
            volume = volume,
            frequency = audioFrequency.hz,
            channel = audioChannel,
            tags = audioTagParams,
            coverImageFile = coverFile,
            fadeInMs = (fadeInSeconds * 1000).toLong(),
            fadeOutMs = (fadeOutSeconds * 1000).toLong(),
            audioStreamIndex = 0,
            supportTagFormats = V2AAudioFormat.tagFormats,
            supportCoverFormats = V2AAudioFormat.coverFormats
        )

        AppLogger.debug("Video To Audio Params: $params")

        val title = this.getString(R.string.cl_processing)
        // The dialog is shown before the coroutine starts and is dismissed only in its main-thread
        // block.
        this.progressDialog = TaskProgressDialog(this)
            .setTitle(title)

        this.progressDialog?.show()

        // The arguments are built and executed on IO; session.returnCode is read as soon as
        // executeArgs returns.
        lifecycleScope.launch(Dispatchers.IO) {
            val commands = params.buildFfmpegArgs(videoInputPath, outputFile.absolutePath)
            val session = FFmpegUtils.executeArgs(commands,
                object : FFmpegTimeProgressListener(cutDuration) {
                    override fun onTimeProgress(statistics: Statistics, progressedTimeSecond: Float) {
                        // The listener value is multiplied by 100 and clamped, so 0.37 gives 37
                        // and an overshoot of 1.2 gives 100.
                        val progress = (progressedTimeSecond * 100).toInt()
                        val finalProgress = progress.coerceIn(0, 100)
                        progressDialog?.updateProgress(finalProgress)
                    }
                })

            val returnCode = session.returnCode
            var saveUri: Uri? = null
            // Success requires a success code from TimeFormatter plus an existing, non-empty
            // output; the file is then copied into the media store under the chosen folder.
            // saveUri stays null if any step fails.
            if (TimeFormatter.isSuccess(returnCode) && outputFile.exists() && outputFile.length() > 0L) {
                //转换主体成功
                saveUri = FileUtils.saveFileToMediaStore(
                    this@VideoToAudioActivity.contentResolver,
                    outputFile,
                    this@VideoToAudioActivity.audioOutputFolderPath,
                    outputFile.name
                )
            }
            withContext(Dispatchers.Main) {
                //主线程
                progressDialog?.dismiss()
                if (saveUri == null) {
                    ToastUtils.showToastText(
                        this@VideoToAudioActivity,
                        this@VideoToAudioActivity.getString(R.string.cl_msg_unknown_error)
                    )

                } else {
                    MediaResultActivity.launch(
                        this@VideoToAudioActivity,
                        saveUri,
                        "audio/*"
                    )
                }
            }
        }
    }


    /**
     * Lossless formats swap the bitrate row for a "not supported" label; INVISIBLE rather than
     * GONE keeps the layout in place. Otherwise CBR text wins over VBR, so 320 shows "320Kbps".
     */
    private fun updateFormatUi() {
        if (selectedFormat.isLossless()) {
            binding.tvBitrateState.visibility = View.VISIBLE
            binding.layoutBitrate.visibility = View.INVISIBLE
            binding.tvBitrateState.text = this.getString(R.string.bitrate_not_supported)
        } else {
            binding.tvBitrateState.visibility = View.INVISIBLE
            binding.layoutBitrate.visibility = View.VISIBLE
            val currentState: FormatUserState = this.getFormatUserState()
            val bitreate = currentState.lastCbrSetting
            val vbrQuality = currentState.lastVbrQuality
            if (bitreate != null) {
                binding.tvBitrate.text = bitreate.toString() + "Kbps"
            } else if (vbrQuality != null) {
                val text = vbrQuality.level + " (" + vbrQuality.description + ")"

                binding.tvBitrate.text = text
            } else {
                binding.tvBitrate.text = ""
            }
        }
        // Row enablement follows the format's capability checks; the cover row is handled inside
        // updateCoverPreview.
        binding.layoutQuality.setItemEnable(selectedFormat.isQualityEnabled())
        binding.layoutVolume.setItemEnable(true) //所有格式均可启用
        binding.layoutTag.setItemEnable(selectedFormat.isTagSupported())
        updateCoverPreview()

        binding.layoutFade.setItemEnable(selectedFormat.isFadeEnabled())
    }

    /**
     * 设置界面内容
     */
    private fun updateFrequencyDesc() {
        // Example: a set frequency with Mono gives "<frequency>(1)". Any channel other than Mono
        // shows "2", and a missing part leaves only the other.
        val frequency = this.audioFrequency
        val channel = this.audioChannel

        if (frequency == null && channel == null) {
            binding.layoutQuality.setDesc("")
        } else {
            val freName = if (frequency == null) "" else frequency.toString()
            val channelName =
                if (channel == null) "" else if (channel == AudioChannel.Mono) "1" else "2"
            if (freName.isNotEmpty() && channelName.isNotEmpty()) {
                this.binding.layoutQuality.setDesc("$freName($channelName)")
            } else if (freName.isNotEmpty()) {
                this.binding.layoutQuality.setDesc(freName)
            } else if (channelName.isNotEmpty()) {
                this.binding.layoutQuality.setDesc(channelName)
            }
        }
    }

    /**
     * Shows the trimmed length only for a valid range with start >= 0 and end > start; otherwise
     * the row is blank.
     */
    private fun updateTrimDesc() {
        if (this.trimEndMs > trimStartMs && this.trimStartMs >= 0L) {
            this.binding.layoutCut.setDesc(
                DurationFormatter.format(
                    trimEndMs - trimStartMs
                )
            )
        } else {
            this.binding.layoutCut.setDesc("")
        }
    }

    private fun updateVolumeDesc() {
        if (this.volume != 100) {
            this.binding.layoutVolume.setDesc("$volume%")
        } else {
            this.binding.layoutVolume.setDesc("")
        }
    }

    /**
     * The popup is rebuilt on every click from formats. The clicked title is matched back by
     * formatName with first(), which matches because the titles come from the same array;
     * duplicate names would resolve to the earlier entry.
     */
    private fun setupFormatSelector() {
        binding.tvAudioFormat.text = "MP3"
        binding.layoutFormat.setOnClickListener { view: View ->
            val popupMenu = PopupMenu(this@VideoToAudioActivity, binding.layoutFormat)

            for (fmt in formats) {
                val title: CharSequence = fmt.info.formatName
                popupMenu.menu.add(title)
            }
            popupMenu.setOnMenuItemClickListener { item: MenuItem ->
                val select = item.title.toString()
                binding.tvAudioFormat.text = select

                val selectFormat = formats.first {
                    it.info.formatName == select
                }
                setSelectedFormat(selectFormat)
                true
            }
            popupMenu.show()
        }
    }

    /**
     * Opened from the bitrate title to explain why lossless formats have no bitrate.
     */
    private fun showLosslessNotice() {
        AlertDialogHelper.showAlert(
            this,
            this.getString(R.string.bitrate_not_supported_for_lossless_format)
        )
    }

    private fun pickCoverImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.pickVisualMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else {
            this.getContentLauncher.launch("image/*")
        }
    }

    /**
     * Re-encodes the UCrop output as JPEG over the same file, with a quality that the strategy
     * chooses from the original size. It returns null when the result is not OK, data is null, or
     * there is no output Uri or path; stream errors propagate as IOException.
     */
    @Throws(IOException::class)
    fun compressCoverImage(
        context: Context,
        resultCode: Int, data: Intent?,
        compressStrategy: CompressStrategy = DefaultCompressStrategy()
    ): File? {
        if (resultCode == RESULT_OK && data != null) {
            val resultUri = UCrop.getOutput(data) ?: return null
            val originalFile = File(resultUri.path ?: return null)
            val originalSize = originalFile.length()

            // 根据原始文件大小决定压缩比例
            val quality = compressStrategy.quality(originalSize)

            // 加载 Bitmap 并压缩
            val bitmap = BitmapFactory.decodeFile(originalFile.absolutePath)
            val compressedFile = originalFile
            val outputStream = FileOutputStream(compressedFile)

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            outputStream.flush()
            outputStream.close()

            return compressedFile
        }
        return null
    }

    /**
     * Overwrites any earlier state for the same format name.
     */
    private fun saveFormatState(
        format: V2AAudioFormat,
        userState: FormatUserState
    ) {
        this.formatUserStates[format.info.formatName] = userState
    }

    /**
     * Defaults are 320 kbps CBR for MP3, WMA, AC3 and OGG, 264 for AAC, and an empty state for
     * FLAC and WAV. Because the when is used as an expression, every AudioFormatInfo case needs a
     * branch here.
     */
    private fun createDefaultFormatState(format: V2AAudioFormat): FormatUserState {
        return when (format.info) {
            AudioFormatInfo.MP3,
            AudioFormatInfo.WMA,
            AudioFormatInfo.AC3,
            AudioFormatInfo.OGG -> FormatUserState(lastCbrSetting = 320)

            AudioFormatInfo.AAC -> FormatUserState(lastCbrSetting = 264)

            AudioFormatInfo.FLAC,
            AudioFormatInfo.WAV -> FormatUserState()
        }
    }

    /**
     * The destination extension follows the source MIME type, with image/jpeg when the media store
     * has none; the crop is locked to a square of at most 10000 px and reported to cropLauncher.
     */
    private fun startCrop(sourceUri: Uri) {
        val mediaInfo = MediaStoreQuery.queryInfo(this.contentResolver, sourceUri)
        val mime = mediaInfo?.mimeType ?: "image/jpeg"
        val destFile = createCoverFile(this, mime)
        // A leftover file with the same name is removed so UCrop writes a fresh output.
        if (destFile.exists()) {
            destFile.delete()
        }
        val destUri = Uri.fromFile(destFile)
        val color = MaterialColors.getColor(this, R.attr.colorPrimary, Color.BLUE)
        val options = UCrop.Options()
        options.setToolbarColor(color)
        options.setLogoColor(Color.WHITE)
        options.setToolbarWidgetColor(Color.WHITE)
        options.setToolbarTitle(this.getString(R.string.cl_crop))
        options.setStatusBarColor(color)
        options.setActiveWidgetColor(color)
        UCrop.of(sourceUri, destUri)
            .withOptions(options)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(10000, 10000)
            .getIntent(this).let { this.cropLauncher.launch(it) }
    }

    /**
     * The name is cover_<millis>.<ext>, with "jpg" when the MIME type maps to no extension; the
     * directory is the one onDestroy deletes.
     */
    fun createCoverFile(context: Context, mimetype: String): File {
        var ext = MimeExtensions.getExtension(mimetype)
        if (TextUtils.isEmpty(ext)) {
            ext = "jpg"
        }
        val dir = ToAudioConfig.getOutputDirectory(context)
        val name = "cover_" + System.currentTimeMillis() + "." + ext
        return File(dir, name)
    }


    /**
     * Lazily creates and stores the default state, so callers always get a non-null, shared
     * instance for the current format.
     */
    private fun getFormatUserState(): FormatUserState {
        val formatName = this.selectedFormat.info.formatName
        var result = formatUserStates[formatName]
        if (result == null) {
            result = createDefaultFormatState(selectedFormat)
            this.formatUserStates[formatName] = result
        }
        return result
    }


    /**
     * Handles only the trim result. A range with end <= start is ignored. Example: 15000-45000 ms
     * of a 60000 ms video sets the slider to 25-75, and the player is limited to that range.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TRIM) {
            val timeRange = VideoTrimV1Activity.parseTimeRange(data)
            if (timeRange != null && timeRange.end > timeRange.start) {
                this.trimStartMs = timeRange.start
                this.trimEndMs = timeRange.end
                updateTrimDesc()
                //修改变成[0-100]的进度值范围
                val totalDuration = videoStoreInfo.duration
                // A zero duration in the media store info would divide by zero, so the slider is
                // left untouched in that case.
                if (totalDuration > 0) {
                    this.binding.slProgress.setRange(
                        (this.trimStartMs * 100f / totalDuration).toInt(),
                        (this.trimEndMs * 100f / totalDuration).toInt()
                    )
                }
                manager.setRange(
                    this.trimStartMs,
                    this.trimEndMs
                )
            }
        }
    }

    /**
     * Releases the player if it was created, then deletes the cover directory, including the
     * selected cover.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::manager.isInitialized) {
            manager.release()
        }
        CacheFiles.deleteFilesRecursively(ToAudioConfig.getOutputDirectory(this))
    }

    /**
     * Playback stops whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()

        if (::manager.isInitialized) {
            manager.pausePlayback()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * All format changes go through here so the dependent rows are refreshed at the same time.
     */
    private fun setSelectedFormat(format: V2AAudioFormat) {
        this.selectedFormat = format
        this.updateFormatUi()
    }

    /**
     * Called once, after the audio check. It registers row listeners, creates the player
     * controller, then refreshes every description from the current fields.
     */
    private fun setupListeners() {
        binding.ivBack.setOnClickListener { this@VideoToAudioActivity.onBackPressedDispatcher.onBackPressed() }
        setupFormatSelector()
        // The dialog's callback saves the state under selectedFormat as it stands at callback
        // time, then redraws the bitrate text.
        binding.layoutBitrate.setOnClickListener {
            val format = this.formats.firstOrNull {
                it.info.formatName == this.selectedFormat.info.formatName
            } ?: return@setOnClickListener
            val userState: FormatUserState = this.getFormatUserState()
            AudioFormatDialog(this@VideoToAudioActivity, format, userState) { state ->
                this.saveFormatState(this.selectedFormat, state)

                this.updateFormatUi()
            }.show()
        }

        binding.tvBitrateTitle.setOnClickListener { this.showLosslessNotice() }

        // Passes the current range so the trimmer can preselect it; the result comes back through
        // onActivityResult with REQUEST_TRIM.
        binding.layoutCut.setOnClickListener { VideoTrimV1Activity.startForResult(this, this.videoUri, REQUEST_TRIM,this.trimStartMs, this.trimEndMs) }

        // Tags are editable only for formats that support them; the dialog callback replaces the
        // whole AudioTagParams.
        binding.layoutTag.setOnClickListener {
            if (!this.selectedFormat.isTagSupported()) {
                this.showTagNotSupported()
            } else {
                val dialog =
                    AudioTagsEditDialog(this@VideoToAudioActivity, this.audioTagParams) { params ->
                        this.audioTagParams = params
                    }
                dialog.show(this.getString(R.string.title_edit_audio_tags))
            }
        }

        // The dialog starts from the same 44100 Hz / Stereo fallbacks that startConvert uses.
        binding.layoutQuality.setOnClickListener {
            val freHz = this.audioFrequency ?: AudioFrequency.HZ_44100
            val channel = this.audioChannel ?: AudioChannel.Stereo
            val dialog =
                AudioQualityEditDialog(this, freHz, channel) { fre: AudioFrequency, ch: AudioChannel ->
                    this.audioFrequency = fre
                    this.audioChannel = ch
                    this.updateFrequencyDesc()
                }
            dialog.show(this.getString(R.string.cl_quality))
        }

        binding.layoutVolume.setOnClickListener {
            val dialog = AudioVolumeDialog(this, this.volume) { v ->
                this.volume = v
                this.updateVolumeDesc()
            }
            dialog.show(this.getString(R.string.volume))
        }

        binding.layoutFade.setOnClickListener {
            val dialog = AudioFadeDialog(
                this,
                this.fadeInSeconds,
                this.fadeOutSeconds
            ) { fadeInSeconds, fadeOutSeconds ->
                this.fadeInSeconds = fadeInSeconds
                this.fadeOutSeconds = fadeOutSeconds
                this.updateFadeDesc()
            }
            dialog.show(this.getString(R.string.audio_fade))
        }

        binding.layoutCover.setOnClickListener {
            if (!this.selectedFormat.isCoverSupported()) {
                this.showCoverNotSupported()
                return@setOnClickListener
            }
            this.pickCoverImage()
        }

        binding.layoutCoverChange.setOnClickListener {
            if (!this.selectedFormat.isCoverSupported()) {
                this.showCoverNotSupported()
                return@setOnClickListener
            }
            this.pickCoverImage()
        }

        //播放/暂停
        binding.ivPlayToggle.setOnClickListener { manager.togglePlayback() }

        // 转换功能
        binding.btConvert.setOnClickListener { this.startConvert() }


        // Created after the click listeners; the play toggle reads manager only when clicked, by
        // which point it is set.
        this.manager = VideoPlayerController(
            this, binding.playerView
        )


        //设置视频Uri
        this.manager.setMediaUri(this.videoUri)
        // Swaps the play/pause icon on each playing-state change reported by the controller.
        this.manager.playingListener = { playing ->
            if (playing) {
                this.binding.ivPlayToggle.setImageResource(R.drawable.round_pause_24)
            } else {
                this.binding.ivPlayToggle.setImageResource(R.drawable.round_play_arrow_24)
            }
        }

        //progress ms
        this.manager.progressListener = { currentMs, durationMs ->
            this.binding.slProgress.setProgress((currentMs.toFloat() / durationMs * 100).toInt())

            val mediaDuration = DurationFormatter.format(currentMs)
            val durationTxt = DurationFormatter.format(durationMs)

            this.binding.tvPlayTime.text = "$mediaDuration/$durationTxt"
        }

        // The help screen is loaded by class name through reflection; a missing class or a failed
        // start is caught and only printed.
        if (TextUtils.isEmpty(this.helpClassName)) {
            binding.ivHelp.visibility = View.INVISIBLE
        } else {
            binding.ivHelp.visibility = View.VISIBLE
            binding.ivHelp.setOnClickListener {
                try {
                    val main = Intent(this, Class.forName(this.helpClassName!!))
                    this.startActivity(main)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Initial refresh from the field defaults; updateFormatUi also calls updateCoverPreview
        // again.
        this.updateFrequencyDesc()
        this.updateVolumeDesc()
        this.updateTrimDesc()
        this.updateFadeDesc()
        this.updateCoverPreview()
        this.updateFormatUi()

        this.loadAdBanner(binding.bottomAdContainer)
    }

    /**
     * Initialized at construction, before initialize; the format selector and the bitrate dialog
     * both search this array by formatName.
     */
    private val formats: Array<V2AAudioFormat> = V2AAudioFormat.entries.toTypedArray()

    companion object {
        // Request code shared by the trim launch and onActivityResult.
        private const val REQUEST_TRIM = 1002

        // Puts the extras under the keys initialize reads; clazz lets a caller start a subclass,
        // and a null helpClassName hides the help icon.
        fun start2(
            activity: Activity, videoUri: Uri,
            audioFolderPath: String,
            clazz: Class<*> = VideoToAudioActivity::class.java,
            helpClassName:String?
        ) {
            val intent = Intent(activity, clazz)
            intent.putExtra("uri", videoUri)
            intent.putExtra("_output_folder", audioFolderPath)
            intent.putExtra("_clz_help", helpClassName)

            activity.startActivity(intent)
        }
    }
}
