/*
 * Converts a list of videos to audio one at a time, running each FFmpeg task on the IO dispatcher.
 * Progress for each item is reported through a (position, percent) callback, and each non-null
 * task result is collected. The cancel flag and the current task are volatile, so cancel() can be
 * called from another thread while convert runs. convert clears the flag on entry and checks it
 * before each item and again after creating that item's task. The item where it stops is reported
 * with -1.
 */
package com.github.garsario.ffmpeg.audio

import android.content.Context
import kotlin.Function2 as ItemClickCallback
import com.github.garsario.ffmpeg.data.SingleTaskResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.AppLogger
import app.audio.batch.VideoToAudioBundle
import task.FFmpegTask

/**
 * 批量视频转音频处理器。
 *
 * 统一管理多个 [VideoToAudioBundle] 的串行 FFmpeg 执行，
 * 支持取消当前任务。
 *
 * 用法：
 * ```
 * val converter = BatchVideoToAudioConverter()
 * converter.convert(context, bundles, audioFolderPath) { position, progress -> }
 * ```
 *
 * 取消支持：
 * ```
 * converter.cancel() // 取消当前正在执行和后续的任务
 * ```
 */
class BatchVideoToAudioConverter {

    /**
     * Replaced for each item, so cancel() only stops the task that is current at that moment.
     */
    @Volatile
    private var activeTask: FFmpegTask? = null

    @Volatile
    private var cancelled = false

    /** 是否已被取消。 */
    val isCancelled: Boolean get() = cancelled

    /**
     * 取消转换。会：
     * 1. 标记取消标志，阻止后续队列任务
     * 2. 取消当前正在执行的 FFmpeg 任务
     */
    fun cancel() {
        // The flag is set before the task is cancelled, so the loop sees it at its next check.
        cancelled = true
        activeTask?.cancel()
    }

    /**
     * 执行批量转换。
     *
     * @param context        上下文
     * @param bundles        待转换的视频包列表
     * @param audioFolderPath 输出目录
     * @param onProgressListener 进度回调，参数：(position, progress 0..100)，取消时 progress 为 -1
     * @return 非空的任务结果列表
     */
    suspend fun convert(
        context: Context,
        bundles: List<VideoToAudioBundle>,
        audioFolderPath: String,
        onProgressListener: ItemClickCallback<in Int, in Int, Unit>,
    ): List<SingleTaskResult> {
        val results = mutableListOf<SingleTaskResult>()
        // Clearing here means a cancel() made before convert starts has no effect.
        cancelled = false

        for ((position, bundle) in bundles.withIndex()) {
            if (cancelled) {
                // Only the item where the loop stops gets -1; later items get no callback.
                onProgressListener.invoke(position, -1)
                break
            }

            onProgressListener.invoke(position, 0)

            val audioName =
                "${bundle.params.baseName}.${bundle.params.outputFormat.extension}"
            // The arguments use {in} and {out} placeholders and are joined into the one command
            // string handed to execute with the source video and output name.
            val commands = bundle.params.getFfmpegArgs("{in}", "{out}")
                .joinToString(" ")
            AppLogger.debug("Batch video to audio: $commands")
            // This duration is the denominator the progress callback uses to turn FFmpeg time into
            // a percentage.
            val durationMs = bundle.params.effectiveDuration
            val progressCallback = StatisticsProgressCallback(
                durationMs,
                onProgressListener,
                position
            )
            activeTask = FFmpegTask()
            // Catches a cancel() that arrives after the first check but before this task existed,
            // when it would have cancelled only the previous task.
            if (cancelled) {
                onProgressListener.invoke(position, -1)
                break
            }
            val result = withContext(Dispatchers.IO) {
                activeTask?.execute(
                    context,
                    commands,
                    bundle.video,
                    "audio/*",
                    audioName,
                    audioFolderPath,
                    progressCallback
                )
            }
            // A null result is dropped, so the returned list can be shorter than bundles.
            result?.let { results.add(it) }
        }

        return results
    }
}
