/*
 * Plays a video from a Uri onto a TextureView and keeps a SeekBar and an optional PlaybackListener
 * in step with playback. init must run first: it wires the seek bar, installs the surface
 * listener, reads metadata to size the view and fix the duration, then creates a MediaPlayer and
 * prepares it asynchronously. Until onPrepared sets prepared, seekToFraction, setPlaybackSpeed and
 * resume return without effect. A seek made while paused only sets seekPending, so the next play
 * seeks to the seek bar's position and starts from the seek-complete listener. While playing, a
 * background thread posts progress updates to the handler about every 50 ms and ends itself once
 * playback stops.
 */
package app.speed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorretec.media.Resolution;
import com.lorretec.media.VideoMetaData;

import app.core.AppLogger;

import app.util.MediaFileUtils;

import app.util.UiUtils;

public class SimpleVideoPlayer implements VideoPlayer {
    public static final String TAG = "SimpleVideoPlayer";

    /**
     * Seek bar maximum, so a position is stored in 1% steps of the duration. getProgressFraction
     * and onProgressChanged divide by the literal 100.0f, so changing this value means changing
     * those divisors as well.
     */
    public static final int MAX_PROGRESS = 100;

    public VideoMetaData metaData;
    public PlaybackListener listener;
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public Context context;
    public Uri uri;
    public TextureView textureView;
    public boolean prepared = false;
    /**
     * Taken from the file metadata in setupLayout rather than from MediaPlayer, and compared
     * directly with MediaPlayer positions in milliseconds. Every fraction-to-position conversion
     * and the clamp in seekTo use it.
     */
    public long duration = 0;

    // 是否有跳转操作
    public boolean seekPending = false;

