/*
 * Immutable description of an audio stream. Bitrate, sample rate and channels stay strings, and
 * toString is overridden to print each field by name in declaration order.
 */
package audio.metadata

data class AudioProperties(
    val duration: Long,
    val bitrate: String,
    val sampleRate: String,
    val format: String,
    val channels: String,
    val isVariableBitRate: Boolean,
) {
    override fun toString(): String {
        return (
            "AudioProperties(" +
                "duration=" + duration +
                ", bitrate=" + bitrate +
                ", sampleRate=" + sampleRate +
                ", format=" + format +
                ", channels=" + channels +
                ", isVariableBitRate=" + isVariableBitRate +
                ")"
            )
    }
}
