/*
 * Gathers the views of a video trim dialog layout into typed final fields: a TextureView and a
 * FrameLayout container, a play icon view, a range seek bar, start and end number views, a
 * duration text, cancel and confirm images, and an inner LinearLayout. The inflate overloads
 * inflate the layout and give its root to bind, and bind also accepts a root inflated elsewhere.
 * bind resolves ten child views by id in a fixed order and builds the binding only if all are
 * found; otherwise it throws with the name of the first missing id. The root must be a
 * FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.daldeno.widget.NumberUpdateView;
import com.github.daldeno.widget.VideoPlayIconView;
import com.github.garsario.R;
import com.github.garsario.video.trim.VideoRangeSeekBar;
import com.google.android.material.imageview.ShapeableImageView;

public final class TrimVideoDialogBinding implements ViewBinding {
  /**
   * getRoot returns this top view. videoContainer is also a FrameLayout, but it is a different
   * view found by id below it.
   */
  @NonNull public final FrameLayout rootView;

  @NonNull public final ShapeableImageView ivCancel;

  @NonNull public final ShapeableImageView ivConfirm;

  @NonNull public final LinearLayout layoutRoot;

  @NonNull public final NumberUpdateView numberEnd;

  @NonNull public final NumberUpdateView numberStart;

  @NonNull public final VideoPlayIconView play;

  @NonNull public final TextView trimDuration;

  @NonNull public final FrameLayout videoContainer;

  @NonNull public final VideoRangeSeekBar videoSeekBar;

  /**
   * The binding only holds this TextureView reference; nothing here sets up a surface or playback
   * on it.
   */
  @NonNull public final TextureView videoView;

  public TrimVideoDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView ivCancel, @NonNull ShapeableImageView ivConfirm,
      @NonNull LinearLayout layoutRoot, @NonNull NumberUpdateView numberEnd,
      @NonNull NumberUpdateView numberStart, @NonNull VideoPlayIconView play,
      @NonNull TextView trimDuration, @NonNull FrameLayout videoContainer,
      @NonNull VideoRangeSeekBar videoSeekBar, @NonNull TextureView videoView) {
    // The constructor stores the references without checking them; bind is what ensures each one
    // was found.
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivConfirm = ivConfirm;
    this.layoutRoot = layoutRoot;
    this.numberEnd = numberEnd;
    this.numberStart = numberStart;
    this.play = play;
    this.trimDuration = trimDuration;
    this.videoContainer = videoContainer;
    this.videoSeekBar = videoSeekBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrimVideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and has no container to resolve its layout
    // parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrimVideoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the inflater is told not to attach, bind receives the layout's own FrameLayout root,
    // and attaching is left to the addView below.
    View root = inflater.inflate(R.layout.activity_dialog_trim_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrimVideoDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow field order, so numberEnd is checked before numberStart. If both are missing,
    // the message names R.id.numberEnd, and play, trim_duration and the later ids are never looked
    // up.
    missingId: {
      id = R.id.ivCancel;
      ShapeableImageView ivCancel = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivConfirm;
      ShapeableImageView ivConfirm = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.layout_root;
      LinearLayout layoutRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = R.id.numberEnd;
      NumberUpdateView numberEnd = (NumberUpdateView) ViewBindings.findChildViewById(rootView, id);
      if (numberEnd == null) {
        break missingId;
      }

      id = R.id.numberStart;
      NumberUpdateView numberStart = (NumberUpdateView) ViewBindings.findChildViewById(rootView, id);
      if (numberStart == null) {
        break missingId;
      }

      id = R.id.play;
      VideoPlayIconView play = (VideoPlayIconView) ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.trim_duration;
      TextView trimDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (trimDuration == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_seekBar;
      // Here video_seekBar must be a VideoRangeSeekBar, while the video controller binding casts
      // the same id constant to BaseRangeSeekBar.
      VideoRangeSeekBar videoSeekBar = (VideoRangeSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      id = R.id.video_view;
      TextureView videoView = (TextureView) ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // This is reached only when all ten lookups returned views, and the root is cast to
      // FrameLayout.
      return new TrimVideoDialogBinding((FrameLayout) rootView, ivCancel, ivConfirm, layoutRoot,
          numberEnd, numberStart, play, trimDuration, videoContainer, videoSeekBar, videoView);
    }
    // The id left from the failed step is converted to its resource name so the exception
    // identifies the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
