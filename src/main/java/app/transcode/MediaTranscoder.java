/*
 * Declares one operation that converts media at a Uri into an output file and reports through a
 * callback taking a Boolean and a String.
 */
package app.transcode;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface MediaTranscoder {
    void transcode(
            @NotNull Context context,
            @NotNull Uri inputUri,
            @NotNull File outputFile,
            int buffer,
            int growEndPaddingMs,
            @NotNull Function2<? super java.lang.Boolean, ? super java.lang.String, Unit> callback
    );
}
