/*
 * Keeps every value as a time of the video, and maps it to the current window only for drawing,
 * touch and the progress getters and setters, through positionFromProgress and progressOf.
 * setVideoSource reads the length and shows the whole video; zoomInSelection narrows the window to
 * the selection and resetSelection widens it again, each reloading frames for the span shown. The
 * trim type decides what onDraw paints and what a touch grabs. Drags report through the range
 * listener, except the play head in SPLIT, which reports through the progress listener.
 */
package com.github.garsario.video.trim.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.garsario.data.feature.TrimType;

import java.util.ArrayList;
import java.util.Collections;

import app.thumbnail.DefaultThumbnailLoader;
import app.thumbnail.ProgressListener;
import app.thumbnail.RangeProgressListener;
import app.thumbnail.ThumbnailRequest;

/**
 * The range bar of the second trim screen: a strip of the video's frames over a window of its
 * length (the whole video, or the selection after zooming in), with a left and a right handle, the
 * play head and the split points. DEFAULT keeps the range between the handles, CUT_MIDDLE cuts it
 * out, and SPLIT hides the handles and marks split points at the play head. Progress values are
 * fractions of the window; times are milliseconds of the video.
 */
public class BaseRangeSeekBar extends View {
    /**
     * Each step method moves an edge by this much, still clamped to the window and to the other
     * edge.
     */
    private static final long STEP_MS = 100;
    private static final int NONE = 0, LEFT = 1, RIGHT = 2, PLAY = 3;

    public TrimType mTrimType = TrimType.DEFAULT;

    private final DefaultThumbnailLoader loader = new DefaultThumbnailLoader();
    private final ArrayList<Long> splits = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final float handleWidth = 12 * density;
    /**
     * Zero until a source is set; onTouchEvent ignores touches while it is 0 or less.
     */
    private long duration;
    private float windowStart = 0f;
    private float windowDuration = 1f;
    private float leftTime, rightTime, playTime;
    private int color = Color.WHITE;
    private int target = NONE;
    /**
     * Set when frames are first asked for; showWindow and onSizeChanged clear it to ask again.
     */
    private boolean requested;
    private RangeProgressListener defaultListener;
    private ProgressListener splitListener;

