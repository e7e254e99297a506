package com.github.garsario.features.video.crop

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import com.github.daldeno.widget.SimpleTitleBar
import com.github.garsario.R
import com.github.garsario.common.croper.CropTextureLayout
import com.github.garsario.data.model.CropBundle
import com.github.garsario.video.BaseKitActivity
import video.MediaPlayerControllerFactory

/**
 * The crop step of the second trim screen: shows the video's first frame with a crop frame over
 * it, and returns the frame as a [CropBundle] when the user is done.
 */
class VideoCropActivity : BaseKitActivity() {
    private lateinit var cropLayout: CropTextureLayout
    private val player = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_crop)
        val uri = intent.getParcelableExtra<Uri>(EXTRA_URI) ?: return finish()
        cropLayout = findViewById(R.id.cropLayout)
        intent.getParcelableExtra<CropBundle>(EXTRA_BUNDLE)?.crop?.let { cropLayout.cropRect = it }
        MediaPlayerControllerFactory.create(this, uri)?.videoSize()?.let { cropLayout.setVideoSize(it[0], it[1]) }
        val titleBar = findViewById<SimpleTitleBar>(R.id.titleBar)
        titleBar.setOnBackClickListener { finish() }
        titleBar.setOnActionClickListener {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_BUNDLE, CropBundle(cropLayout.cropRect, 0, 0, false)))
            finish()
        }
        player.setDataSource(this, uri)
        player.setOnPreparedListener { it.seekTo(0) }
        player.prepareAsync()
        cropLayout.textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var videoSurface: Surface? = null
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                videoSurface = Surface(surface)
                player.setSurface(videoSurface)
            }
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                videoSurface?.release()
                videoSurface = null
                return true
            }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    companion object {
        const val REQUEST_CODE = 4000
        private const val EXTRA_URI = "_uri"
        private const val EXTRA_BUNDLE = "crop_bundle"

        fun forResult(activity: Activity, uri: Uri?, bundle: CropBundle) {
            val intent = Intent(activity, VideoCropActivity::class.java)
                .putExtra(EXTRA_URI, uri)
                .putExtra(EXTRA_BUNDLE, bundle)
            @Suppress("DEPRECATION")
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        fun getCropBundle(intent: Intent?): CropBundle? = intent?.getParcelableExtra(EXTRA_BUNDLE)
    }
}
