/*
 * Supplies Glide with AudioCoverModelLoader instances bound to the given Context.
 */
package glide.audiocover

import android.content.Context
import java.io.InputStream
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class AudioCoverModelLoaderFactory(private val context: Context) : ModelLoaderFactory<AudioCoverModel, InputStream> {
    /**
     * Builds a fresh loader per call and ignores multiFactory.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AudioCoverModel, InputStream> {
        return AudioCoverModelLoader(context)
    }
    /**
     * Nothing is held, so there is nothing to release.
     */
    override fun teardown() {
    }
}
