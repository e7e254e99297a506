package app.thumbnail;

/**
 * Which frames to load and at what size: totalFrames frames, intervalMs apart from startTimeUs,
 * each scaled and cropped to width by height pixels.
 */
public class ThumbnailRequest {
  public final int width;
  public final int height;
  public final long intervalMs;
  public final long startTimeUs;
  public final int totalFrames;

  public ThumbnailRequest(int width, int height, long intervalMs, long startTimeUs, int totalFrames) {
    this.width = width;
    this.height = height;
    this.intervalMs = intervalMs;
    this.startTimeUs = startTimeUs;
    this.totalFrames = totalFrames;
  }
}
