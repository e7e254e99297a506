/*
 * Keeps at most one Animator so that a new one can replace it after the old one is cancelled;
 * clear drops the reference without cancelling.
 */
package app.animation;

import android.animation.Animator;

import androidx.annotation.Nullable;

public class AnimatorHolder {
    @Nullable
    public Animator animator;

    public void replace(Animator newAnimator) {
        cancel();
        this.animator = newAnimator;
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void clear() {
        animator = null;
    }
}
