/*
 * Scales PCM audio by a gain factor inside a Media3 audio chain and leaves the format unchanged.
 * configure records the input format and returns it as the output. queueInput converts one whole
 * input buffer into a reusable buffer, which getOutput hands out once before swapping in
 * EMPTY_BUFFER. 16-bit and float PCM are multiplied and clamped, and other encodings are copied as
 * they are. isEnded turns true after queueEndOfStream once the output is drained, and reset also
 * restores the gain to 1.
 */
package app.transcode

import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.AudioProcessor.AudioFormat
import app.core.AppLogger
import androidx.core.math.MathUtils as RangeUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

class VolumeAudioProcessor : AudioProcessor {
    private var volume: Float = 1.0f
    private var inputAudioFormat: AudioFormat = AudioFormat.NOT_SET
    private var outputAudioFormat: AudioFormat = AudioFormat.NOT_SET
    private var buffer: ByteBuffer = ByteBuffer.allocateDirect(0)
    private var outputBuffer: ByteBuffer = ByteBuffer.allocateDirect(0)
    private var inputEnded: Boolean = false

    override fun queueInput(inputBuffer: ByteBuffer) {
        if (!inputBuffer.hasRemaining()) return
        val remaining = inputBuffer.remaining()
        // The buffer only grows: a 4096-byte input after a 2048-byte one reallocates, while a
        // smaller input reuses the existing buffer after clear.
        if (buffer.capacity() < remaining) {
            buffer = ByteBuffer.allocateDirect(remaining)
                .order(ByteOrder.nativeOrder())
        } else {
            buffer.clear()
        }

        AppLogger.debug("audio encoding type: " + inputAudioFormat.encoding)

        when (inputAudioFormat.encoding) {
            C.ENCODING_PCM_16BIT -> {
                val shortBuffer = inputBuffer.asShortBuffer()
                val outputShortBuffer = buffer.asShortBuffer()
                outputShortBuffer.clear()

                while (shortBuffer.hasRemaining()) {
                    val sample = shortBuffer.get().toFloat() * volume
                    // Products are clamped to the 16-bit range before narrowing: 30000 at volume
                    // 1.5 gives 45000, which is stored as 32767.
                    outputShortBuffer.put(RangeUtils.clamp(sample.toInt(), -32768, 32767).toShort())
                }
                // Writes went through the short view, so the byte buffer's position stays 0 and
                // only its limit is set: 512 samples give a limit of 1024 bytes.
                buffer.limit(outputShortBuffer.position() * 2)
            }

            C.ENCODING_PCM_FLOAT -> {
                val floatBuffer = inputBuffer.asFloatBuffer()
                val outputFloatBuffer = buffer.asFloatBuffer()
                outputFloatBuffer.clear()

                while (floatBuffer.hasRemaining()) {
                    val sample = floatBuffer.get() * volume
                    // Float samples are clamped to -1..1, so 0.8 at volume 1.5 becomes 1.0, and
                    // each sample takes 4 bytes in the limit below.
                    outputFloatBuffer.put(RangeUtils.clamp(sample, -1.0f, 1.0f))
                }
                buffer.limit(outputFloatBuffer.position() * 4)
            }

            else -> {
                // 其他编码格式直接传递
                while (inputBuffer.hasRemaining())
                    buffer.put(inputBuffer.get())
                buffer.flip()
            }
        }

        // Reading through views leaves the input's own position where it was, so it is moved to
        // the limit here to mark the whole buffer as consumed.
        inputBuffer.position(inputBuffer.limit())
        outputBuffer = buffer
    }

    override fun isEnded(): Boolean {
        return inputEnded && !outputBuffer.hasRemaining()
    }

    override fun flush() {
        buffer.clear()
        outputBuffer = AudioProcessor.EMPTY_BUFFER
        inputEnded = false
    }

    override fun isActive(): Boolean {
        return true
    }

    override fun getOutput(): ByteBuffer {
        val output = outputBuffer
        // Swapping in the empty buffer means a second call returns nothing until new input is
        // queued.
        outputBuffer = AudioProcessor.EMPTY_BUFFER
        return output
    }

    override fun configure(inputAudioFormat: AudioFormat): AudioFormat {
        this.inputAudioFormat = inputAudioFormat
        outputAudioFormat = inputAudioFormat
        return inputAudioFormat
    }

    fun getOutputAudioFormat(): AudioFormat = outputAudioFormat


    override fun queueEndOfStream() {
        inputEnded = true
    }

    override fun reset() {
        flush()
        volume = 1.0f
        inputAudioFormat = AudioFormat.NOT_SET
        outputAudioFormat = AudioFormat.NOT_SET
    }

    fun setVolume(value: Float) {
        volume = value
    }
}
