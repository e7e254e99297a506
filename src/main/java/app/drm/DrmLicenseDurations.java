package app.drm;

import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.drm.DrmSession;

import java.util.Map;

import androidx.media3.common.util.UnstableApi;

/** Defines constants for keys that may be present in {@link DrmSession#queryKeyStatus()}. */
@UnstableApi
public final class DrmLicenseDurations {

  /** Key for the current remaining license duration. */
  public static final String LICENSE_DURATION_REMAINING = "LicenseDurationRemaining";

  /** Key for the current remaining playback duration. */
  public static final String PLAYBACK_DURATION_REMAINING = "PlaybackDurationRemaining";

  /**
   * Returns the parsed value for key, or -9223372036854775807L (Long.MIN_VALUE + 1) when the map
   * is null, the key is absent, or the value is not a decimal long such as "abc".
   */
  public static long parseLongOrDefault(Map<String, String> map, String key) {
    if (map != null) {
      try {
        @Nullable String value = map.get(key);
        if (value != null) {
          return Long.parseLong(value);
        }
      } catch (NumberFormatException ignored){

      }
    }
    // Unset time value.
    return -9223372036854775807L;
  }


  /**
   * Returns remaining durations.
   *
   * @param drmSession DRM session.
   * @return Pair of the current remaining license duration and the remaining playback duration. If
   *     license duration and remaining playback are not available or cannot be parsed, they are
   *     represented by {@code -9223372036854775807L}.
   */
  @Nullable
  public static Pair<Long, Long> getRemainingDurations(DrmSession drmSession) {
    Map<String, String> map = drmSession.queryKeyStatus();
    // A null status map gives null, not a pair of unset values.
    if (map == null) {
      return null;
    }
    return new Pair<>(
        /* first= */ parseLongOrDefault(map, LICENSE_DURATION_REMAINING),
        /* second= */ parseLongOrDefault(map, PLAYBACK_DURATION_REMAINING));
  }
}
