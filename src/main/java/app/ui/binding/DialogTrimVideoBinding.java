/*
 * Wraps the dialog_trim_video layout in a holder of eleven fields. Its root LinearLayout appears
 * twice, as rootView and as layoutControls. Callers get the holder either through inflate or by
 * calling bind on a view already inflated. In both cases bind resolves nine children by id and
 * throws, naming the first missing one, rather than returning with null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.widget.NumberUpdateView;
import com.github.garsario.R;
import com.github.garsario.video.trim.VideoRangeSeekBar;
import com.google.android.material.imageview.ShapeableImageView;

public final class DialogTrimVideoBinding implements ViewBinding {

  @NonNull public final LinearLayout rootView;

  @NonNull public final ShapeableImageView ivCancel;

  @NonNull public final ShapeableImageView ivConfirm;

  /**
   * Set by bind to the root view itself, so it is the same LinearLayout as rootView.
   */
  @NonNull public final LinearLayout layoutControls;

  @NonNull public final NumberUpdateView numberEnd;

  @NonNull public final NumberUpdateView numberStart;

  @NonNull public final ImageView play;

  @NonNull public final TextView trimDuration;

  @NonNull public final FrameLayout videoContainer;

  @NonNull public final VideoRangeSeekBar videoSeekBar;

  @NonNull public final TextureView videoView;

  public DialogTrimVideoBinding(
      @NonNull LinearLayout rootView,
      @NonNull ShapeableImageView ivCancel,
      @NonNull ShapeableImageView ivConfirm,
      @NonNull LinearLayout layoutControls,
      @NonNull NumberUpdateView numberEnd,
      @NonNull NumberUpdateView numberStart,
      @NonNull ImageView play,
      @NonNull TextView trimDuration,
      @NonNull FrameLayout videoContainer,
      @NonNull VideoRangeSeekBar videoSeekBar,
      @NonNull TextureView videoView) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivConfirm = ivConfirm;
    this.layoutControls = layoutControls;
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrimVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrimVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater give the root layout params of the parent's type;
    // attachment is left to the check below.
    View root = inflater.inflate(R.layout.dialog_trim_video, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrimVideoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // The label gives a single exit for every failed lookup. id is reassigned before each search,
    // so at the break it names the view being sought.
    missingId: {
      id = R.id.ivCancel;
      ShapeableImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivConfirm;
      ShapeableImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      // Runs between the ivConfirm and numberEnd lookups. A root of another type fails here with
      // ClassCastException before the remaining ids are checked.
      LinearLayout layoutControls = (LinearLayout) rootView;

      id = R.id.numberEnd;
      NumberUpdateView numberEnd = ViewBindings.findChildViewById(rootView, id);
      if (numberEnd == null) {
        break missingId;
      }

      id = R.id.numberStart;
      NumberUpdateView numberStart = ViewBindings.findChildViewById(rootView, id);
      if (numberStart == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      // Field names are camel case while ids keep their layout spelling, as trim_duration does
      // here. Renaming the id in the layout means updating this R.id reference too.
      id = R.id.trim_duration;
      TextView trimDuration = ViewBindings.findChildViewById(rootView, id);
      if (trimDuration == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_seekBar;
      VideoRangeSeekBar videoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      id = R.id.video_view;
      TextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new DialogTrimVideoBinding((LinearLayout) rootView, ivCancel, ivConfirm,
          layoutControls, numberEnd, numberStart, play, trimDuration, videoContainer, videoSeekBar,
          videoView);
    }
    // Example: a layout lacking video_view passes all earlier checks and breaks with id at
    // R.id.video_view. The message then ends in that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
