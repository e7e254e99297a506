/*
 * Draws a waveform that can be zoomed, with a range and a play cursor on it, and turns touches
 * into moves of the left handle, the right handle or the cursor. All positions are fractions 0..1
 * of the view's width, so zooming, which only changes the measured width, leaves them valid. Each
 * change goes through the setters, which clamp left ≤ right, redraw and tell the listener.
 * Dragging the cursor reports isTouch true, while updatePlayProgress from playback reports false.
 * formatTime and getTrimDurationRatio turn the fractions into times and into the share that is
 * kept.
 */
package com.github.garsario.audio.trim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * A sound's waveform with two handles, the left and right edge of a range, and the play cursor,
 * each a fraction 0..1 of the sound's length. In MIDDLE mode the range is kept, in SIDES mode the
 * two sides around it. Zooming widens the view inside its horizontal scroll view.
 */
public class AudioRangeView extends View {

    public interface AudioRangeChangeListener {
        void onLeftChanged(float progress);

        void onRightChanged(float progress);

        void onProgressChanged(float progress, boolean isTouch);
    }

    private static final int NONE = 0, LEFT = 1, RIGHT = 2, CURSOR = 3;
    private static final float MAX_ZOOM = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Both handles are drawn 10dp wide, and a touch within twice that distance picks a handle.
     */
    private final float handleWidth = 10 * density;
    private int[] samples = new int[0];
    /**
     * This is at least 1, so the division in onDraw never divides by zero.
     */
    private int maxAmplitude = 1;
    private int audioDuration;
    private float leftProgress = 0f;
    private float rightProgress = 1f;
    private float playProgress = 0f;
    private float zoom = 1f;
    private int dragging = NONE;
    private AudioTrimMode trimMode = AudioTrimMode.MIDDLE;
    @Nullable
    private AudioRangeChangeListener listener;

    public AudioRangeView(Context context) {
        this(context, null);
    }

