/*
 * Defines the contract for a player of merge items shown in TextureViews. It covers playback
 * control, seeking, volume, output size, and nullable callbacks for progress, time updates,
 * playing state and errors, each with a getter. DefaultImpls adds a static helper that calls
 * setPlayMode with its default argument.
 */
package app.cyridor;

import android.view.TextureView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.github.garsario.features.video.merge2.CyriDorItem;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.Unit;

public interface VideoPlayer {

    boolean isPlaying();

    void setPlayMode(boolean enabled);

    void setItems(@NotNull List<CyriDorItem> items);

    void setVolume(int value);

    void setTextureViews(@NotNull List<? extends TextureView> textureView);

    void setSize(int width, int height);

    void reset();

    void play();

    void pause();

    void seekTo(long timeMs);

    void toggle();

    void resume();

    void setProgressListener(@Nullable Function1<? super Integer, Unit> progressListener);

    int getPlaybackState();

    @Nullable
    Function1<Integer, Unit> getProgressListener();

    long getCurrentPosition();

    long getDuration();

    void setTimeUpdateListener(
            @Nullable Function3<? super Long, ? super Long, ? super Long, Unit> timeUpdateListener);

    @Nullable
    Function3<Long, Long, Long, Unit> getTimeUpdateListener();

    void setPlayingListener(@Nullable Function1<? super Boolean, Unit> playingListener);

    @Nullable
    Function1<Boolean, Unit> getPlayingListener();

    void setErrorListener(@Nullable Function1<? super Exception, Unit> errorListener);

    @Nullable
    Function1<Exception, Unit> getErrorListener();


    /**
     * A static bridge for callers that leave out setPlayMode's argument; it fills in the default
     * and forwards the call to the given player.
     */
    final class DefaultImpls {
        // Bit 0 of the mask means the caller left "enabled" at its default of true.
        public static void setPlayMode$default(VideoPlayer videoPlayer, boolean enabled,
                int mask, Object marker) {
            // Only a null marker is accepted; any other marker is rejected before the player is
            // called.
            if (marker != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: setPlayMode");
            }
            // For example, mask 1 forces true whatever value was passed, while mask 0 keeps the
            // value passed.
            if ((mask & 1) != 0) {
                enabled = true;
            }
            videoPlayer.setPlayMode(enabled);
        }
    }
}
