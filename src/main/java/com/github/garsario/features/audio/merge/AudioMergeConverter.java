/*
 * Merges a list of audio files into one through AudioMergeHelper, writing into a cache directory.
 * It then copies the merged file into the media store and reports either its Uri or an error
 * message as a ConvertResult. Progress from the helper, given as a fraction, is turned into a
 * 0–100 integer before it reaches the caller's callback. The cache directory is deleted once the
 * result is known, whether the merge succeeded or not.
 */
package com.github.garsario.features.audio.merge;

import android.content.Context;
import android.net.Uri;

import app.core.AppLogger;
import app.core.FileUtils;
import app.files.CacheFiles;
import androidx.core.math.MathUtils;

import kotlin.jvm.functions.Function1;

import com.github.garsario.features.processing.ConvertResult;
import com.github.garsario.features.processing.MediaConverter;

import java.io.File;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class AudioMergeConverter implements MediaConverter<AudioMergeParams> {

    /**
     * Converts a fraction to a clamped percent, e.g. 0.456 → 45 (truncated), 1.2 → 120 → 100, and
     * -0.1 → 0.
     */
    public static final Unit reportProgress(Function1<? super Integer, Unit> onProgress, float progress) {
        onProgress.invoke(MathUtils.clamp((int) (progress * 100), 0, 100));
        return Unit.INSTANCE;
    }

    public @Nullable Object convert(
            @NonNull Context context,
            @NonNull AudioMergeParams params,
            @NonNull Function1<? super Integer, Unit> onProgress,
            @NonNull Continuation<? super ConvertResult> continuation
    ) {
        // An empty list fails at once, before any helper or cache directory is created, so there
        // is nothing to clean up.
        if (params.getItems().isEmpty()) {
            return ConvertResult.Companion.failure("No audio files provided");
        }

        AppLogger.debug("AudioMergeConverter: starting merge with " + params.getItems().size() + " audio files");

        final String cacheDir;

        final AudioMergeHelper helper = new AudioMergeHelper(context);

        // Merge into the cache directory first, then save the result to the gallery
        AudioMergeHelper.MergeResult result = helper.mergeItems(
                params.getItems(),
                params.getOutputFileName(),
                progress -> reportProgress(onProgress, progress)
        );
        // Taken from the result so the directory can be deleted below on both the success and
        // failure paths.
        cacheDir = result.getCacheDirPath();

        ConvertResult outputFile;
        // The merge counts as successful only if the helper reports success and also gives a
        // non-null output path.
        if (!result.getSuccess() || result.getOutputPath() == null) {
            final String errorMsg = result.getError();
            final String finalErrorMsg = errorMsg != null ? errorMsg : "Unknown error";
            AppLogger.error("AudioMergeConverter: merge failed - " + finalErrorMsg);
            outputFile = ConvertResult.Companion.failure(finalErrorMsg);
        } else {
            // The gallery entry uses the cached file's own name, not params.getOutputFileName().
            final Uri uri = FileUtils.saveFileToMediaStore(
                    context.getContentResolver(),
                    new File(result.getOutputPath()),
                    params.getOutputFolderPath(),
                    new File(result.getOutputPath()).getName()
            );
            AppLogger.debug("AudioMergeConverter: merge success, output = " + result.getOutputPath());
            // A merge that worked still ends in failure if the media store insert gives no Uri.
            if (uri == null) {
                outputFile = ConvertResult.Companion.failure("save audio to gallery failed.");
            } else {
                AppLogger.debug("AudioMergeConverter: save success, output = " + (params.getOutputFolderPath() + "/" + params.getOutputFileName()));
                outputFile = ConvertResult.Companion.success(uri, "audio/*");
            }
        }

        // Runs only after the media store save, so the cached output still exists while it is
        // being written there.
        CacheFiles.INSTANCE.deleteDirectoryAt(cacheDir);

        return outputFile;
    }

}
