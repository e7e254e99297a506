/*
 * Lets Glide load AudioCoverModel values by pairing each one with a new AudioCoverFetcher that
 * produces its InputStream.
 */
package glide.audiocover

import android.content.Context
import java.io.InputStream
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

/**
 * [ModelLoader] for [AudioCoverModel]; every model is handled.
 */
class AudioCoverModelLoader(
    private val context: Context,
) : ModelLoader<AudioCoverModel, InputStream> {
    override fun buildLoadData(
        model: AudioCoverModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The model is the cache key, so data-class equality makes models with equal URIs share an
        // entry; width, height and options are ignored.
        return ModelLoader.LoadData(ObjectKey(model), AudioCoverFetcher(context, model))
    }

    override fun handles(model: AudioCoverModel): Boolean = true
}
