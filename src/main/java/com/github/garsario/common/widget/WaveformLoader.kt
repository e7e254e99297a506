/*
 * Turns a video's audio track into a fixed number of peak levels between 0 and 1 for drawing a
 * waveform. loadWaveformData runs on the IO dispatcher. It gets an input parameter FFmpegKit can
 * open from the Uri, has FFmpeg write mono 8 kHz signed 16-bit little-endian PCM to a cache file,
 * reads the file back as shorts, and reduces them to peaks. Each failure path shown logs and
 * returns an empty array instead of throwing. The PCM file is deleted after reading, or when
 * reading fails.
 */
package com.github.garsario.common.widget

import android.content.Context
import android.net.Uri
import app.core.AppLogger
import app.ffmpeg2.FFmpegUtils
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WaveformLoader {

    /**
     * 音频波形加载
     * 返回：归一化 peaks（0~1）
     */
    suspend fun loadWaveformData(
        context: Context,
        videoPath: Uri,
        peaksCount: Int = 100
    ): FloatArray = withContext(Dispatchers.IO) {

        val cacheFolder = FFmpegUtils.getCacheDir(context)
        if (cacheFolder == null) {
            AppLogger.error("WaveformLoader: cache folder is null")
            return@withContext FloatArray(0)
        }

        // Converts the content Uri into an input parameter that FFmpegKit can read through the
        // storage access framework.
        val inputPath = FFmpegKitConfig.getSafParameterForRead(context, videoPath)
        if (inputPath.isNullOrEmpty()) {
            AppLogger.error("WaveformLoader: input path is null")
            return@withContext FloatArray(0)
        }

        // The timestamp keeps successive calls from sharing a file name, and "-y" lets FFmpeg
        // overwrite one if a name ever repeats.
        val pcmFile = File(cacheFolder, "waveform_${System.currentTimeMillis()}.pcm")

        // 转为单声道 8kHz 的 s16le PCM
        val cmdList = mutableListOf<CharSequence>()
        cmdList.add("-y")
        cmdList.add("-i")
        cmdList.add(inputPath)
        // One channel at 8000 Hz keeps the file small: a 60 s clip gives 480000 samples, or 960000
        // bytes.
        cmdList.add("-ac")
        cmdList.add("1")
        cmdList.add("-ar")
        cmdList.add("8000")
        cmdList.add("-f")
        cmdList.add("s16le")
        cmdList.add("-acodec")
        cmdList.add("pcm_s16le")
        cmdList.add(pcmFile.absolutePath)

        val cmd = cmdList.joinToString(" ")
        AppLogger.debug("WaveformLoader cmd: $cmd")

        // execute blocks until FFmpeg finishes, which is why the whole body runs inside
        // withContext(Dispatchers.IO).
        val session = FFmpegKit.execute(cmd)

        if (!ReturnCode.isSuccess(session.returnCode)) {
            AppLogger.error("WaveformLoader failed: ${session.failStackTrace}")
            return@withContext FloatArray(0)
        }

        // A missing or empty output file counts as a failure, just like a non-success return code.
        if (!pcmFile.exists() || pcmFile.length() == 0L) {
            AppLogger.error("WaveformLoader: pcm file not created")
            return@withContext FloatArray(0)
        }

        try {
            val samples = readSamples(pcmFile)
            // 读取完毕后主动删除临时文件，释放磁盘空间
            pcmFile.delete()

            if (samples.isEmpty()) return@withContext FloatArray(0)
            computePeaks(samples, peaksCount)
        } catch (e: Exception) {
            AppLogger.error("WaveformLoader error: ${e.message}")
            // 出错时也清理临时文件
            pcmFile.delete()
            FloatArray(0)
        }
    }

    /**
     * 从 PCM s16le 中读取 short[]
     * 使用 readBytes 一次性读出，再手动组合小端 short
     */
    private fun readSamples(file: File): ShortArray {
        // The whole file is held in memory at once, at two bytes per sample.
        val bytes = file.readBytes() // 读取整个 PCM 文件为字节数组
        // With an odd byte count, the integer division and the loop condition drop the final byte.
        val shorts = ShortArray(bytes.size / 2)
        var si = 0
        var i = 0
        while (i + 1 < bytes.size) {
            val lo = bytes[i].toInt() and 0xFF
            val hi = bytes[i + 1].toInt() and 0xFF
            // For example, lo 0x34 and hi 0x12 give 0x1234 (4660), while 0xFF and 0xFF give
            // 0xFFFF, which toShort turns into -1.
            val s = (hi shl 8) or lo
            shorts[si++] = s.toShort()
            i += 2
        }
        return shorts
    }

    /**
     * 计算波形 peaks，并归一化到 0~1
     */
    private fun computePeaks(samples: ShortArray, peaksCount: Int): FloatArray {
        if (samples.isEmpty() || peaksCount <= 0) return FloatArray(0)

        val peaks = FloatArray(peaksCount)
        // For example, 800 samples and 100 peaks give a blockSize of 8, so block 3 scans indices
        // 24 through 31.
        val blockSize = samples.size / peaksCount

        for (block in 0 until peaksCount) {
            val start = block * blockSize
            val end = minOf(start + blockSize, samples.size)
            var maxVal = 0

            var i = start
            while (i < end) {
                val v = abs(samples[i].toInt())
                if (v > maxVal) maxVal = v
                i++
            }

            // Dividing by 32767 maps a full-scale sample to 1.0 and silence to 0.
            peaks[block] = maxVal.toFloat() / Short.MAX_VALUE
        }

        return peaks
    }

}
