/*
 * Holds the settings for pulling audio out of a video and turns them into an ffmpeg argument
 * array. It also carries them between Android components as a Parcelable. buildFfmpegArgs emits
 * the overwrite flag and input, an optional time range, and the audio stream map. It then adds
 * either stream copy, or an optional volume filter plus codec flags from the append helper
 * matching outputFormat, and finally the output path. Each helper appends to the same list in
 * place and takes its values from formatTime and getChannelCount. writeToParcel and ParcelCreator
 * must handle fields in the same order.
 */
package com.github.garsario.data.audio

import android.os.Parcel
import android.os.Parcelable
import app.core.AppLogger
import java.util.Locale

data class VideoToAudioParams(
    val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val outputFormat: String,
    val copy: Boolean,
    val vbrMode: Boolean,
    val bitrate: Int = 256,
    val vbrQuality: AudioVbrQuality?,
    val volume: Int = 100,
    val frequency: Int = 44100,
    val channel: String,
    val audioStreamIndex: Int = 0
) : Parcelable {

    /**
     * Splits milliseconds into a clock string. For example, 3723045 becomes 1 h, 2 min, 3 s and 45
     * ms, giving "01:02:03.045". Hours are not capped, and Locale.ROOT keeps ASCII digits on any
     * device locale.
     */
    fun formatTime(timeMillis: Long): String {
        val totalSeconds = timeMillis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        val millis = timeMillis % 1000
        return String.format(
            Locale.ROOT,
            "%02d:%02d:%02d.%03d",
            hours,
            minutes,
            seconds,
            millis
        )
    }

    /**
     * Any label starting with "Stereo", in any case, gives two channels; every other label gives
     * mono.
     */
    fun getChannelCount(): String {
        return if (channel.startsWith("Stereo", ignoreCase = true)) "2" else "1"
    }

    fun appendAacArgs(args: MutableList<String>) {
        args.add("-c:a")
        args.add("aac")
        // In VBR mode the AAC path adds a fixed level and reads neither vbrQuality nor bitrate,
        // unlike the MP3 and Vorbis paths.
        if (vbrMode) {
            args.add("-vbr")
            args.add("4") // VBR quality level for AAC
        } else {
            args.add("-b:a")
            args.add("${bitrate}k")
        }
        args.add("-ar")
        args.add("$frequency")
        args.add("-ac")
        args.add(getChannelCount())
    }

    /**
     * AC3, WMA and FLAC ignore vbrMode; AC3 and WMA always use a constant bitrate.
     */
    fun appendAc3Args(args: MutableList<String>) {
        args.add("-c:a")
        args.add("ac3")
        args.add("-b:a")
        args.add("${bitrate}k")
        args.add("-ar")
        args.add("$frequency")
        args.add("-ac")
        args.add(getChannelCount())
    }

    fun appendFlacArgs(args: MutableList<String>) {
        args.add("-c:a")
        args.add("flac")
        args.add("-compression_level")
        args.add("6") // Compression level
        args.add("-ar")
        args.add("$frequency")
        args.add("-ac")
        args.add(getChannelCount())
    }

    fun appendMp3Args(args: MutableList<String>) {
        args.add("-c:a")
        args.add("libmp3lame")
        if (vbrMode) {
            // If vbrMode is set but vbrQuality is null, neither -q:a nor -b:a is added, so the
            // encoder falls back to its own default rate.
            vbrQuality?.let {
                args.add("-q:a")
                args.add("${it.quality}")
            }
        } else {
            args.add("-b:a")
            args.add("${bitrate}k")
        }
        args.add("-ar")
        args.add("$frequency")
        args.add("-ac")
        args.add(getChannelCount())
    }

    fun appendVorbisArgs(args: MutableList<String>) {
        args.add("-c:a")
        args.add("libvorbis")
        if (vbrMode) {
            vbrQuality?.let {
                args.add("-q:a")
                args.add("${it.quality}")
            }
        } else {
            args.add("-b:a")
            args.add("${bitrate}k")
        }
        args.add("-ar")
        args.add("$frequency")
        args.add("-ac")
        args.add(getChannelCount())
    }

    /**
     * Raw 16-bit PCM takes no bitrate option, because its rate follows from the sample rate and
     * channel count.
     */
    fun appendPcmArgs(args: MutableList<String>) {
        args.add("-c:a")
        args.add("pcm_s16le")
        args.add("-ar")
        args.add("$frequency")
        args.add("-ac")
        args.add(getChannelCount())
    }

    fun appendWmaArgs(args: MutableList<String>) {
        args.add("-c:a")
        args.add("wmav2")
        args.add("-b:a")
        args.add("${bitrate}k")
        args.add("-ar")
        args.add("$frequency")
        args.add("-ac")
        args.add(getChannelCount())
    }

    fun buildFfmpegArgs(inputPath: String, outputPath: String): Array<String> {
        val args = mutableListOf<String>()
        
        // Input file
        args.add("-y")
        args.add("-i")
        args.add(inputPath)
        
        // Time range (if specified)
        if (startTime >= 0 && endTime > startTime && endTime <= duration) {
            if (startTime > 0) {
                args.add("-ss")
                args.add(formatTime(startTime))
            }
            args.add("-to")
            args.add(formatTime(endTime))
        }
        
        // Map the selected audio stream
        args.add("-map")
        // Selects the audio stream at this zero-based position among the first input's audio
        // streams.
        args.add("0:a:$audioStreamIndex")

        // Audio stream copy or conversion
        if (copy) {
            args.add("-c:a")
            args.add("copy")
        } else {
            if (volume != 100) {
                args.add("-af")
                // 150 gives a factor of 1.5, written as "volume=1.50"; 100 adds no filter.
                val volumeFactor = volume.toFloat() / 100.0f
                args.add("volume=${String.format(Locale.ROOT, "%.2f", volumeFactor)}")
            }
           
            // Audio codec and parameters based on output format
            when (outputFormat.uppercase()) {
                "AAC" -> appendAacArgs(args)
                "AC3" -> appendAc3Args(args)
                "MP3" -> appendMp3Args(args)
                "OGG" -> appendVorbisArgs(args)
                "WAV" -> appendPcmArgs(args)
                "WMA" -> appendWmaArgs(args)
                "FLAC" -> appendFlacArgs(args)
                else -> {
                    // For an unknown format no codec options are added, but the output path is
                    // still appended.
                    AppLogger.debug("Unsupported output format: $outputFormat")
                }
            }
        }

        // Output file
        args.add(outputPath)

        return args.toTypedArray()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeLong(duration)
        dest.writeString(outputFormat)
        // Booleans are stored as ints 1 or 0, and createFromParcel reads any nonzero value as
        // true.
        dest.writeInt(if (copy) 1 else 0)
        dest.writeInt(if (vbrMode) 1 else 0)
        dest.writeInt(bitrate)
        // A presence flag comes before the nested object so the reader at the matching step knows
        // whether to parse it.
        if (vbrQuality == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            vbrQuality.writeToParcel(dest, flags)
        }
        dest.writeInt(volume)
        dest.writeInt(frequency)
        dest.writeString(channel)
        dest.writeInt(audioStreamIndex)
    }
    class ParcelCreator : Parcelable.Creator<VideoToAudioParams> {
        override fun createFromParcel(parcel: Parcel): VideoToAudioParams {
            val startTime = parcel.readLong()
            val endTime = parcel.readLong()
            val duration = parcel.readLong()
            // Non-null assertion: the writer always stores these strings, since both fields are
            // non-nullable.
            val outputFormat = parcel.readString()!!
            val copy = parcel.readInt() != 0
            val vbrMode = parcel.readInt() != 0
            val bitrate = parcel.readInt()
            
            val vbrQuality = if (parcel.readInt() == 0) {
                null
            } else {
                AudioVbrQuality.CREATOR.createFromParcel(parcel)
            }
            
            val volume = parcel.readInt()
            val frequency = parcel.readInt()
            val channel = parcel.readString()!!
            val audioStreamIndex = parcel.readInt()
            
            return VideoToAudioParams(
                startTime, endTime, duration, 
                outputFormat, copy, vbrMode, bitrate, 
                vbrQuality, volume, frequency, channel, 
                audioStreamIndex
            )
        }
        override fun newArray(size: Int): Array<VideoToAudioParams?> = arrayOfNulls(size)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<VideoToAudioParams> = ParcelCreator()
    }
}
