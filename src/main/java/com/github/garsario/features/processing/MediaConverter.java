/*
 * Common contract for media converters that take a parameter object of type P, report integer
 * progress, and produce a ConvertResult.
 */
package com.github.garsario.features.processing;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface MediaConverter<P> {

    /**
     * This is how a Kotlin suspend function looks from Java: the Continuation receives the result,
     * and the return value is either the result or a suspension marker.
     */
    @Nullable Object convert(
            @NonNull Context context,
            P params,
            @NonNull Function1<? super Integer, Unit> onProgress,
            @NonNull Continuation<? super ConvertResult> continuation
    );

}
