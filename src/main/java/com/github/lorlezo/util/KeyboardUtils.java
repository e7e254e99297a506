/*
 * Static helpers that show, hide and toggle the soft keyboard through InputMethodManager. Hiding
 * needs a window token, so hideSoftInput finds or creates a focused view before delegating to
 * hideSoftInputFromView. Showing first makes the target view focusable and focused. Each method
 * returns quietly when the input method service is unavailable.
 */
package com.github.lorlezo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 键盘弹出辅助类
 */
public final class KeyboardUtils {

    public static final int INVALID_VALUE = -8;
    /**
     * Public, but throws on every call, so the class can be used only through its static methods.
     */
    public KeyboardUtils() {
        // cannot be instantiated
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Close the soft input.
     *
     * @param activity The activity.
     */
    public static void hideSoftInput(@Nullable final Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // With nothing focused, there is no view to take a window token from, so one is borrowed.
        View view = window.getCurrentFocus();
        if (view == null) {
            View decorView = window.getDecorView();
            // The tagged zero-size EditText is added to the decor view once and reused by later
            // calls, so repeated hides add no more views.
            View focusView = decorView.findViewWithTag("keyboardTagView");
            if (focusView == null) {
                view = new EditText(window.getContext());
                view.setTag("keyboardTagView");
                ((ViewGroup) decorView).addView(view, 0, 0);
            } else {
                view = focusView;
            }
            view.requestFocus();
        }
        hideSoftInputFromView(activity, view);
    }

    /**
     * 关闭键盘
     * @param context Context
     * @param view View
     */
    public static void hideSoftInputFromView(final Context context, final View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Any view attached to the window works, since only its token is used; flags 0 puts no
        // condition on hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Toggle the soft input display or not.
     * 上下切换，如果此时键盘开着，则关闭，如果关闭，则打开
     */
    public static void toggleSoftInput(@NonNull final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Shows with SHOW_FORCED when hidden; when shown, hides using HIDE_IMPLICIT_ONLY as the
        // hide flag.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 显示键盘
     * @param context Context
     * @param view View
     */
    public static void showSoftInput(@NonNull final Context context, @NonNull final View view) {
        showSoftInputWithFlags(context, view, 0);
    }

    /**
     * 显示键盘
     * @param context Context
     * @param view View
     * @param flags int
     */
    public static void showSoftInputWithFlags(@NonNull final Context context, @NonNull final View view, int flags) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The input method serves only the focused view, so focus is forced before the request.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; a result reporting the keyboard hidden calls closeSoftInput.
        imm.showSoftInput(view, flags, new ResultReceiver(new Handler()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN
                        || resultCode == InputMethodManager.RESULT_HIDDEN) {
                    closeSoftInput(context);
                }
            }
        });
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeSoftInput(@NonNull final Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Toggles with no flags, so an open keyboard closes and a closed one opens.
        imm.toggleSoftInput(0, 0);
    }
}
