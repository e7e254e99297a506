/*
 * Holds string column-name constants for source Uri, target Uri, data path and Uri, plus a single
 * instance that the private constructor keeps as the only one.
 */
package com.github.garsario.video;

import androidx.annotation.NonNull;

public final class ContentColumns {

    @NonNull public static final String URI_SRC = "_uri_src";
    @NonNull public static final String URI_TARGET = "_uri_target";

    @NonNull public static final String DATA = "_data";

    @NonNull public static final String URI = "_uri";

    @NonNull public static final ContentColumns INSTANCE = new ContentColumns();

    private ContentColumns() {
    }

}
