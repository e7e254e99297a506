/*
 * Binds the video player screen's layout to one object that keeps a direct reference to each view.
 * The inflate overloads build the tree from the layout resource and pass its root to bind. bind
 * looks up each required child by id, in a fixed order, inside a labeled block. The first lookup
 * that returns null skips the constructor and ends in an exception naming that id. The root
 * FrameLayout is stored twice, as rootView and as videoContainer, because bind passes the same
 * cast root for both.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import com.github.garsario.features.video.merge2.FitTextureView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * UI View Binding for @layout/activity_video_player
 */
public final class VideoPlayerBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final LinearLayout bottomControlBar;

  @NonNull public final ImageView ivBack;

  @NonNull public final ShapeableImageView ivForward;

  @NonNull public final ShapeableImageView ivOrientation;

  @NonNull public final ShapeableImageView ivPlayPause;

  @NonNull public final ShapeableImageView ivRewind;

  @NonNull public final ShapeableImageView ivSound;

  /**
   * Holds the root FrameLayout itself rather than a separate child, since bind passes rootView1
   * into this slot.
   */
  @NonNull public final FrameLayout videoContainer;

  @NonNull public final SeekBar seekBar;

  @NonNull public final FitTextureView textureView;

  @NonNull public final LinearLayout topControlBar;

  @NonNull public final TextView tvCurrentTime;

  @NonNull public final MaterialButton tvSpeed;

  @NonNull public final TextView tvTitle;

  @NonNull public final TextView tvTotalTime;

  /**
   * Stores the views without checking them; only bind guarantees that each argument is a non-null
   * view found in the layout.
   */
  public VideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomControlBar, @NonNull ImageView ivBack,
      @NonNull ShapeableImageView ivForward, @NonNull ShapeableImageView ivOrientation,
      @NonNull ShapeableImageView ivPlayPause, @NonNull ShapeableImageView ivRewind,
      @NonNull ShapeableImageView ivSound, @NonNull FrameLayout videoContainer,
      @NonNull SeekBar seekBar, @NonNull FitTextureView textureView,
      @NonNull LinearLayout topControlBar, @NonNull TextView tvCurrentTime,
      @NonNull MaterialButton tvSpeed, @NonNull TextView tvTitle, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.bottomControlBar = bottomControlBar;
    this.ivBack = ivBack;
    this.ivForward = ivForward;
    this.ivOrientation = ivOrientation;
    this.ivPlayPause = ivPlayPause;
    this.ivRewind = ivRewind;
    this.ivSound = ivSound;
    this.videoContainer = videoContainer;
    this.seekBar = seekBar;
    this.textureView = textureView;
    this.topControlBar = topControlBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvSpeed = tvSpeed;
    this.tvTitle = tvTitle;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout object that videoContainer holds.
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to produce LayoutParams from,
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent; a given
    // parent only supplies LayoutParams at this step.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      // Attaching happens by hand after inflation, so attachToParent true requires a non-null
      // parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // A break out of this block skips the return and reaches the throw below, where id still holds
    // the failed lookup's id. Lookups after the first missing view are never attempted.
    missingId: {
      id = R.id.bottomControlBar;
      // The generic result is cast to the declared type at assignment, so a view of a different
      // class under this id throws ClassCastException instead of breaking out.
      LinearLayout bottomControlBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlBar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivForward;
      ShapeableImageView ivForward = ViewBindings.findChildViewById(rootView, id);
      if (ivForward == null) {
        break missingId;
      }

      id = R.id.ivOrientation;
      ShapeableImageView ivOrientation = ViewBindings.findChildViewById(rootView, id);
      if (ivOrientation == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      ShapeableImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.ivRewind;
      ShapeableImageView ivRewind = ViewBindings.findChildViewById(rootView, id);
      if (ivRewind == null) {
        break missingId;
      }

      id = R.id.ivSound;
      ShapeableImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it cannot break out of the block. It runs only after the
      // seven lookups above succeed, and throws ClassCastException if the root is not a
      // FrameLayout.
      FrameLayout rootView1 = (FrameLayout) rootView;

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.textureView;
      FitTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.topControlBar;
      LinearLayout topControlBar = ViewBindings.findChildViewById(rootView, id);
      if (topControlBar == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      MaterialButton tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        // Reaching past this check means every required id resolved, so the constructor receives
        // only non-null views.
        break missingId;
      }

      return new VideoPlayerBinding(rootView1, bottomControlBar, ivBack, ivForward, ivOrientation,
          ivPlayPause, ivRewind, ivSound, rootView1, seekBar, textureView, topControlBar,
          tvCurrentTime, tvSpeed, tvTitle, tvTotalTime);
    }
    // getResourceName turns the numeric id into text of the form package:type/entry. For example,
    // a missing seekBar gives a message ending in id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller gets either a binding with every field set
    // or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
