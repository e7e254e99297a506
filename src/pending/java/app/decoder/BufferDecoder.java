package app.decoder;

import androidx.annotation.Nullable;

import common.DecodedData;

import androidx.media3.common.util.UnstableApi;

/**
 * Decoder to decode entire buffers at one shot.
 */
@UnstableApi
public interface BufferDecoder {

    /**
     * Decodes the input {@link TimedInputBuffer} and returns the corresponding {@link DecodedData} or
     * null if the buffer couldn't be decoded.
     *
     * @param timedInputBuffer The buffer to be parsed.
     * @return The decoded {@link DecodedData} or null if the buffer couldn't be decoded.
     */
    @Nullable
    DecodedData decode(TimedInputBuffer timedInputBuffer);
}
