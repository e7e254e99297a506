/*
 * Recognizes WebP images and hands reading to a SingleSampleExtractor with the image/webp type.
 * sniff peeks at the input without consuming it: it compares the first four bytes with RIFF_TAG,
 * skips the four-byte size field, and compares the next four bytes with WEBP_TAG. seek, read and
 * init all forward to the delegate.
 */
package app.webp;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.UnstableApi;

/**
 * Extracts WEBP images.
 *
 */
@UnstableApi
public final class WebpExtractor implements Extractor {

  public static final int RIFF_TAG = 0x52494646;
  public static final int WEBP_TAG = 0x57454250;
  public static final int CHUNK_HEADER_SIZE = 4;

  public final ParsableByteArray scratch = new ParsableByteArray(CHUNK_HEADER_SIZE);
  public final SingleSampleExtractor delegate =
      new SingleSampleExtractor(-1, -1, "image/webp");

  @Override
  public void seek(long position, long timeUs) {
    delegate.seek(position, timeUs);
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    scratch.reset(CHUNK_HEADER_SIZE);
    input.peekFully(scratch.getData(), 0, CHUNK_HEADER_SIZE);
    // readUnsignedInt reads the four peeked bytes big-endian, which is the byte order the tag
    // constants use.
    if (scratch.readUnsignedInt() != RIFF_TAG) {
      return false;
    }
    // Skip the RIFF chunk size.
    input.advancePeekPosition(4);

    // Resetting rewinds the scratch buffer so the second tag is read from offset 0.
    scratch.reset(CHUNK_HEADER_SIZE);
    input.peekFully(scratch.getData(), 0, CHUNK_HEADER_SIZE);
    return (scratch.readUnsignedInt() == WEBP_TAG);
  }

  @Override
  public void release() {
    // Do nothing.
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    return delegate.read(input, seekPosition);
  }

  @Override
  public void init(ExtractorOutput output) {
    delegate.init(output);
  }
}
