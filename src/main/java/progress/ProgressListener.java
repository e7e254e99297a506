package progress;

/** Told how far a long read has come, as a fraction 0..1; returning false asks it to stop. */
public interface ProgressListener {
    boolean onProgress(float fraction);
}
