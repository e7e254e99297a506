package app.decoder;

import androidx.media3.decoder.DecoderInputBuffer;

import androidx.media3.common.util.UnstableApi;

/**
 * Decoder input buffer that also carries a sample time.
 */
@UnstableApi
public final class TimedInputBuffer extends DecoderInputBuffer {
  /**
   * Not set by the constructor, so it starts at 0.
   */
  public long timeUs;
  /** Creates a new instance for storing samples. */
  public TimedInputBuffer() {
    super(1);
  }
}
