/*
 * Extends the progress callback with start and end calls, each carrying a float.
 */
package app.thumbnail;

public interface RangeProgressListener extends ProgressListener {

  void onStart(float progress);

  void onEnd(float progress);
}
