package com.github.garsario.audio.toaudio.data

/** Sample rates an audio file can be saved at; shown as "44100 Hz". */
enum class AudioFrequency(val hz: Int) {
    HZ_8000(8000), HZ_11025(11025), HZ_16000(16000), HZ_22050(22050), HZ_32000(32000), HZ_44100(44100), HZ_48000(48000);

    override fun toString(): String = "$hz Hz"

    companion object {
        /** The rate shown as [text]; 44100 Hz when none is. */
        fun parse(text: String): AudioFrequency = entries.firstOrNull { it.toString() == text.trim() } ?: HZ_44100
    }
}
