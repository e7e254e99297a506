package app.speed;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;
import android.widget.SeekBar;

import c.x_2;

import com.lorretec.media.VideoMetaData;

import jf.d_2;
import jf.e_2;

/**
 * 视频播放器接口
 * **/
public interface VideoPlayer {

    /**
     * Called once before any other method so that the player has its views and source.
     */
    void init(@d_2 Context context, @d_2 TextureView textureView, @d_2 SeekBar seekBar, @d_2 Uri videoUri);
    void setListener(@e_2 PlaybackListener listener);

    @e_2
    VideoMetaData getMetaData();
    boolean isPlaying();
    void release();
    /**
     * Position is in milliseconds. SimpleVideoPlayer clamps it to 0 through the media duration.
     */
    void seekTo(int position);
    /**
     * The fraction is scaled by total duration; 0.5 seeks to the middle.
     */
    void seekToFraction(@x_2(from = 0.0, to = 1.0) float fraction);
    void setPlaybackSpeed(float speed);
    void play();
    void pause();
    /**
     * In SimpleVideoPlayer this toggles, pausing when playing and playing otherwise.
     */
    void resume();
}
