/*
 * Declares a final class with no fields or methods.
 */
package com.github.garsario.features.audio.merge;

public final class AudioMergeUtils {
}
