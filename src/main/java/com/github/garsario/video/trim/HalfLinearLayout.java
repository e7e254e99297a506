/*
 * Reports presses on the left or right half of the layout, and their release, to a
 * PressedChangedListener. onTouchEvent decides the side from the X coordinate at ACTION_DOWN, sets
 * the matching flag and calls onLeftPressed or onRightPressed. Up, pointer-up and cancel events
 * clear both flags and call onReleased. Each constructor also installs a long-click listener that
 * reads these flags.
 */
package com.github.garsario.video.trim;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 判断按在左侧还是右侧的LinearLayout
 */
public class HalfLinearLayout extends LinearLayout {

    /**
     * Callbacks for a press on either half and for its release; each receives this layout as the
     * view.
     */
    public interface PressedChangedListener {

        void onLeftPressed(View v);

        void onRightPressed(View v);

        void onReleased(View v);

    }

    public PressedChangedListener pressedListener;
    /**
     * Set at ACTION_DOWN and cleared on release, so at most one of the two is true at a time
     * through this class's own handling.
     */
    public boolean leftPressed = false;
    public boolean rightPressed = false;

    public HalfLinearLayout(Context context) {
        super(context);
        initLongClickListener();
    }

    public HalfLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLongClickListener();
    }

    public HalfLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLongClickListener();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HalfLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLongClickListener();
    }

    public final void initLongClickListener() {
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (leftPressed) {
                } else if (rightPressed) {
                }
                return false;
            }
        });
    }


    public void setOnPressedChangedListener(PressedChangedListener l) {
        pressedListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int w = getWidth();
        // The integer half width sets the split point: with width 301, half is 150, so x = 149.9
        // is left and x = 150.0 is right.
        boolean isLeft = event.getX() < (w / 2);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // With no listener the press is consumed but no flag is set.
                if (pressedListener == null)
                    return true;
                if (isLeft) {
                    leftPressed = true;
                    pressedListener.onLeftPressed(this);
                } else {
                    rightPressed = true;
                    pressedListener.onRightPressed(this);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                if (pressedListener == null)
                    return true;
                // Both flags are cleared together because the event does not say which side was
                // released.
                leftPressed = rightPressed = false;
                pressedListener.onReleased(this);
                break;
            }
        }
        return true;
    }

}
