package wave;

/**
 * A waveform: one gain value per frame of samplesPerFrame samples, for a sound of durationMs.
 * samples are the gains and maxAmplitude the largest of them.
 */
public class WaveData {
    public final int sampleRate;
    public final int samplesPerFrame;
    public final int frameCount;
    public final long durationMs;
    public final int[] samples;
    public final int maxAmplitude;

    public WaveData(int sampleRate, int samplesPerFrame, int frameCount, long durationMs, int[] gains) {
        this.sampleRate = sampleRate;
        this.samplesPerFrame = samplesPerFrame;
        this.frameCount = frameCount;
        this.durationMs = durationMs;
        this.samples = gains;
        int max = 0;
        for (int gain : gains) {
            max = Math.max(max, gain);
        }
        this.maxAmplitude = max;
    }
}
