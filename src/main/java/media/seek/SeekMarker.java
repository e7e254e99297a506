package media.seek;

import r1.h0_2;

/**
 * Marker interface with no members; only its annotation matters.
 */
@h0_2
public interface SeekMarker {
}