    public AudioRangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a horizontal scroll view the width is unbounded, so it follows the screen.
        int base = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        // The width is the base width times zoom, which is 1, 2, 4 or 8.
        setMeasuredDimension((int) (base * zoom), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setWaveData(int[] samples, int maxAmplitude) {
        this.samples = samples == null ? new int[0] : samples;
        this.maxAmplitude = Math.max(1, maxAmplitude);
        invalidate();
    }

    public void setAudioDuration(int durationMs) {
        audioDuration = durationMs;
        invalidate();
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    /** Moves the left handle, kept between 0 and the right handle. */
    public void setLeftProgress(float progress) {
        // The listener receives the clamped value; for example, dragging the left handle past a
        // right handle at 0.6 stops it at 0.6.
        leftProgress = Math.max(0f, Math.min(progress, rightProgress));
        invalidate();
        if (listener != null) listener.onLeftChanged(leftProgress);
    }

    public float getRightProgress() {
        return rightProgress;
    }

    /** Moves the right handle, kept between the left handle and 1. */
    public void setRightProgress(float progress) {
        rightProgress = Math.max(leftProgress, Math.min(progress, 1f));
        invalidate();
        if (listener != null) listener.onRightChanged(rightProgress);
    }

    public float getPlayProgress() {
        return playProgress;
    }

    /** Moves the play cursor as playback goes on. */
    public void updatePlayProgress(float progress) {
        playProgress = Math.max(0f, Math.min(progress, 1f));
        invalidate();
        if (listener != null) listener.onProgressChanged(playProgress, false);
    }

    public AudioTrimMode getTrimMode() {
        return trimMode;
    }

    public void setTrimMode(AudioTrimMode mode) {
        trimMode = mode;
        invalidate();
    }

    /** The share of the sound that is kept: the range, or what lies around it. */
    public float getTrimDurationRatio() {
        float range = rightProgress - leftProgress;
        // With the left handle at 0.2 and the right at 0.5, MIDDLE keeps 0.3 and SIDES keeps 0.7.
        return trimMode == AudioTrimMode.MIDDLE ? range : 1f - range;
    }

    /** The time at a fraction of the sound, as "mm:ss.t". */
    public String formatTime(float ratio) {
        // This counts tenths of a second; for example, ratio 0.5 of 125300 ms gives 626 tenths, so
        // 1 minute, 62%60 = 2 seconds and 6 tenths, which is "01:02.6".
        long tenths = (long) (ratio * audioDuration) / 100;
        return String.format(Locale.ENGLISH, "%02d:%02d.%d", tenths / 600, tenths / 10 % 60, tenths % 10);
    }

    public AudioRangeChangeListener getOnAudioRangeChangeListener() {
        return listener;
    }

    public void setOnAudioRangeChangeListener(@Nullable AudioRangeChangeListener listener) {
        this.listener = listener;
    }

    public void zoomIn() {
        // The zoom doubles up to MAX_ZOOM; requestLayout is needed because the measured width
        // changes, not only the drawing.
        zoom = Math.min(MAX_ZOOM, zoom * 2);
        requestLayout();
    }

    public void zoomOut() {
        zoom = Math.max(1f, zoom / 2);
        requestLayout();
    }

    /** How far to scroll so that the cursor at progress is in the window [scrollX, scrollX + width]. */
    public float computeScrollDelta(float scrollX, float progress, int viewportWidth) {
        float x = progress * getWidth();
        if (x < scrollX) return x - scrollX;
        // For a cursor past the right edge, the delta brings it to mid-window; for example, at
        // width 2000, progress 0.9 gives x = 1800, and with scrollX 500 and viewport 1000 the
        // delta is 800, so x ends 500px into the window. For a cursor past the left edge, the
        // delta puts it at the left edge.
        if (x > scrollX + viewportWidth) return x - scrollX - viewportWidth / 2f;
        return 0f;
    }

    public float computeScrollDelta(int scrollX, float progress, int viewportWidth) {
        return computeScrollDelta((float) scrollX, progress, viewportWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), mid = h / 2f;
        float left = leftProgress * w, right = rightProgress * w;
        paint.setColor(0xFFE8EAF6);
        if (trimMode == AudioTrimMode.MIDDLE) {
            // In MIDDLE mode the kept range is shaded; in SIDES mode the two outer parts are.
            canvas.drawRect(left, 0, right, h, paint);
        } else {
            canvas.drawRect(0, 0, left, h, paint);
            canvas.drawRect(right, 0, w, h, paint);
        }
        paint.setColor(0xFF3F51B5);
        if (samples.length > 0) {
            float step = w / samples.length;
            // Each bar takes 70% of its slot, at least 1px, and its height is scaled to half the
            // height less a 2dp margin, with a 1dp minimum so silence still shows.
            float bar = Math.max(1f, step * 0.7f);
            for (int i = 0; i < samples.length; i++) {
                float amp = Math.max(density, samples[i] * (mid - 2 * density) / maxAmplitude);
                canvas.drawRect(i * step, mid - amp, i * step + bar, mid + amp, paint);
            }
        } else {
            canvas.drawRect(0, mid - density, w, mid + density, paint);
        }
        paint.setColor(0xFF4CAF50);
        // The left handle sits just right of its edge and the right handle just left of its edge,
        // so both are drawn inside the range.
        canvas.drawRect(left, 0, left + handleWidth, h, paint);
        paint.setColor(0xFFFF5722);
        canvas.drawRect(right - handleWidth, 0, right, h, paint);
        paint.setColor(Color.BLACK);
        float cursor = playProgress * w;
        canvas.drawRect(cursor - density, 0, cursor + density, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = Math.max(1, getWidth());
        float progress = Math.max(0f, Math.min(event.getX() / w, 1f));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(event.getX() - leftProgress * w);
                float toRight = Math.abs(event.getX() - rightProgress * w);
                float reach = 2 * handleWidth;
                // The left handle wins only if it is within reach and no farther than the right
                // one; for example, at density 2 (reach 40px), with handles at 100 and 130, a
                // touch at 120 is 10 from the right handle and picks RIGHT. A touch away from both
                // handles moves the cursor.
                dragging = toLeft <= reach && toLeft <= toRight ? LEFT : toRight <= reach ? RIGHT : CURSOR;
                // This stops the scrolling parent from taking over a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touch point moves what it picked
            case MotionEvent.ACTION_MOVE:
                // Because ACTION_DOWN falls through to here, the picked item also jumps to the
                // touch point at once.
                if (dragging == LEFT) setLeftProgress(progress);
                else if (dragging == RIGHT) setRightProgress(progress);
                else if (dragging == CURSOR) {
                    playProgress = progress;
                    invalidate();
                    if (listener != null) listener.onProgressChanged(progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
            default:
                return true;
        }
    }
}
