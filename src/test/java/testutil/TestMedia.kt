/*
 * Each helper builds an argument list from lavfi test sources and passes it to ffmpeg, which
 * writes the named file into the given directory; a nonzero exit fails the test.
 */
package testutil

import org.junit.Assert.assertEquals
import java.io.File
import java.nio.file.Files

/** Small media files made by ffmpeg for a test: a sine tone, a test-pattern video with sound, a picture. */
object TestMedia {
    fun dir(): File = Files.createTempDirectory("media").toFile()

    fun tone(dir: File, name: String = "tone.mp3", seconds: Int = 3, extra: List<String> = emptyList()): File =
        ffmpeg(File(dir, name), listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds") + extra)

    /**
     * At rate 10, -g 5 puts a keyframe every half second, and -shortest stops at the end of the
     * shorter stream.
     */
    fun video(dir: File, name: String = "clip.mp4", seconds: Int = 3, size: String = "160x120"): File =
        ffmpeg(File(dir, name), listOf("-f", "lavfi", "-i", "testsrc=size=$size:rate=10:duration=$seconds",
            "-f", "lavfi", "-i", "sine=frequency=330:duration=$seconds", "-c:v", "libx264", "-pix_fmt", "yuv420p",
            "-c:a", "aac", "-g", "5", "-shortest"))

    fun silentVideo(dir: File, name: String = "silent.mp4", seconds: Int = 2): File =
        ffmpeg(File(dir, name), listOf("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=$seconds",
            "-c:v", "libx264", "-pix_fmt", "yuv420p"))

    fun picture(dir: File, name: String = "cover.png"): File =
        ffmpeg(File(dir, name), listOf("-f", "lavfi", "-i", "testsrc=size=64x64:rate=1:duration=1", "-frames:v", "1"))

    private fun ffmpeg(out: File, args: List<String>): File {
        // -y overwrites an existing file and -v error prints only errors; the output path goes
        // last.
        val process = ProcessBuilder(listOf("ffmpeg", "-y", "-v", "error") + args + out.absolutePath)
            .redirectErrorStream(true).start()
        // Reading all output before waitFor keeps ffmpeg from stalling on a full pipe, and the
        // text then serves as the assertion message.
        val log = process.inputStream.bufferedReader().readText()
        assertEquals(log, 0, process.waitFor())
        return out
    }
}
