/*
 * Declares an empty interface, marked internal, with no methods to implement.
 */
package app.webp;

import util.Internal;

@Internal
public interface WebpHints {
}
