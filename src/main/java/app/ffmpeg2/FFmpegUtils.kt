package app.ffmpeg2

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.core.AppLogger
import app.files.CacheFiles
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.StatisticsCallback
import com.arthenica.ffmpegkit.FFmpegKit
import java.io.File

/**
 * Helpers for running FFmpegKit sessions, resolving cache paths and substituting {in}/{out} tokens
 * in commands.
 */
object FFmpegUtils {

    const val CACHE_DIR_NAME = "ff"

    /**
     * Convert Audio format
     */
    fun convertAudio(
        context: Context, audioUri: Uri, outputPath: String
    ): String {
        val inputPath: String = getPathFromUri(context, audioUri)
        // The !! throws if the command builder returns null, so an unsupported conversion fails
        // here and not inside FFmpeg.
        val cmdArray: Array<String> = CommandArrays.audioConvert(inputPath, outputPath)!!
        // joinCommandArgs drops a leading "ffmpeg" token, so the builder may include it or leave
        // it out.
        val session = FFmpegKit.execute(joinCommandArgs(cmdArray))

        // Check state and print logs if something failed
        val rc: ReturnCode? = session.returnCode
        if (ReturnCode.isSuccess(rc)) {
            AppLogger.debug("audioConvert sucess: $outputPath")
            return outputPath
        } else if (ReturnCode.isCancel(rc)) {
            AppLogger.debug("audioConvert cancel")
        } else {
            val state = session.getState()
            AppLogger.debug(
                String.format("Command failed with state %s and rc %s.%s",
                    state,
                    rc,
                    session.failStackTrace ?: "Unknown error: failStackTrace is null")
            )
        }
        // Reached on both cancel and failure; callers must treat an empty string as "no output
        // file".
        return ""
    }

    fun clearCache(context: Context) {
        // Cleanup is skipped only for an Activity that is finishing; any other Context always
        // clears the folder.
        val isFinishing = context is Activity && context.isFinishing
        if (!isFinishing) getCacheDir(context)?.also { file ->
            CacheFiles.deleteFilesRecursively(file)
        }
    }

    /**
     * Only the space character is removed; tabs and other whitespace stay. For example, "my
     * clip.mp4" becomes "myclip.mp4".
     */
    fun removeSpaces(filename: String): String = filename.replace(" ", "")

    /**
     * create output file in cache dir
     */
    fun getOutputFile(context: Context, filename: String): File? =
        getCacheDir(context)?.let { File(it, removeSpaces(filename)) }

    /**
     * from FFmpeg library
     *
     * @param cmdLine ffmpeg args string
     * @param timeProgressListener time progress listener
     * @return FFmpegSession
     */
    fun executeCommand(
        cmdLine: String, timeProgressListener: StatisticsCallback
    ): FFmpegSession {
        AppLogger.warn("FFmpeg execute: $cmdLine")
        val session: FFmpegSession = FFmpegSession.create(
            FFmpegKitConfig.parseArguments(cmdLine),
            null,
            null,
            timeProgressListener
        )
        FFmpegKitConfig.ffmpegExecute(session)

        return session
    }

    /**
     * 执行FFmpeg命令行
     *
     * @param cmdArray    FFmpeg命令，比如：arrayOf("-y", "-i", inPath, "-c:v", "libx265", outPath)
     * @param timeProgressListener 进度回调
     * @return FFmpegSession
     */
    fun executeArgs(
        cmdArray: Array<out String?>, timeProgressListener: StatisticsCallback
    ): FFmpegSession {
        AppLogger.debug("FFmpeg Command: " + cmdArray.joinToString(" "))
        val session: FFmpegSession = FFmpegSession.create(
            cmdArray, null, null, timeProgressListener
        )
        FFmpegKitConfig.ffmpegExecute(session)

        return session
    }

    fun joinCommandArgs(cmd: Array<out String?>): String {
        val buffer = StringBuilder()
        for (i in cmd.indices) {
            val s = cmd[i]
            // Drops "ffmpeg" only at index 0, so ["ffmpeg","-y","-i","a.mp3"] gives "-y -i a.mp3".
            // A null element is appended as the text "null".
            if (!(i == 0 && s == "ffmpeg")) {
                buffer.append(s)
                buffer.append(" ")
            }
        }
        // trim removes the trailing separator; an empty array yields "".
        return buffer.toString().trim().also {
            AppLogger.warn("Ffmpeg execute cmd line: $it")
        }
    }

    /**
     * get FFmpeg temp cache dir
     *
     * @param context Context
     * @return cache dir ({cacheDir}/ff/), or null if it can't be created
     */
    fun getCacheDir(context: Context): File? =
        context.cacheDir.absolutePath
            .run { this + File.separator + CACHE_DIR_NAME + File.separator }
            .run {
                val file = File(this).also {
                    // A failed mkdirs is only logged; the exists() check below turns it into a
                    // null result.
                    if (!it.exists() && !it.mkdirs()) {
                        AppLogger.error("FFmpeg --> create cache folder failed: $this")
                    }
                }
                // Null only when the folder still does not exist after the attempt, so a folder
                // created by another caller in between is still returned.
                file.takeIf { it.exists() }
            }

    /**
     * convert file Uri to path
     *
     * @param context Context
     * @param fileUri file Uri
     * @return file path
     */
    fun getPathFromUri(context: Context, fileUri: Uri): String =
        FFmpegKitConfig.getSafParameterForRead(context, fileUri)!!


    // region FFmpeg 命令字符串改造：使 FFmpeg 命令中的输入输出支持 {in}, {out} 替代形式

    fun replaceTokens(cmd: Array<String?>, inputPath: String, outputPath: String) {
        for (i in cmd.indices) {
            // Matches whole elements only, ignoring case, so "{IN}" is replaced but "-i{in}" is
            // not. Null elements never match and stay null.
            if ("{in}".equals(cmd[i], ignoreCase = true)) {
                cmd[i] = inputPath
            } else if ("{out}".equals(cmd[i], ignoreCase = true)) {
                cmd[i] = outputPath
            }
        }
    }
    // endregion

    /**
     * 传递FFmpeg命令，支持{in}，{out}替代形式
     *
     * @param cmdArray   ffmpeg command
     * @param inputPath  input file path
     * @param outputPath output file path
     */
    fun replaceTokensInArray(cmdArray: Array<String>, inputPath: String, outputPath: String) {
        // Unlike replaceTokens, the second check is not else-if. It sees the already replaced
        // value, so an inputPath equal to "{out}" becomes outputPath.
        for (i in cmdArray.indices) {
            if (cmdArray[i].equals("{in}", ignoreCase = true)) {
                cmdArray[i] = inputPath
            }
            if (cmdArray[i].equals("{out}", ignoreCase = true)) {
                cmdArray[i] = outputPath
            }
        }
    }

    /**
     * 使用返回的输入输出路径替换FFmpeg中{in}，{out}字符串
     *
     * @param cmd        FFmpeg命令
     * @param inputPath  输入文件路径
     * @param outputPath 输出文件路径
     */
    fun replaceTokensInString(cmd: String, inputPath: String, outputPath: String): String {
        // Plain substring replacement that is case-sensitive, so "{IN}" is left as is. The second
        // pass also rewrites any "{out}" inside inputPath.
        return cmd.replace("{in}", inputPath)
            .replace("{out}", outputPath)
    }
}
