/*
 * Plays a video with its picture and its sound on separate paths. setVideoUri starts a transcode
 * of the sound into a 16-bit stereo PCM cache file and, once the TextureView has a surface,
 * prepares a muted MediaPlayer for the picture. play starts the picture and then a worker thread
 * that seeks the PCM file to the player's position and feeds an AudioTrack. pause, completion and
 * release stop that thread. The only state shared between the UI thread and the worker is the
 * volatile volume.
 */
package com.github.daldeno.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import app.transcode.MediaTranscoder
import com.github.garsario.R
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * Video player with two tracks: the picture plays muted through MediaPlayer, and the sound is
 * extracted to 16-bit PCM by the given transcoder and played through an AudioTrack, so the volume
 * can go above 1 (samples are scaled and clipped).
 */
class DoubleTrackVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val textureView = TextureView(context)
    private val playButton = ImageView(context).apply { setImageResource(R.drawable.ic_play) }
    private var player: MediaPlayer? = null
    private var prepared = false
    private var pcmFile: File? = null
    private var audioThread: Thread? = null
    /**
     * The worker reads this before every buffer, so a new volume takes effect within one 4096-byte
     * chunk, about 23 ms at 44100 Hz stereo.
     */
    @Volatile private var volume = 1f

    /** Shows the play/pause button over the picture. */
    var showControlPanel: Boolean = false
        set(value) {
            field = value
            playButton.visibility = if (value) VISIBLE else GONE
        }

    /**
     * MediaPlayer's duration is only meaningful after prepare, so this is 0 until the prepared
     * callback has run.
     */
    val duration: Long get() = if (prepared) player?.duration?.toLong() ?: 0L else 0L

    val isPlaying: Boolean get() = prepared && player?.isPlaying == true

    init {
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(playButton, LayoutParams(toPx(48), toPx(48), Gravity.CENTER))
        playButton.visibility = GONE
        playButton.setOnClickListener { if (isPlaying) pause() else play() }
    }

    fun setVideoUri(uri: Uri, transcoder: MediaTranscoder) {
        release()
        // Any earlier PCM file is deleted before the new transcode writes to the same path;
        // pcmFile is set only when the transcode reports success.
        val output = File(context.cacheDir, "double_track.pcm").also { it.delete() }
        transcoder.transcode(context, uri, output, SAMPLE_RATE, CHANNELS) { success, _ ->
            if (success) pcmFile = output
        }
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                player = MediaPlayer().apply {
                    setDataSource(context, uri)
                    setSurface(Surface(surface))
                    // The picture player stays silent, and all sound comes from the AudioTrack.
                    setVolume(0f, 0f)
                    setOnPreparedListener { prepared = true }
                    setOnCompletionListener { stopAudio(); playButton.setImageResource(R.drawable.ic_play) }
                    prepareAsync()
                }
            }
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        // The listener is only told about surfaces created after it is set, so a surface that
        // already exists is handed over by hand.
        val existing = textureView.surfaceTexture
        if (textureView.isAvailable && existing != null) {
            textureView.surfaceTextureListener?.onSurfaceTextureAvailable(existing, textureView.width, textureView.height)
        }
    }

    fun setVolume(volume: Float) {
        this.volume = volume
    }

    fun play() {
        // This does nothing until the player is prepared; the audio then starts from the picture's
        // current position.
        val mp = player?.takeIf { prepared } ?: return
        mp.start()
        playButton.setImageResource(R.drawable.ic_pause)
        startAudio(mp.currentPosition.toLong())
    }

    fun pause() {
        player?.takeIf { prepared }?.pause()
        playButton.setImageResource(R.drawable.ic_play)
        stopAudio()
    }

    fun release() {
        stopAudio()
        player?.release()
        player = null
        prepared = false
    }

    /** Plays the PCM file from the picture's position, scaling each sample by the volume. */
    private fun startAudio(fromMs: Long) {
        stopAudio()
        val file = pcmFile ?: return
        // If the transcode has not finished yet, pcmFile is null, and the picture plays without
        // sound.
        audioThread = Thread {
            val minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
            val track = AudioTrack.Builder()
                .setAudioFormat(AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(maxOf(minBuffer, 4096)).build()
            try {
                track.play()
                RandomAccessFile(file, "r").use { input ->
                    input.seek(fromMs * SAMPLE_RATE / 1000 * FRAME_BYTES)
                    val buffer = ByteArray(4096)
                    // An interrupt from stopAudio ends the loop between writes, and the finally
                    // block then stops and frees the track.
                    while (!Thread.currentThread().isInterrupted) {
                        val read = input.read(buffer)
                        if (read <= 0) break
                        scale(buffer, read, volume)
                        track.write(buffer, 0, read)
                    }
                }
            } catch (e: IOException) {
            } finally {
                track.stop()
                track.release()
            }
        }.apply { start() }
    }

    private fun stopAudio() {
        // The thread is not joined, so a new thread from startAudio can begin while the old one is
        // finishing its last write.
        audioThread?.interrupt()
        audioThread = null
    }

    private fun toPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    companion object {
        private const val SAMPLE_RATE = 44100
        private const val CHANNELS = 2
        private const val FRAME_BYTES = CHANNELS * 2

        /** Scales little-endian 16-bit samples in place, clipping to the 16-bit range. */
        fun scale(buffer: ByteArray, length: Int, volume: Float) {
            var i = 0
            while (i + 1 < length) {
                // The low byte is masked and the signed high byte is shifted, which keeps the
                // sign; for example, bytes 0x00 and 0x40 give 16384.
                val sample = (buffer[i].toInt() and 0xFF) or (buffer[i + 1].toInt() shl 8)
                // At volume 2.5, 16384 becomes 40960 and is clipped to 32767, which is written
                // back as 0xFF, 0x7F.
                val scaled = (sample * volume).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
                buffer[i] = scaled.toByte()
                buffer[i + 1] = (scaled shr 8).toByte()
                i += 2
            }
        }
    }
}