    public BaseRangeSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Asks for the next frame only after this one has loaded, so frames arrive one at a time
        // until index reaches total - 1.
        loader.setListener((index, total) -> {
            invalidate();
            if (index + 1 < total) loader.requestFrames(index + 1, null);
        });
    }

    /** Reads the video's length and frames; the selection becomes the whole video. */
    public void setVideoSource(Context context, Uri uri) {
        loader.clear();
        loader.setDataSource(context, uri);
        duration = loader.getDuration();
        splits.clear();
        // Runs before playTime is reset, so it clamps the old play time first; the edges and play
        // head are then set to cover the whole video.
        showWindow(0f, duration);
        leftTime = 0f;
        rightTime = duration;
        playTime = 0f;
    }

    private void showWindow(float start, float length) {
        windowStart = start;
        // At least 1 ms, so progressOf never divides by zero; a source of length 0 gets a 1 ms
        // window.
        windowDuration = Math.max(length, 1f);
        // Only the play head is pulled into the new window; the edges are left as they stand.
        playTime = clamp(playTime, windowStart, windowStart + windowDuration);
        // Old frames belong to the old span, so they are dropped before the new ones are asked
        // for.
        loader.clear();
        requested = false;
        requestThumbnails();
        invalidate();
    }

    private void requestThumbnails() {
        int stripWidth = (int) (getWidth() - 2 * handleWidth);
        if (requested || !loader.isReady() || stripWidth <= 0 || getHeight() <= 0) return;
        requested = true;
        // About one square frame per strip height, 1 to 12 of them: a 600 px strip 100 px high
        // gives 6 frames 100 px wide.
        int count = Math.max(1, Math.min(12, stripWidth / getHeight()));
        // Frames are spaced windowDuration / count apart, 2000 for a 12000 ms window in 6 frames;
        // the cast applies to windowStart before the multiply, so 2500.7 ms becomes 2500000.
        loader.requestFrames(0, new ThumbnailRequest(stripWidth / count, getHeight(),
                (long) (windowDuration / count), (long) windowStart * 1000, count));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the frame size and count, so existing frames are dropped and fetched
        // again.
        loader.clear();
        requested = false;
        requestThumbnails();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOnTypeDefaultSeekChangeListener(RangeProgressListener listener) {
        defaultListener = listener;
    }

    public void setOnTypeSplitSeekChangeListener(ProgressListener listener) {
        splitListener = listener;
    }

    public TrimType getTrimType() {
        return mTrimType;
    }

    public void setTrimType(TrimType type) {
        mTrimType = type;
        invalidate();
    }

    public float getTrimStartTime() {
        return windowStart;
    }

    public float getTrimDuration() {
        return windowDuration;
    }

    /**
     * With a window of 10000..14000 ms, progress 0.25 gives 11000.
     */
    public float positionFromProgress(float progress) {
        return windowStart + progress * windowDuration;
    }

    /**
     * Turns a time into a fraction of the window, unclamped like progressOf.
     */
    public float progressFromPosition(int position) {
        return progressOf(position);
    }

    private float progressOf(float time) {
        // Not clamped: with a window of 10000..14000 ms, time 9000 gives -0.25.
        return (time - windowStart) / windowDuration;
    }

    public float getLeftTime() {
        return leftTime;
    }

    public float getRightTime() {
        return rightTime;
    }

    public float getPlayTime() {
        return playTime;
    }

    public float getLeftProgress() {
        return progressOf(leftTime);
    }

    public float getRightProgress() {
        return progressOf(rightTime);
    }

    public float getPlayProgress() {
        return progressOf(playTime);
    }

    public void setLeftProgress(float progress) {
        // Kept between the window's start and the right edge.
        leftTime = clamp(positionFromProgress(progress), windowStart, rightTime);
        invalidate();
    }

    public void setRightProgress(float progress) {
        // Kept between the left edge and the window's end.
        rightTime = clamp(positionFromProgress(progress), leftTime, windowStart + windowDuration);
        invalidate();
    }

    public void setPlayProgress(float progress, boolean redraw) {
        // With redraw false the time changes but the view is not invalidated.
        playTime = clamp(positionFromProgress(progress), windowStart, windowStart + windowDuration);
        if (redraw) invalidate();
    }

    public void stepLeftUp() {
        leftTime = clamp(leftTime + STEP_MS, windowStart, rightTime);
        invalidate();
    }

    public void stepLeftDown() {
        // With leftTime 50 and the window starting at 0, a step down gives 0, not -50.
        leftTime = clamp(leftTime - STEP_MS, windowStart, rightTime);
        invalidate();
    }

    public void stepRightUp() {
        rightTime = clamp(rightTime + STEP_MS, leftTime, windowStart + windowDuration);
        invalidate();
    }

    public void stepRightDown() {
        rightTime = clamp(rightTime - STEP_MS, leftTime, windowStart + windowDuration);
        invalidate();
    }

    /** Shows only the selection, so that its edges can be set more finely. */
    public void zoomInSelection() {
        // Needs at least 1 ms selected; afterwards progress 0 and 1 fall on the two handles and
        // the play head is moved into the selection.
        if (rightTime - leftTime >= 1f) showWindow(leftTime, rightTime - leftTime);
    }

    /** Shows the whole video again, all of it selected. */
    public void resetSelection() {
        // The edges are set before showWindow, so the whole video stays selected in the new
        // window.
        leftTime = 0f;
        rightTime = duration;
        showWindow(0f, duration);
    }

    /** The split points in milliseconds, sorted; the list itself, so that an edit of it shows. */
    public ArrayList<Long> getSplitLocations() {
        return splits;
    }

    public void setCurrentPlayAsSplitPoint() {
        // Truncated to whole milliseconds; a point at 0, at the end, or already present is
        // ignored, and the list stays sorted.
        long point = (long) playTime;
        if (point > 0 && point < duration && !splits.contains(point)) {
            splits.add(point);
            Collections.sort(splits);
        }
        invalidate();
    }

    /** Removes every split point; false when there was none. */
    public boolean clearSplits() {
        // Does not redraw; refresh() repaints the marks.
        boolean had = !splits.isEmpty();
        splits.clear();
        return had;
    }

    public void refresh() {
        invalidate();
    }

    public void clear() {
        loader.clear();
        loader.destroy();
    }

    private float xOf(float time) {
        // Offset by the left margin of one handle width; a time outside the window falls outside
        // the strip.
        return handleWidth + progressOf(time) * stripWidth();
    }

    private float stripWidth() {
        return Math.max(getWidth() - 2 * handleWidth, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), stripLeft = handleWidth, stripRight = handleWidth + stripWidth();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(stripLeft, 0, stripRight, h, paint);
        float x = stripLeft;
        for (Bitmap bitmap : new ArrayList<>(loader.getThumbnails())) {
            if (bitmap == null || bitmap.isRecycled()) continue;
            canvas.drawBitmap(bitmap, null, new RectF(x, 0, x + bitmap.getWidth(), h), null);
            x += bitmap.getWidth();
        }
        float left = xOf(leftTime), right = xOf(rightTime);
        // SPLIT draws only the split marks and play line, no handles.
        if (mTrimType == TrimType.SPLIT) {
            paint.setColor(color);
            for (long point : splits) {
                float px = xOf(point);
                // Only points inside the window are drawn, so after a zoom the points outside it
                // are skipped.
                if (px >= stripLeft && px <= stripRight) canvas.drawRect(px - density, 0, px + density, h, paint);
            }
        } else {
            paint.setColor(0x99000000);
            // DEFAULT dims outside the handles; any other non-split type dims the part between
            // them.
            if (mTrimType == TrimType.DEFAULT) {
                canvas.drawRect(stripLeft, 0, left, h, paint);
                canvas.drawRect(right, 0, stripRight, h, paint);
            } else {
                canvas.drawRect(left, 0, right, h, paint);
            }
            paint.setColor(color);
            // The handles lie in the margins outside the range, as in the fill rules above.
            canvas.drawRect(left - handleWidth, 0, left, h, paint);
            canvas.drawRect(right, 0, right + handleWidth, h, paint);
        }
        paint.setColor(Color.RED);
        float play = xOf(playTime);
        canvas.drawRect(play - density, 0, play + density, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a source is set, touches are not consumed and pass on.
        if (!isEnabled() || duration <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = xOf(leftTime) - handleWidth / 2, right = xOf(rightTime) + handleWidth / 2;
                float touch = 2 * handleWidth;
                // In SPLIT every touch moves the play head; otherwise the nearest handle within
                // two handle widths wins, ties going to the left, and any other touch moves the
                // play head.
                if (mTrimType == TrimType.SPLIT) target = PLAY;
                else if (Math.abs(event.getX() - left) <= touch && Math.abs(event.getX() - left) <= Math.abs(event.getX() - right)) target = LEFT;
                else if (Math.abs(event.getX() - right) <= touch) target = RIGHT;
                else target = PLAY;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target = NONE;
                break;
        }
        return true;
    }

    private void moveTo(float x) {
        // The touch's fraction of the strip, clamped to 0..1, which is the whole window.
        float progress = clamp((x - handleWidth) / stripWidth(), 0f, 1f);
        if (target == LEFT) {
            // The setter clamps, so the listener gets the stored progress, not the raw touch.
            setLeftProgress(progress);
            // The trim delegate shows the left edge's frame and label on onEnd.
            if (defaultListener != null) defaultListener.onEnd(getLeftProgress());
        } else if (target == RIGHT) {
            setRightProgress(progress);
            // And the right edge's on onStart.
            if (defaultListener != null) defaultListener.onStart(getRightProgress());
        } else if (target == PLAY) {
            // Only DEFAULT holds the play head between the handles; CUT_MIDDLE lets it run over
            // the whole window.
            if (mTrimType == TrimType.DEFAULT) progress = clamp(progress, getLeftProgress(), getRightProgress());
            setPlayProgress(progress, true);
            // SPLIT reports only through splitListener, the other types only through
            // defaultListener.
            if (mTrimType == TrimType.SPLIT) {
                if (splitListener != null) splitListener.onProgress(getPlayProgress());
            } else if (defaultListener != null) {
                defaultListener.onProgress(getPlayProgress());
            }
        }
    }

    private static float clamp(float value, float min, float max) {
        // When min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }
}
