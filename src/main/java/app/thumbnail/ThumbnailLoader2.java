/*
 * Declares the thumbnail loader contract: set a listener and data source, then read the loaded
 * bitmaps, frame count, duration and readiness; clear frees the loaded resources and destroy
 * releases the source.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public interface ThumbnailLoader2 {

  void setListener(@NonNull ThumbnailListener listener);

  void setDataSource(@NonNull Context context, Uri uri);

  int getFrameCount();

  /**
   * Clear all loaded resources.
   */
  void clear();

  @NonNull
  ArrayList<Bitmap> getThumbnails();

  /**
   * Release the underlying media source.
   */
  void destroy();

  long getDuration();

  boolean isReady();
}
