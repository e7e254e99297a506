/*
 * Gives the player two renderers, a MediaCodec video renderer and then a MediaCodec audio renderer
 * that writes into the AudioSink passed in. The text and metadata outputs are received but never
 * used, so no subtitle or metadata renderer is created. Routing decoded audio into the caller's
 * sink lets that sink, and any processing it carries, receive every audio sample the player
 * renders.
 */
package app.transcode

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener

class RendererFactory(private val context: Context, private val audioSink: AudioSink) :
    RenderersFactory {
    override fun createRenderers(
        eventHandler: Handler,
        videoRendererEventListener: VideoRendererEventListener,
        audioRendererEventListener: AudioRendererEventListener,
        textRendererOutput: TextOutput,
        metadataRendererOutput: MetadataOutput
    ): Array<Renderer> {
        val codecSelector = MediaCodecSelector.DEFAULT
        // In the MediaCodecVideoRenderer constructor, the two zeros are the allowed joining time
        // in milliseconds and the maximum dropped frames to notify.
        val videoRenderer = MediaCodecVideoRenderer(
            context,
            codecSelector,
            0,
            eventHandler,
            videoRendererEventListener,
            0
        )
        val audioRenderer = MediaCodecAudioRenderer(
            context,
            codecSelector,
            eventHandler,
            audioRendererEventListener,
            audioSink
        )
        return arrayOf(videoRenderer, audioRenderer)
    }

}
