package com.github.garsario.audio.trim;

/**
 * Receives progress updates and a completion notice.
 */
public interface ProgressListener {
	/**
	 * Distinct from progress.ProgressListener, which WaveformLoader2 imports and implements.
	 */
	void onProgress(float progress);
	void onFinished(boolean complete);
}
