/*
 * Gives typed access to the views of the activity_audio_trim_v2 layout. The inflate methods build
 * the tree and pass its root to bind. bind resolves twenty-one children by id in a fixed order,
 * uses the root cast to LinearLayout as both rootView and layoutRoot, and passes all of them to
 * the constructor. Callers then read the final fields directly. No field changes after
 * construction. A missing child makes bind throw, naming the first id it could not find, so no
 * partly filled object is returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.daldeno.widget.SimpleTitleBar;
import com.github.garsario.R;
import com.github.garsario.audio.trim.AudioRangeView;
import com.github.garsario.video.trim.NumberView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class AudioTrimBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is the same object as layoutRoot, because bind passes the cast root
   * for both.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Declared as AudioRangeView, so bind fails with a cast error if the view under this id is of
   * another class.
   */
  @NonNull
  public final AudioRangeView audioRange;

  @NonNull
  public final AdContainerView bottomAdContainer;

  @NonNull
  public final FloatingActionButton fabForward;

  @NonNull
  public final FloatingActionButton fabRewind;

  @NonNull
  public final HorizontalScrollView horizontalScroll;

  @NonNull
  public final ImageView ivMiddle;

  @NonNull
  public final ImageView ivScaleLarge;

  @NonNull
  public final ImageView ivScaleSmall;

  @NonNull
  public final ImageView ivSides;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutMiddle;

  /**
   * Holds the same LinearLayout as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final LinearLayout layoutSides;

  @NonNull
  public final NumberView numberLeft;

  @NonNull
  public final NumberView numberRight;

  @NonNull
  public final FloatingActionButton play;

  @NonNull
  public final SimpleTitleBar titleBar;

  /**
   * Declared as LinearLayout, so only ViewGroup and LinearLayout methods are available on it
   * without a cast.
   */
  @NonNull
  public final LinearLayout toggleButton;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMiddle;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvSides;

  /**
   * Assigns the views as given, with no checks. bind is the path that finds them, and it passes
   * the root twice.
   */
  public AudioTrimBinding(@NonNull LinearLayout rootView, @NonNull AudioRangeView audioRange,
      @NonNull AdContainerView bottomAdContainer, @NonNull FloatingActionButton fabForward,
      @NonNull FloatingActionButton fabRewind, @NonNull HorizontalScrollView horizontalScroll,
      @NonNull ImageView ivMiddle, @NonNull ImageView ivScaleLarge,
      @NonNull ImageView ivScaleSmall, @NonNull ImageView ivSides,
      @NonNull LinearLayout layoutBottom, @NonNull LinearLayout layoutMiddle,
      @NonNull LinearLayout layoutRoot, @NonNull LinearLayout layoutSides,
      @NonNull NumberView numberLeft, @NonNull NumberView numberRight,
      @NonNull FloatingActionButton play, @NonNull SimpleTitleBar titleBar,
      @NonNull LinearLayout toggleButton, @NonNull TextView tvDuration,
      @NonNull TextView tvMiddle, @NonNull TextView tvPlay, @NonNull TextView tvSides) {
    this.rootView = rootView;
    this.audioRange = audioRange;
    this.bottomAdContainer = bottomAdContainer;
    this.fabForward = fabForward;
    this.fabRewind = fabRewind;
    this.horizontalScroll = horizontalScroll;
    this.ivMiddle = ivMiddle;
    this.ivScaleLarge = ivScaleLarge;
    this.ivScaleSmall = ivScaleSmall;
    this.ivSides = ivSides;
    this.layoutBottom = layoutBottom;
    this.layoutMiddle = layoutMiddle;
    this.layoutRoot = layoutRoot;
    this.layoutSides = layoutSides;
    this.numberLeft = numberLeft;
    this.numberRight = numberRight;
    this.play = play;
    this.titleBar = titleBar;
    this.toggleButton = toggleButton;
    this.tvDuration = tvDuration;
    this.tvMiddle = tvMiddle;
    this.tvPlay = tvPlay;
    this.tvSides = tvSides;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioTrimBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTrimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent supply layout params while
    // attaching is left to the explicit step below.
    View root = inflater.inflate(R.layout.activity_audio_trim_v2, parent, false);
    // If attachToParent is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Children are bound after any attach, so a missing id throws with the root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static AudioTrimBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id, so a missing view can be named.
    int id;
    // Every lookup below exits this block on null. Only if all twenty-one succeed does the method
    // return. Otherwise it continues to the throw after the block.
    missingId: {
      id = R.id.audio_range;
      // findChildViewById looks through rootView's descendants and returns null when no view has
      // the id. The result is cast to the declared type, so a mismatched class throws a
      // ClassCastException instead of yielding null.
      AudioRangeView audioRange = ViewBindings.findChildViewById(rootView, id);
      if (audioRange == null) {
        break missingId;
      }

      id = R.id.bottom_ad_container;
      AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.fab_forward;
      FloatingActionButton fabForward = ViewBindings.findChildViewById(rootView, id);
      if (fabForward == null) {
        break missingId;
      }

      id = R.id.fab_rewind;
      FloatingActionButton fabRewind = ViewBindings.findChildViewById(rootView, id);
      if (fabRewind == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll;
      HorizontalScrollView horizontalScroll = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScroll == null) {
        break missingId;
      }

      id = R.id.iv_middle;
      ImageView ivMiddle = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddle == null) {
        break missingId;
      }

      id = R.id.iv_scale_large;
      ImageView ivScaleLarge = ViewBindings.findChildViewById(rootView, id);
      if (ivScaleLarge == null) {
        break missingId;
      }

      id = R.id.iv_scale_small;
      ImageView ivScaleSmall = ViewBindings.findChildViewById(rootView, id);
      if (ivScaleSmall == null) {
        break missingId;
      }

      id = R.id.iv_sides;
      ImageView ivSides = ViewBindings.findChildViewById(rootView, id);
      if (ivSides == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_middle;
      LinearLayout layoutMiddle = ViewBindings.findChildViewById(rootView, id);
      if (layoutMiddle == null) {
        break missingId;
      }

      // The root is taken as layoutRoot instead of being looked up. The cast throws
      // ClassCastException if the root is not a LinearLayout. id is not touched here, so a later
      // miss still names its own id.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.layout_sides;
      LinearLayout layoutSides = ViewBindings.findChildViewById(rootView, id);
      if (layoutSides == null) {
        break missingId;
      }

      id = R.id.number_left;
      NumberView numberLeft = ViewBindings.findChildViewById(rootView, id);
      if (numberLeft == null) {
        break missingId;
      }

      id = R.id.number_right;
      NumberView numberRight = ViewBindings.findChildViewById(rootView, id);
      if (numberRight == null) {
        break missingId;
      }

      id = R.id.play;
      FloatingActionButton play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.titleBar;
      SimpleTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      LinearLayout toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_middle;
      TextView tvMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddle == null) {
        break missingId;
      }

      id = R.id.tv_play;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tv_sides;
      TextView tvSides = ViewBindings.findChildViewById(rootView, id);
      if (tvSides == null) {
        break missingId;
      }

      // layoutRoot fills both the rootView and layoutRoot parameters.
      return new AudioTrimBinding(layoutRoot, audioRange, bottomAdContainer, fabForward,
          fabRewind, horizontalScroll, ivMiddle, ivScaleLarge, ivScaleSmall, ivSides,
          layoutBottom, layoutMiddle, layoutRoot, layoutSides, numberLeft, numberRight, play,
          titleBar, toggleButton, tvDuration, tvMiddle, tvPlay, tvSides);
    }
    // id holds the last lookup tried, which is the one that returned null. For instance, if
    // number_left is absent, lookups stop at the thirteenth, and that id's full resource name goes
    // into the message. Ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
