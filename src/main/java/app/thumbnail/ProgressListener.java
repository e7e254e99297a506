/*
 * Declares one callback that receives a float progress value.
 */
package app.thumbnail;

public interface ProgressListener {

  void onProgress(float progress);
}
