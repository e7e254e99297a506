/*
 * Binds the ratio-change screen's layout into one object with a field per view. The inflate
 * overloads build the tree and pass its root to bind. bind finds each of the other views by id, in
 * a fixed order, inside a labeled block. The first null result leaves the block and raises an
 * exception naming the missing id. The root LinearLayout is cast rather than looked up, and it is
 * stored both as rootLayout and as playbackContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.daldeno.widget.SimpleTitleBar;
import com.github.garsario.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * UI View Binding for @layout/activity_video_ratio_change
 */
public final class VideoRatioChangeBinding implements ViewBinding {
  @NonNull public final LinearLayout rootLayout;

  @NonNull public final ImageView ivFill;

  @NonNull public final ImageView ivFit;

  @NonNull public final ImageView ivPlayCenter;

  @NonNull public final ImageView ivPlayPause;

  @NonNull public final LinearLayout layoutFill;

  @NonNull public final LinearLayout layoutFit;

  @NonNull public final LinearLayout layoutFitModes;

  /**
   * Refers to the root LinearLayout, the same object as rootLayout, because bind puts the cast
   * root into this slot instead of a looked-up child.
   */
  @NonNull public final LinearLayout playbackContainer;

  @NonNull public final LinearLayout playbackControls;

  @NonNull public final RecyclerView rvColors;

  @NonNull public final RecyclerView rvRatios;

  @NonNull public final SeekBar seekBar;

  @NonNull public final SimpleTitleBar titleBar;

  @NonNull public final TextView tvCurrentTime;

  @NonNull public final TextView tvFill;

  @NonNull public final TextView tvFit;

  @NonNull public final TextView tvTotalTime;

  @NonNull public final FrameLayout videoContainer;

  /**
   * Typed as the platform TextureView, so bind accepts any TextureView subclass found under this
   * id.
   */
  @NonNull public final TextureView videoView;

  /**
   * Declared as plain View, so a view of any class under this id is accepted without a cast
   * failure.
   */
  @NonNull public final View viewCanvasBackground;

  /**
   * The parameter order must match the call in bind exactly. Many parameters share a type, so
   * swapping two of the same type still compiles but binds the wrong views.
   */
  public VideoRatioChangeBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView ivFill,
      @NonNull ImageView ivFit, @NonNull ImageView ivPlayCenter, @NonNull ImageView ivPlayPause,
      @NonNull LinearLayout layoutFill, @NonNull LinearLayout layoutFit,
      @NonNull LinearLayout layoutFitModes, @NonNull LinearLayout playbackContainer,
      @NonNull LinearLayout playbackControls, @NonNull RecyclerView rvColors,
      @NonNull RecyclerView rvRatios, @NonNull SeekBar seekBar, @NonNull SimpleTitleBar titleBar,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvFill, @NonNull TextView tvFit,
      @NonNull TextView tvTotalTime, @NonNull FrameLayout videoContainer,
      @NonNull TextureView videoView, @NonNull View viewCanvasBackground) {
    this.rootLayout = rootLayout;
    this.ivFill = ivFill;
    this.ivFit = ivFit;
    this.ivPlayCenter = ivPlayCenter;
    this.ivPlayPause = ivPlayPause;
    this.layoutFill = layoutFill;
    this.layoutFit = layoutFit;
    this.layoutFitModes = layoutFitModes;
    this.playbackContainer = playbackContainer;
    this.playbackControls = playbackControls;
    this.rvColors = rvColors;
    this.rvRatios = rvRatios;
    this.seekBar = seekBar;
    this.titleBar = titleBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvFill = tvFill;
    this.tvFit = tvFit;
    this.tvTotalTime = tvTotalTime;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
    this.viewCanvasBackground = viewCanvasBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object that playbackContainer holds.
    return rootLayout;
  }

  @NonNull
  public static VideoRatioChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the returned root detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoRatioChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated layout root rather than the parent, because attaching here is always
    // off; a given parent only provides LayoutParams.
    View root = inflater.inflate(R.layout.activity_video_ratio_change, parent, false);
    if (attachToParent) {
      // Manual attach after inflation; attachToParent true with a null parent throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoRatioChangeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Every failed check breaks to the code after this block, where id names the view that was
    // missing. Views later in the order are not checked once one is missing.
    missingId: {
      id = R.id.ivFill;
      // Assignment casts the found view to ImageView, so a view of another class under this id
      // throws ClassCastException rather than reporting a missing id.
      ImageView ivFill = ViewBindings.findChildViewById(rootView, id);
      if (ivFill == null) {
        break missingId;
      }

      id = R.id.ivFit;
      ImageView ivFit = ViewBindings.findChildViewById(rootView, id);
      if (ivFit == null) {
        break missingId;
      }

      id = R.id.ivPlayCenter;
      ImageView ivPlayCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayCenter == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.layoutFill;
      LinearLayout layoutFill = ViewBindings.findChildViewById(rootView, id);
      if (layoutFill == null) {
        break missingId;
      }

      id = R.id.layoutFit;
      LinearLayout layoutFit = ViewBindings.findChildViewById(rootView, id);
      if (layoutFit == null) {
        break missingId;
      }

      id = R.id.layoutFitModes;
      LinearLayout layoutFitModes = ViewBindings.findChildViewById(rootView, id);
      if (layoutFitModes == null) {
        break missingId;
      }

      // This cast cannot break out of the block. If the root is not a LinearLayout, it throws
      // ClassCastException here, after the seven lookups above have succeeded.
      LinearLayout playbackContainer = (LinearLayout) rootView;

      id = R.id.playbackControls;
      LinearLayout playbackControls = ViewBindings.findChildViewById(rootView, id);
      if (playbackControls == null) {
        break missingId;
      }

      id = R.id.rvColors;
      // Both RecyclerViews are only located here; this method sets no adapter or layout manager on
      // either.
      RecyclerView rvColors = ViewBindings.findChildViewById(rootView, id);
      if (rvColors == null) {
        break missingId;
      }

      id = R.id.rvRatios;
      RecyclerView rvRatios = ViewBindings.findChildViewById(rootView, id);
      if (rvRatios == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.titleBar;
      // SimpleTitleBar comes from an external widget library, and like every other view it is
      // matched by id and cast to the declared type.
      SimpleTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvFill;
      TextView tvFill = ViewBindings.findChildViewById(rootView, id);
      if (tvFill == null) {
        break missingId;
      }

      id = R.id.tvFit;
      TextView tvFit = ViewBindings.findChildViewById(rootView, id);
      if (tvFit == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.videoView;
      TextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.viewCanvasBackground;
      // Last lookup; if it succeeds, every required id has been found and the return below runs.
      View viewCanvasBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewCanvasBackground == null) {
        break missingId;
      }

      // The root is cast again for the first argument; the same object already fills the
      // playbackContainer slot through the earlier cast.
      return new VideoRatioChangeBinding((LinearLayout) rootView, ivFill, ivFit, ivPlayCenter,
          ivPlayPause, layoutFill, layoutFit, layoutFitModes, playbackContainer, playbackControls,
          rvColors, rvRatios, seekBar, titleBar, tvCurrentTime, tvFill, tvFit, tvTotalTime,
          videoContainer, videoView, viewCanvasBackground);
    }
    // If rvRatios is absent, id still holds R.id.rvRatios at this point, and the message ends with
    // that resource's id/rvRatios name.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a complete binding or this exception, never a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
