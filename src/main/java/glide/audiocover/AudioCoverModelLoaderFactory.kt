package glide.audiocover

import android.content.Context
import java.io.InputStream
import loader.ModelLoader
import loader.ModelLoaderFactory
import loader.MultiModelLoaderFactory

class AudioCoverModelLoaderFactory(private val context: Context) : ModelLoaderFactory<AudioCoverModel, InputStream> {
    /**
     * Each build returns a new loader sharing this factory's context.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AudioCoverModel, InputStream> {
        return AudioCoverModelLoader(context)
    }
    override fun teardown() {
    }
}
