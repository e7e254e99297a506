/*
 * Callbacks through which a video player reports playback progress and play/pause changes.
 */
package app.speed;

public interface PlaybackListener {
    void onProgress(float progress, long duration);
    void onPlayingChanged(boolean isPaused);
}
