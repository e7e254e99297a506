/*
 * Declares a source-only marker allowed repeatedly on classes and properties.
 */
package app.marker

@Repeatable
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
annotation class RepeatableMarker
