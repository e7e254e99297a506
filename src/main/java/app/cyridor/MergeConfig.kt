/*
 * Bundles merge settings with defaults: sequential style, no ratio item, and "1080p" resolution.
 */
package app.cyridor

import com.github.garsario.features.video.merge2.MergeStyle

data class MergeConfig(
    val mergeStyle: MergeStyle = MergeStyle.SEQUENTIAL,
    val ratioItem: RatioItem? = null,
    val resolution: String = "1080p"
)
