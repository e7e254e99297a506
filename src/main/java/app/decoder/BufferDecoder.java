package app.decoder;

import androidx.annotation.Nullable;

import androidx.media3.common.Metadata;

import androidx.media3.common.util.UnstableApi;

/**
 * Decoder to decode entire buffers at one shot.
 */
@UnstableApi
public interface BufferDecoder {

    /**
     * Decodes the input {@link TimedInputBuffer} and returns the corresponding {@link Metadata} or
     * null if the buffer couldn't be decoded.
     *
     * @param timedInputBuffer The buffer to be parsed.
     * @return The decoded {@link Metadata} or null if the buffer couldn't be decoded.
     */
    @Nullable
    Metadata decode(TimedInputBuffer timedInputBuffer);
}
