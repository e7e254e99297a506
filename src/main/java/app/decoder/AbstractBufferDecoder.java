package app.decoder;

import androidx.annotation.Nullable;

import androidx.media3.common.Metadata;

import java.nio.ByteBuffer;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public abstract class AbstractBufferDecoder implements BufferDecoder {

  @Nullable
  @Override
  public final Metadata decode(TimedInputBuffer buffer) {
    ByteBuffer data = Assertions.checkNotNull(buffer.data);
    // Subclasses can index data.array() directly from 0 because data must be at position 0, be
    // array-backed and have offset 0. Otherwise checkArgument throws.
    Assertions.checkArgument(data.position() == 0 && data.hasArray() && data.arrayOffset() == 0);
    return decodeBuffer(buffer, data);
  }

  /**
   * Decodes the specified {@link TimedInputBuffer} and returns the corresponding {@link Metadata} or
   * null if the buffer couldn't be decoded.
   *
   * <p>The buffer data has position 0, is backed by an array and has an array offset of 0.
   *
   * @param buffer The buffer to be parsed.
   * @param data The buffer data to be parsed.
   * @return The decoded {@link Metadata} or null if the buffer couldn't be decoded.
   */
  @Nullable
  public abstract Metadata decodeBuffer(TimedInputBuffer buffer, ByteBuffer data);
}
