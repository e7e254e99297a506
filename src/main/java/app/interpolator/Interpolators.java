/*
 * Builds animation interpolators from Bezier control points or from a Path. Each public factory
 * forwards its arguments unchanged to the nested class, which constructs a platform
 * PathInterpolator, a class that needs API level 21.
 */
package app.interpolator;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class Interpolators {
    @NonNull
    public static Interpolator createQuadBezier(float controlX,  float controlY) {
        return PathInterpolatorApi21.createQuadBezier(controlX,  controlY);
    }

    @NonNull
    public static Interpolator createCubicBezier(float controlX1, float controlY1, float controlX2, float controlY2) {
        return PathInterpolatorApi21.createCubicBezier(controlX1, controlY1, controlX2, controlY2);
    }

    @NonNull
    public static Interpolator createFromPath(@NonNull Path path) {
        return PathInterpolatorApi21.createFromPath(path);
    }

    /**
     * DoNotInline keeps these calls in their own methods, so the API 21 class references stay
     * inside this API-guarded class after optimization.
     */
    @RequiresApi(21)
    public static class PathInterpolatorApi21 {
        @DoNotInline
        public static Interpolator createQuadBezier(float controlX,  float controlY) {
            return new PathInterpolator(controlX, controlY);
        }

        @DoNotInline
        public static Interpolator createCubicBezier(float controlX1, float controlY1, float controlX2, float controlY2) {
           return  new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        }

        @DoNotInline
        public static Interpolator createFromPath(Path path) {
            return new PathInterpolator(path);
        }

    }
}
