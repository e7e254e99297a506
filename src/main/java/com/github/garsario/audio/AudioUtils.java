/*
 * Declares an empty final class with no fields or methods.
 */
package com.github.garsario.audio;

public final class AudioUtils {
}
