package util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type as internal to the app: not meant for use outside the package that declares it.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Internal {
}