    /**
     * Guards progressThread and the isPlaying check in the progress loop, so that startPlayback
     * never starts a second loop while one is still running.
     */
    public final Object lock = new Object();
    /**
     * Null whenever no progress loop is running; the loop clears it under lock as it exits.
     */
    public Thread progressThread = null;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the player;
     * progress updates are posted here so that seek bar changes happen on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * Installed by play only when a seek is pending, so playback begins after the seek has landed
     * rather than from the old position.
     */
    public final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            startPlayback();
        }
    };

    public SimpleVideoPlayer() {

    }

    /**
     * Reads the position back from the seek bar; for example, progress 37 gives 0.37, and with no
     * seek bar the result is 0. play uses this value as the stored resume position.
     */
    public final float getProgressFraction() {
        if (this.seekBar != null) {
            return this.seekBar.getProgress() * 1.0f / 100.0f;
        } else {
            return 0.0f;
        }
    }

    @Override
    public void init(@NonNull Context context, @NonNull TextureView textureView, @NonNull SeekBar seekBar, @NonNull Uri uri) {
        this.context = context;
        this.textureView = textureView;
        this.uri = uri;
        this.seekBar = seekBar;

        this.seekBar.setMax(MAX_PROGRESS);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress sets the bar from code, which also fires this callback with
                // fromUser false; skipping those calls keeps programmatic updates from triggering
                // seeks.
                if (fromUser) {
                    // For example, a drag to 25 gives 0.25 of the duration.
                    float fraction = progress / 100.0f;

                    // 手动更新播放位置
                    seekToFraction(fraction);

                    // 刷新进度条
                    updateProgress(fraction);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 可选：通常不需要处理开始操作
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 可选：通常不需要处理结束操作
            }
        });

        // setupLayout must run before prepareMediaPlayer so that duration is set before onPrepared
        // and later seeks clamp against it. setupSurface comes first, but it attaches a surface
        // only once a player exists.
        setupSurface();
        setupLayout();
        prepareMediaPlayer();

        // 通知UI改成暂停状态
        notifyPlayingChanged(true);
        // Resets the bar to 0 and reports progress 0 to the listener, if one is set.
        updateProgress(0.0f);
    }

    @Override
    public void setListener(@Nullable PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoMetaData getMetaData() {
        return this.metaData;
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int position) { // 毫秒数
        // Before prepareMediaPlayer or after release there is no player, so the call does nothing.
        if (this.mediaPlayer == null) {
            return;
        }

        // The value is clamped into 0..duration; for example, with a duration of 8000, -20 becomes
        // 0 and 9500 becomes 8000.
        if (position < 0) {
            position = 0;
        }

        if (position > this.duration) {
            position = (int) this.duration;
        }

        // SEEK_CLOSEST, available from API 26, lands on the exact frame. The older overload may
        // stop at a nearby sync frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        } else {
            this.mediaPlayer.seekTo(position);
        }
    }
    @Override
    public void release() {
        // Stops first only if the player is playing. On success the field becomes null, which
        // turns the guarded methods into no-ops and makes the progress loop exit at its next
        // check. An exception is printed and swallowed, and the field then keeps its reference.
        if (this.mediaPlayer != null) {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }

                this.mediaPlayer.release();
                this.mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void seekToFraction(float fraction) {
        // Before onPrepared the player cannot seek, so requests made then are dropped.
        if (this.mediaPlayer == null || !this.prepared) {
            return;
        }

        // 如果在播放，先暂停
        if (this.mediaPlayer.isPlaying()) {
            // A seek made during playback pauses the video and seeks at once; playback stays
            // paused until play is called again.
            pause();
        } else {
            // 标记一下本次要跳转，播放时候需要先跳转
            this.seekPending = true;
        }

        // The cast truncates; for example, a duration of 60000 at fraction 0.5 seeks to 30000.
        int position = (int) (this.duration * fraction);
        seekTo(position);
    }

    @Override
    public void play() {
        Log.d(TAG, "Play start: " + System.currentTimeMillis());
        // With a seek pending, start is delayed until the seek completes. The target is re-read
        // from the seek bar, so the last drag position wins.
        if (this.seekPending) {
            this.mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

            final float progress = getProgressFraction();
            // If less than 1 ms would remain, playback restarts from 0. For example, progress 1.0
            // leaves 0 and seeks to 0, while 0.99 of 60000 leaves 600 and seeks to 59400.
            if ((1-progress) * this.duration < 1) {
                seekTo(0);
            } else {
                seekTo((int) (this.duration * progress));
            }

            this.seekPending = false;
        } else {
            // Cleared so that later seeks, such as the one in resetToStart, do not start playback
            // by themselves.
            this.mediaPlayer.setOnSeekCompleteListener(null);

            startPlayback();
        }
    }

    public void startPlayback() {
        this.mediaPlayer.start();
        notifyPlayingChanged(false);
        // Cleared again so the listener fires once per play request and not on later seeks.
        this.mediaPlayer.setOnSeekCompleteListener(null);
        synchronized(lock) {
            // The check and the assignment sit under the same lock that the exiting loop uses to
            // clear the field, so at most one loop runs at a time.
            if (this.progressThread == null) {
                this.progressThread = new Thread(progressRunnable);
                this.progressThread.start();
            }
        }

        Log.d(TAG, "Play SeekComplete: " + System.currentTimeMillis());

        // Syncs the bar with the actual start position right away; for example, 15000 of 60000
        // gives 0.25. The float comparison against a bar quantised to 1/100 means almost any
        // position triggers an update.
        final float newProgress = (this.mediaPlayer.getCurrentPosition() * 1.0f / this.duration);
        if ( newProgress != getProgressFraction()) {
            updateProgress(newProgress);
        }
    }

    @Override
    public void pause() {
        // There is no null or prepared check here, so a player must already exist.
        this.mediaPlayer.pause();
        notifyPlayingChanged(true);
    }

    public void pauseIfPlaying() {
        // Same precondition as pause: the player must exist.
        if (this.mediaPlayer.isPlaying()) {
            pause();
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // Speed changes are ignored until the player is prepared.
        if (this.mediaPlayer == null || !this.prepared) {
            return;
        }

        try {
            // 保存播放状态
            boolean wasPlaying = this.mediaPlayer.isPlaying();
            // 设置倍速
            this.mediaPlayer.setPlaybackParams(this.mediaPlayer.getPlaybackParams().setSpeed(speed));

            // Setting a non-zero speed on a paused MediaPlayer starts it, so this pause restores
            // the state the user had.
            if (!wasPlaying && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
        } catch (Exception e) {
            // Any failure is printed and ignored, and the previous speed stays in effect.
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        if (this.mediaPlayer == null || !this.prepared) {
            return;
        }

        // Toggles the state: a playing video is paused, and otherwise play runs, honouring any
        // pending seek.
        if (this.mediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public final void updateProgress(float progress) {
        if (this.seekBar != null) {
            // The fraction is rounded to the nearest bar step, so 0.256 sets 26. The listener
            // still receives the unrounded fraction, and it is notified only when a seek bar
            // exists.
            this.seekBar.setProgress(Math.round(MAX_PROGRESS * progress));
            if (this.listener != null) {
                this.listener.onProgress(progress, duration);
            }
        }
    }

    public final void notifyPlayingChanged(boolean isPause) {
        if (this.listener != null) {
            this.listener.onPlayingChanged(isPause);
        }
    }

    public final void prepareMediaPlayer() {
        // Each call creates a new player. prepareAsync returns at once, and readiness arrives
        // later through onPrepared.
        this.mediaPlayer = new MediaPlayer();

        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Posted through the view so that resetToStart, which touches the seek bar, runs
                // on the UI thread.
                textureView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetToStart();
                    }
                });
            }
        });

        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Unblocks seekToFraction, setPlaybackSpeed and resume.
                prepared = true;
                // duration * 0 is always 0, so this positions the prepared player at the start
                // while it stays paused.
                seekTo((int) (duration * 0.0f));
            }
        });

        try {
            // A failure in setDataSource or prepareAsync is printed only; prepared then stays
            // false and the guarded methods remain no-ops.
            this.mediaPlayer.setDataSource(this.context, this.uri);
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupSurface() {
        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The surface is attached only if the player has already been created and the
                // view's texture is usable.
                if (textureView != null && textureView.isAvailable() && mediaPlayer != null) {
                    try {
                        // 设置输出到Surface
                        Surface s = new Surface(textureView.getSurfaceTexture());
                        mediaPlayer.setSurface(s);

                        // If preparation has already finished, the player re-seeks to the start
                        // once output has a surface.
                        if (prepared) {
                            seekTo((int) (duration * 0.0f));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mediaPlayer != null) {
                    // Output is detached from the surface. Returning true lets the TextureView
                    // release its SurfaceTexture itself.
                    mediaPlayer.setDisplay(null);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    public final void setupLayout() {
        // Metadata is read synchronously on the calling thread; duration comes from here, not from
        // the player.
        this.metaData = MediaFileUtils.getVideoMetaData(this.context, this.uri);
        this.duration = metaData.getDuration();

        final ViewParent viewParent = textureView.getParent();
        // Resizing happens only under a FrameLayout parent. The listener stays registered and
        // re-runs on every layout pass of that parent.
        if (viewParent instanceof  FrameLayout) {
            ViewTreeObserver vto = ((FrameLayout) viewParent).getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int dstw = ((FrameLayout) viewParent).getWidth();
                    int dsth = ((FrameLayout) viewParent).getHeight();

                    Resolution resolution = metaData.getResolution();
                    // Returns the fitted size as width at index 0 and height at index 1. A null
                    // result is logged, and the view keeps its current size.
                    int[] matrixSize = UiUtils.INSTANCE.scaleToFit(resolution.getWidthValue(), resolution.getHeightValue(), dstw, dsth);
                    if (matrixSize == null) {
                        AppLogger.error("initViewMetaInfo failed.");
                        return;
                    }

                    float w = matrixSize[0];
                    float h = matrixSize[1];

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
                    // Setting the same size again would ask for another layout pass, and so on without end.
                    if (params.width == (int) w && params.height == (int) h) {
                        return;
                    }
                    params.width = (int) w;
                    params.height = (int) h;
                    // Centres the letterboxed view inside the parent.
                    params.gravity = Gravity.CENTER;
                    textureView.setLayoutParams(params);
                }
            });
        }
    }

    public final void resetToStart() {
        // Marks the UI as paused and rewinds the bar and the player to 0 without pausing the
        // player itself. It does not set seekPending, so the next play starts directly from
        // position 0.
        notifyPlayingChanged(true);
        updateProgress(0);
        try {
            seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread created in startPlayback. It polls isPlaying under lock about
     * every 50 ms, posts a UI update on each pass, and ends once the player is missing or stopped.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                boolean isRunning = false;
                synchronized(lock) {
                    try {
                        // isPlaying can throw when the player is in an error state; any exception
                        // counts as not playing.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            isRunning = true;
                        }
                    } catch (Exception e) {
                        // nop
                    }
                }

                if (!isRunning) {
                    break;
                }

                // The posted task re-checks the player, because it may have been paused or
                // released before the handler runs the task.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 安全检查
                        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                            return;
                        }

                        float realDuration =  duration * 1.0f;
                        float realCurrent = mediaPlayer.getCurrentPosition() * 1.0f;

                        // For example, a position of 30000 in a 60000 duration gives 0.5.
                        float newProgress = (realCurrent / duration);
                        if (newProgress != getProgressFraction()) {
                            updateProgress(newProgress);
                        }

                        // Once the position reaches the metadata duration, the player is paused
                        // and rewound, in addition to the onCompletion path.
                        if (mediaPlayer.getCurrentPosition() >= realDuration) { // 播放完毕，重新开始
                            try {
                                pause();
                                resetToStart();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                try {
                    // Interval of 50 ms. An interrupt is printed and the loop keeps polling.
                    Thread.sleep(100 / 2); // 每0.05秒更新一次
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            synchronized(lock) {
                // Cleared under lock so that the next startPlayback can start a fresh loop.
                progressThread = null;
            }
        }
    };
}
