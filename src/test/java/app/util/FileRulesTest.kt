/*
 * Checks the plain helpers for file sizes, timestamp names, a typed-filename filter, name and
 * extension splitting, and MIME mapping. It runs under Robolectric because the filter works on
 * Android text types.
 */
package app.util

import app.core.FormatUtils
import app.files.FileNameGenerator
import app.files.FilenameWrapper
import app.mime.MimeExtensions
import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FileRulesTest {
    @Test
    fun fileSizesStepBy1024() {
        // 1023 stays in bytes; 1536 = 1.5 × 1024 gives 1.5 KB, and larger units show one decimal.
        assertEquals("1023 B", FormatUtils.formatFileSize2(1023))
        assertEquals("1.5 KB", FormatUtils.formatFileSize2(1536))
        assertEquals("5.0 MB", FileSizes.formatSize(5L * 1024 * 1024))
        assertEquals("2.0 GB", FileSizes.formatSize(2L * 1024 * 1024 * 1024))
    }

    @Test
    fun timestampNamesAndFilenameFilter() {
        // Calendar.set leaves the current milliseconds in place, which does not matter because the
        // name has second precision.
        val time = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 31, 23, 59, 58) }.timeInMillis
        assertEquals("20240131_235958", FileSizes.formatTimestamp(time))
        assertEquals("20240131_235958.mp3", FileNameGenerator.buildFileName("mp3", time))
        // An existing extension is replaced by the requested one.
        assertEquals("photo.png", FileNameGenerator.buildFileName("photo.jpg", "png", time))
        // A leading dot on the requested extension is not doubled.
        assertEquals("photo.png", FileNameGenerator.buildFileName("photo", ".png", time))

        val filter = FileSizes.filenameFilter()
        val typed = "a/b:c?.mp3"
        // Slash, colon and question mark are dropped from typed text.
        assertEquals("abc.mp3", filter.filter(typed, 0, typed.length, SpannableStringBuilder(), 0, 0).toString())
        // Under the InputFilter contract a null return accepts the typed text unchanged.
        assertEquals(null, filter.filter("song", 0, 4, SpannableStringBuilder(), 0, 0))
    }

    @Test
    fun namesSplitAtTheLastDot() {
        val wrapper = FilenameWrapper("archive.tar.gz")
        // Only the last dot separates the extension.
        assertEquals("archive.tar", wrapper.nameWithoutExtension)
        assertEquals("gz", wrapper.extension)
        // A name that is only a dot and an extension is not complete.
        assertFalse(FilenameWrapper(".nomedia").isComplete())
        assertEquals("mp4", FilenameWrapper("clip").extensionOrDefault("mp4"))
        assertEquals("a.tar", FormatUtils.stripExtension("a.tar.gz"))
        // A name starting with a dot keeps that dot, as the leading dot is not taken as an
        // extension.
        assertEquals(".nomedia", FormatUtils.stripExtension(".nomedia"))
    }

    @Test
    fun mimeTypesMapToExtensionsAndKinds() {
        assertEquals("mp3", MimeExtensions.getExtension("audio/mpeg"))
        // MIME lookup ignores case.
        assertEquals("m4a", MimeExtensions.getExtension("AUDIO/MP4"))
        // An unknown type maps to an empty extension, and so does null.
        assertEquals("", MimeExtensions.getExtension("audio/x-foo"))
        assertEquals("", MimeExtensions.getExtension(null))
        // A leading dot and uppercase letters are accepted in the extension.
        assertEquals("video/x-matroska", MimeExtensions.getMimeTypeFromExtension(".MKV"))
        assertEquals("audio/flac", MimeExtensions.getMimeTypeFromFilename("song.final.flac"))
        // A name without an extension falls back to the generic binary type.
        assertEquals("application/octet-stream", MimeExtensions.getMimeTypeFromFilename("notes"))
        assertTrue(MimeExtensions.isVideo("video/mp4"))
        assertTrue(MimeExtensions.isAudio("audio/ogg"))
        assertTrue(MimeExtensions.isImage("image/png"))
        assertFalse(MimeExtensions.isAudio(null))
    }
}
