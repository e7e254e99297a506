/*
 * A horizontal row that puts its bound layout inside itself and forwards taps on the minus and
 * plus buttons to one optional listener. The view keeps no number of its own: the listener's owner
 * works out the new value and shows it through setText, and getText reads back whatever text is
 * showing.
 */
package com.github.garsario.video.trim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ui.binding.NumberViewHalfTouchBinding;
import listeners.NumberClickListener;

/** A number between a minus and a plus button. */
public class NumberView extends LinearLayout {
    private final NumberViewHalfTouchBinding binding;
    @Nullable
    private NumberClickListener listener;

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        binding = NumberViewHalfTouchBinding.inflate(LayoutInflater.from(context), this);
        // With no listener set, a tap on either button does nothing.
        binding.minus.setOnClickListener(v -> {
            if (listener != null) listener.onDecrement();
        });
        binding.plus.setOnClickListener(v -> {
            if (listener != null) listener.onIncrement();
        });
    }

    /**
     * Passing null detaches the current listener, so later taps do nothing.
     */
    public void setOnNumberClickListener(@Nullable NumberClickListener listener) {
        this.listener = listener;
    }

    public CharSequence getText() {
        return binding.text.getText();
    }

    public void setText(CharSequence text) {
        binding.text.setText(text);
    }
}
