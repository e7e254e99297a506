/*
 * Declares a final class with no fields or methods.
 */
package com.github.garsario.common.widget;

public final class WidgetUtils {
}
