/*
 * Loads one thumbnail in the background: decodes the frame at a time worked out from the request's
 * interval and start, center-crops it to the request's width and height, and then hands the result
 * to its loader on the main thread. The loader is held weakly, so a pending task doesn't keep it
 * alive, and a cancelled task or a lost loader drops the result.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import app.core.AppLogger;

import java.lang.ref.WeakReference;

public class ThumbnailTask extends AsyncTask<Integer, Integer, Bitmap> {

  public final MediaMetadataRetriever retriever;
  public final ThumbnailRequest request;
  public final WeakReference<DefaultThumbnailLoader> owner;
  public int frameIndex = 0;

  public ThumbnailTask(
      DefaultThumbnailLoader owner,
      MediaMetadataRetriever retriever,
      ThumbnailRequest request) {
    this.retriever = retriever;
    this.request = request;
    this.owner = new WeakReference<>(owner);
  }

  @Override
  public Bitmap doInBackground(Integer... frames) {
    frameIndex = frames[0];
    if (isCancelled()) {
      return null;
    }

    Bitmap bitmap = null;
    try {
      // Frame time in microseconds; for example, intervalMs 500, frameIndex 3 and startTimeUs 0
      // give 1,500,000.
      long frame = (request.intervalMs * frameIndex * 1000L) + request.startTimeUs;
      // OPTION_CLOSEST_SYNC returns the sync frame nearest the time, which may not be the exact
      // frame.
      bitmap = retriever.getFrameAtTime(frame, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    } catch (Exception e) {
      return null;
    }

    try {
      if (isCancelled()) {
        return null;
      }

      if(bitmap==null){
        return null;
      }

      int dstWidth = request.width;
      int dstHeight = request.height;
      Bitmap reScaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, bitmap.getConfig());
      Canvas canvas = new Canvas(reScaledBitmap);

      float widthRatio = (float) dstWidth / bitmap.getWidth();
      float heightRatio = (float) dstHeight / bitmap.getHeight();
      // Takes the larger ratio so the scaled frame covers the destination on both axes; for
      // example, 1920x1080 into 160x160 gives ratio of about 0.148, a scaled size of 284x160, and
      // a left edge at -62, so 62 pixels are cut from each side.
      float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;

      // Center-crop the frame into the destination size.
      int scaledWidth = (int) (bitmap.getWidth() * ratio);
      int scaledHeight = (int) (bitmap.getHeight() * ratio);
      Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      RectF destRect = new RectF((dstWidth - scaledWidth) / 2f,
              (dstHeight - scaledHeight) / 2f,
              (dstWidth + scaledWidth) / 2f, (dstHeight + scaledHeight) / 2f);

      canvas.drawBitmap(bitmap, src, destRect, null);
      // The source frame is recycled once drawn, and only the rescaled copy is returned.
      bitmap.recycle();
      bitmap = reScaledBitmap;
      try {
        AppLogger.debug(
            "destRect: " + destRect.toShortString() + " bitmap w: " + bitmap.getWidth() + " h:"
                + bitmap.getHeight());
      } catch (Exception e1) {

      }
    } catch (Exception e) {
      return bitmap;
    }
    return bitmap;
  }

  @Override
  public void onPostExecute(Bitmap bitmap) {
    if (isCancelled()) {
      return;
    }

    DefaultThumbnailLoader t = owner.get();
    if (t != null) {
      // frameIndex was set in doInBackground from the index passed at execution.
      t.onFrameReady(bitmap, frameIndex, request.totalFrames);
    }
  }
}
