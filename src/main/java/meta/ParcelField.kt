package meta

/** Marks a field that is written to and read from a Parcel. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ParcelField
