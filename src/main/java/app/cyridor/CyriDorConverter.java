/*
 * Merges two or more videos into one MP4 and saves it to the device gallery, reporting progress as
 * a percentage from 0 to 100. convert checks the item count and the output size, then picks a
 * sequential merge or a shared-frame merge based on the style. It copies the merged file into
 * MediaStore and then deletes the merge's cache directory, whether or not the merge succeeded.
 */
package app.cyridor;

import android.content.Context;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.github.garsario.features.processing.ConvertResult;
import com.github.garsario.features.processing.MediaConverter;
import com.github.garsario.features.video.merge2.CyriDorParams;
import com.github.garsario.features.video.merge2.MergeStyle;

import java.io.File;

import app.core.AppLogger;
import app.core.FileUtils;
import app.files.CacheFiles;
import androidx.core.math.MathUtils;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CyriDorConverter implements MediaConverter<CyriDorParams> {

    /**
     * Adapts the helper's float progress to the Function1 callback and returns Unit so that it
     * fits a Kotlin lambda type.
     */
    private static Unit reportProgress(Function1<? super Integer, Unit> onProgress,
            float progress) {
        // Converts a fraction to a clamped percentage by truncating rather than rounding: 0.379
        // gives 37, 1.2 gives 100, and -0.1 gives 0.
        onProgress.invoke(MathUtils.clamp((int) (progress * 100), 0, 100));
        return Unit.INSTANCE;
    }

    @Nullable
    @Override
    public Object convert(@NotNull Context context,
            @NotNull CyriDorParams params,
            @NotNull Function1<? super Integer, Unit> onProgress,
            @NotNull Continuation<? super ConvertResult> $completion) {
        // Both checks run before any merge starts or any cache is cleaned up, so a rejected
        // request returns a failure result and has no side effects.
        if (params.getItems().size() < 2) {
            return ConvertResult.Companion.failure("At least 2 videos required");
        }
        if (params.getOutputWidth() <= 0 || params.getOutputHeight() <= 0) {
            return ConvertResult.Companion.failure("Invalid output resolution");
        }
        AppLogger.debug(
                "CyriDorConverter: starting merge with " + params.getItems().size() + " videos");
        AppLogger.debug("CyriDorConverter: output size = " + params.getOutputWidth() + "x"
                + params.getOutputHeight());
        // Side by side and stacked clips share one frame; the others play one after another.
        MergeVideoHelper.MergeResult result = params.getStyle() == MergeStyle.SEQUENTIAL
                ? (new MergeVideoHelper(context)).mergeSequential(
                params.getItems(),
                params.getOutputWidth(),
                params.getOutputHeight(),
                params.getOutputFileName(),
                progress -> reportProgress(onProgress, (float) progress))
                : (new MergeVideoHelper(context)).mergeVideos(
                params.getItems(),
                params.getStyle() == MergeStyle.VERTICAL,
                params.getOutputWidth(),
                params.getOutputHeight(),
                params.getOutputFileName(),
                progress -> reportProgress(onProgress, (float) progress));

        ConvertResult convertResult;
        // A null success flag alone does not count as failure; only an explicit false or a missing
        // output path does.
        if (Boolean.FALSE.equals(result.getSuccess()) || result.getOutputPath() == null) {
            String error = result.getError();
            String finalError = error != null ? error : "Unknown error";
            AppLogger.error("CyriDorConverter: merge failed - " + finalError);
            convertResult = ConvertResult.Companion.failure(finalError);
        } else {
            // The merged file is handed to MediaStore under its own file name and placed in the
            // requested output folder.
            File savedVideo = new File(result.getOutputPath());
            Uri outputUri = FileUtils.saveFileToMediaStore(
                    context.getContentResolver(), savedVideo, params.getOutputFolderPath(),
                    savedVideo.getName());
            AppLogger.debug(
                    "CyriDorConverter: merge success, output = " + result.getOutputPath());
            // A null Uri from the gallery save turns a completed merge into a failure result;
            // otherwise the result is the Uri with the video/mp4 type.
            convertResult = outputUri == null
                    ? ConvertResult.Companion.failure("save video to gallery failed.")
                    : ConvertResult.Companion.success(outputUri, "video/mp4");
        }
        // This runs after both branches, so the cache directory reported by the merge is removed
        // on failure as well as on success.
        CacheFiles.INSTANCE.deleteDirectoryAt(result.getCacheDirPath());
        return convertResult;
    }
}
