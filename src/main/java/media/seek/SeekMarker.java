/*
 * Declares no members and serves only as a type that classes can implement.
 */
package media.seek;

import androidx.media3.common.util.UnstableApi;

@UnstableApi
public interface SeekMarker {
}
