/*
 * Extracts spaced video frames as thumbnails through a MediaMetadataRetriever. setDataSource opens
 * the source and reads its duration. requestFrames with index 0 stores the request and clears
 * earlier bitmaps; a later index reuses the stored request, so nothing runs until index 0 has been
 * requested. Each call starts a ThumbnailTask on the thread pool, and its result returns through
 * onFrameReady, which appends the bitmap and notifies the listener.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppLogger;

import java.util.ArrayList;

public class DefaultThumbnailLoader implements ThumbnailLoader2 {

  public static final Object LOCK = new Object();
  public ThumbnailListener listener;
  public MediaMetadataRetriever retriever;
  public final ArrayList<Bitmap> thumbnails = new ArrayList<>();

  public long duration;

  public void setListener(@NonNull ThumbnailListener listener) {
    this.listener = listener;
  }

  public void setDataSource(@NonNull Context context, Uri uri) {
    // Releases any earlier retriever first, so switching sources doesn't leave the old one open.
    destroy();
    this.duration = 0;
    this.retriever = new MediaMetadataRetriever();
    try {
      this.retriever.setDataSource(context, uri);
    } catch (Exception e) {
      AppLogger.error(e.getLocalizedMessage());
      // On open failure the retriever is released and nulled, so isReady is false and
      // requestFrames returns early.
      destroy();
      return;
    }
    try {
      // A failure here is only logged. A missing duration makes parseLong throw, and duration then
      // stays 0.
      this.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    } catch (Exception e) {
      AppLogger.error(e.getLocalizedMessage());
    }
  }

  public int getFrameCount() {
    if (request == null) {
      return 0;
    }
    return request.totalFrames;
  }

  public void clear() {
    for (Bitmap bitmap : thumbnails) {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    thumbnails.clear();
    if (task != null) {
      task.cancel(true);
      task = null;
    }
  }

  @NonNull
  public ArrayList<Bitmap> getThumbnails() {
    return thumbnails;
  }

  /**
   * Release the metadata retriever.
   */
  public void destroy() {
    // LOCK is static, so release calls from all loader instances are serialized together.
    synchronized (LOCK) {
      try {
        if (retriever != null) {
          retriever.release();
          retriever = null;
        }
      } catch (Exception e) {
        // do nothing
      }
    }
  }

  public void onFrameReady(Bitmap bitmap, int index, int total) {
    // Bitmaps are appended in arrival order; the frame index goes only to the listener.
    thumbnails.add(bitmap);
    if (listener != null) {
      listener.onThumbnailLoaded(index, total);
    }
  }

  public ThumbnailTask task;
  public ThumbnailRequest request = null;

  public void requestFrames(int index, @Nullable ThumbnailRequest request) {

    if (retriever == null) {
      return;
    }
    if (index == 0) {
      thumbnails.clear();
      this.request = request;
    }
    if (this.request == null) {
      return;
    }
    // The field keeps only the latest task, so clear cancels only that one.
    task = new ThumbnailTask(this, retriever, this.request);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index, null, null);
  }

  public boolean isIdle() {
    return thumbnails.isEmpty() && task == null;
  }

  @Override
  public long getDuration() {
    return duration;
  }

  @Override
  public boolean isReady() {
    // Needs a positive duration; if duration parsing failed, it stays 0 and this is false.
    return duration > 0 && retriever != null;
  }
}
