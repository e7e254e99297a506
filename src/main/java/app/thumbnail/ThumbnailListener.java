package app.thumbnail;

/**
 * Provides an interface to listen for individual thumbnails' load status.
 */
public interface ThumbnailListener {

  /**
   * index is the frame just loaded, and total is the request's totalFrames.
   */
  void onThumbnailLoaded(int index, int total);
}
