/*
 * Tracks whether a pooled object is currently released, so that use after release can be caught.
 * newInstance picks one of two implementations by the DEBUG constant: one keeps a flag, the other
 * also records a stack trace at release time. setRecycled(true) marks the object released,
 * setRecycled(false) clears the mark, and throwIfRecycled throws IllegalStateException while the
 * mark is set.
 */
package app.pool;

import androidx.annotation.NonNull;

public abstract class StateVerifier {
    public static final boolean DEBUG = false;

    @NonNull
    public static StateVerifier newInstance() {
        // DEBUG is false, so this returns a FlagStateVerifier.
        return DEBUG ? new StackStateVerifier() : new FlagStateVerifier();
    }

    public StateVerifier(){
    }
    public abstract void throwIfRecycled();

    public abstract void setRecycled(boolean isRecycled);

    public static class FlagStateVerifier extends StateVerifier {
        /**
         * Volatile, so a mark set on one thread is seen by a check on another.
         */
        public volatile boolean isReleased;

        @Override
        public void setRecycled(boolean isRecycled) {
            isReleased = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    public static class StackStateVerifier extends StateVerifier {
        public volatile RuntimeException recycledAtStackTraceException;

        @Override
        public void setRecycled(boolean isRecycled) {
            if (isRecycled) {
                // The exception is created here so that it captures the stack of the releasing
                // call, and throwIfRecycled attaches it as the cause.
                recycledAtStackTraceException = new RuntimeException("Released");
            } else {
                recycledAtStackTraceException = null;
            }
        }

        @Override
        public void throwIfRecycled() {
            if (recycledAtStackTraceException != null) {
                throw new IllegalStateException("Already released", recycledAtStackTraceException);
            }
        }
    }
}
