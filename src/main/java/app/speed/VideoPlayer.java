/*
 * Contract for a video player bound to a TextureView and SeekBar. init supplies the views and
 * source; seek, speed and play/pause calls then drive playback, and a PlaybackListener receives
 * progress and state changes.
 */
package app.speed;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;
import android.widget.SeekBar;

import androidx.annotation.FloatRange;

import com.lorretec.media.VideoMetaData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 视频播放器接口
 * **/
public interface VideoPlayer {

    void init(@NotNull Context context, @NotNull TextureView textureView, @NotNull SeekBar seekBar, @NotNull Uri videoUri);
    void setListener(@Nullable PlaybackListener listener);

    @Nullable
    VideoMetaData getMetaData();
    boolean isPlaying();
    void release();
    void seekTo(int position);
    /**
     * Fraction of the total duration, from 0 to 1.
     */
    void seekToFraction(@FloatRange(from = 0.0, to = 1.0) float fraction);
    void setPlaybackSpeed(float speed);
    void play();
    void pause();
    void resume();
}
