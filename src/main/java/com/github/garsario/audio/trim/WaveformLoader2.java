/*
 * Builds WaveData (per-frame gains plus sample rate, frame size and duration) for an audio Uri.
 * loadWaveform first reads the container duration with MediaMetadataRetriever, then decodes with
 * CheapSoundFile. If that yields null or invalid data, or throws, it retries with SoundFileHelper.
 * Each result goes through logGainRange and isValidFrameData before a WaveData is built, and other
 * failures end in null.
 */
package com.github.garsario.audio.trim;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.garsario.audio.trim.audiocut.soundfile.SoundFileHelper;
import com.github.garsario.audio.trim.waveform.soundfile.CheapSoundFile;

import app.core.AppLogger;
import app.files.FilenameWrapper;

import java.io.IOException;

import progress.ProgressListener;

import wave.WaveData;

public class WaveformLoader2 {
	public long cachedDuration;
	/**
	 * True only when every count is positive and the gain array is non-empty.
	 */
	public final boolean isValidFrameData(int sampleRate, int samplesPerFrame, int frameCount, int[] gain) {
		return sampleRate > 0 && samplesPerFrame > 0 && frameCount > 0 && gain != null && gain.length > 0;
	}

	/**
	 * Logs the sizes and the minimum and maximum gain; it reads gain[0] directly, so it needs a
	 * non-empty array, and a throw here is caught in loadWaveform.
	 */
	public final void logGainRange(int sampleRate, int samplesPerFrame, int frameCount, int[] gain) {
		AppLogger.debug("音频数据：numFrames= " + frameCount +", frameGains= " + gain.length + ", sampleRate= " + sampleRate + ", samplesPerFrame= " + samplesPerFrame);
		int maxVal = 0;
		int minVal = 0;
		maxVal = minVal = gain[0];
		for (int i = 1; i < gain.length; i++) {
			int value = gain[i];
			if (value > maxVal) maxVal = value;
			if (value < minVal) minVal = value;
		}
		AppLogger.debug("音频最大值：" + maxVal + " 最小值：" + minVal);
	}
	@Nullable
	public WaveData loadWaveform(Activity activity, Uri uri, @NonNull String filename, long totalDuration) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		// Returns true on every call, whatever the fraction.
		ProgressListener progressListener = new ProgressListener() {
			@Override
			public boolean onProgress(float fraction) {
				long endTime = System.currentTimeMillis();
				return true;
			}
		};
		// Extension hint for the decoders, "mp3" when the name has none.
		String ext = new FilenameWrapper(filename).extensionOrDefault("mp3");
		int sampleRate, samplesPerFrame, frameCount;
		int[] gain;
		long videoTotalDuration=0;
		MediaMetadataRetriever mediaMetadataRetriever = null;
		try {
			mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(activity, uri);
			// If the key is missing or unparsable, the exception is caught and videoTotalDuration
			// stays 0, which WaveData then receives.
			videoTotalDuration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Released in its own try, so a failed read still frees the retriever.
		if (mediaMetadataRetriever != null) {
			try {
				mediaMetadataRetriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			CheapSoundFile soundFile = CheapSoundFile.create(activity, uri, ext, totalDuration, progressListener);
			if (soundFile != null) {
				sampleRate = soundFile.getSampleRate();
				samplesPerFrame = soundFile.getSamplesPerFrame();
				frameCount = soundFile.getNumFrames();
				gain = soundFile.getFrameGains();
				logGainRange(sampleRate, samplesPerFrame, frameCount, gain);
				if (isValidFrameData(sampleRate, samplesPerFrame, frameCount, gain)) {
					// WaveData takes the retriever's duration, not totalDuration; totalDuration
					// goes only to the decoder.
					return new WaveData(sampleRate, samplesPerFrame, frameCount, videoTotalDuration, gain);
				}
				// 继续尝试第二种方案
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 方案B：使用SoundFileHelper作为第二种选择
		AppLogger.debug("CheapSoundFile 处理失败,尝试第二种方案");
		try {
			SoundFileHelper soundFile = SoundFileHelper.create(activity, uri, ext, totalDuration, progressListener);
			if (soundFile == null) {
				AppLogger.debug("获取数据失败: SoundFileHelper");
				return null;
			}
			sampleRate = soundFile.getSampleRate();
			samplesPerFrame = soundFile.getSamplesPerFrame();
			frameCount = soundFile.getNumFrames();
			gain = soundFile.getFrameGains();
			logGainRange(sampleRate, samplesPerFrame, frameCount, gain);
			if (isValidFrameData(sampleRate, samplesPerFrame, frameCount, gain)) {
				return new WaveData(sampleRate, samplesPerFrame, frameCount, videoTotalDuration, gain);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
