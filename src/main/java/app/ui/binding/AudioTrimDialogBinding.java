/*
 * Gathers the views of an audio trim dialog layout into typed final fields. The layout holds a
 * range view, a horizontal scroll view, three floating action buttons, cancel and confirm images,
 * two scale icons, two number views, a duration text and an inner LinearLayout. The inflate
 * overloads inflate the layout and pass its root to bind, and bind can also be called on a root
 * inflated elsewhere. bind resolves the thirteen child views by id in a fixed order and builds the
 * binding only when every one is present; otherwise it throws with the name of the first id it
 * could not find. The root must be a FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.garsario.R;
import com.github.garsario.audio.trim.AudioRangeView;
import com.github.garsario.video.trim.NumberView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class AudioTrimDialogBinding implements ViewBinding {
  /**
   * getRoot returns this top view. It is a different object from layoutRoot, which bind finds
   * below it by id.
   */
  @NonNull public final FrameLayout rootView;

  @NonNull public final AudioRangeView audioRange;

  @NonNull public final FloatingActionButton fabForward;

  @NonNull public final FloatingActionButton fabPlay;

  @NonNull public final FloatingActionButton fabRewind;

  @NonNull public final HorizontalScrollView horizontalScroll;

  @NonNull public final ShapeableImageView ivCancel;

  @NonNull public final ShapeableImageView ivConfirm;

  @NonNull public final ImageView ivScaleLarge;

  @NonNull public final ImageView ivScaleSmall;

  /**
   * This LinearLayout is found under R.id.layout_root below the root view. Code that needs the
   * whole dialog should use rootView instead.
   */
  @NonNull public final LinearLayout layoutRoot;

  /**
   * numberLeft and numberRight here map to R.id.numberLeft and R.id.numberRight, while the video
   * controller binding maps fields with the same names to number_left and number_right.
   */
  @NonNull public final NumberView numberLeft;

  @NonNull public final NumberView numberRight;

  @NonNull public final TextView tvDuration;

  public AudioTrimDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AudioRangeView audioRange, @NonNull FloatingActionButton fabForward,
      @NonNull FloatingActionButton fabPlay, @NonNull FloatingActionButton fabRewind,
      @NonNull HorizontalScrollView horizontalScroll, @NonNull ShapeableImageView ivCancel,
      @NonNull ShapeableImageView ivConfirm, @NonNull ImageView ivScaleLarge,
      @NonNull ImageView ivScaleSmall, @NonNull LinearLayout layoutRoot,
      @NonNull NumberView numberLeft, @NonNull NumberView numberRight,
      @NonNull TextView tvDuration) {
    // The constructor stores the references as given and checks nothing; only bind verifies that
    // each view exists.
    this.rootView = rootView;
    this.audioRange = audioRange;
    this.fabForward = fabForward;
    this.fabPlay = fabPlay;
    this.fabRewind = fabRewind;
    this.horizontalScroll = horizontalScroll;
    this.ivCancel = ivCancel;
    this.ivConfirm = ivConfirm;
    this.ivScaleLarge = ivScaleLarge;
    this.ivScaleSmall = ivScaleSmall;
    this.layoutRoot = layoutRoot;
    this.numberLeft = numberLeft;
    this.numberRight = numberRight;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioTrimDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters have no container to resolve against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTrimDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so the value handed to bind is the
    // layout's own FrameLayout root and not the parent.
    View root = inflater.inflate(R.layout.activity_dialog_audio_trim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioTrimDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If, for example, audio_range through ivCancel are all found but ivConfirm is missing, the
    // block exits with id equal to R.id.ivConfirm and the remaining six lookups are skipped.
    missingId: {
      id = R.id.audio_range;
      // Id names in this layout mix underscores and camel case (audio_range, fabForward), so each
      // constant must match the layout file exactly.
      AudioRangeView audioRange = (AudioRangeView) ViewBindings.findChildViewById(rootView, id);
      if (audioRange == null) {
        break missingId;
      }

      id = R.id.fabForward;
      FloatingActionButton fabForward = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabForward == null) {
        break missingId;
      }

      id = R.id.fabPlay;
      FloatingActionButton fabPlay = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabPlay == null) {
        break missingId;
      }

      id = R.id.fabRewind;
      FloatingActionButton fabRewind = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabRewind == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll;
      // The cast requires the view under this id to be a HorizontalScrollView or a subclass of it;
      // a different type fails with a ClassCastException instead of the missing-view exception.
      HorizontalScrollView horizontalScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (horizontalScroll == null) {
        break missingId;
      }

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

      id = R.id.ivScaleLarge;
      ImageView ivScaleLarge = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivScaleLarge == null) {
        break missingId;
      }

      id = R.id.ivScaleSmall;
      ImageView ivScaleSmall = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivScaleSmall == null) {
        break missingId;
      }

      id = R.id.layout_root;
      LinearLayout layoutRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = R.id.numberLeft;
      NumberView numberLeft = (NumberView) ViewBindings.findChildViewById(rootView, id);
      if (numberLeft == null) {
        break missingId;
      }

      id = R.id.numberRight;
      NumberView numberRight = (NumberView) ViewBindings.findChildViewById(rootView, id);
      if (numberRight == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // This is reached only after all thirteen lookups returned views. The root cast fails with a
      // ClassCastException if the layout's top view is not a FrameLayout.
      return new AudioTrimDialogBinding((FrameLayout) rootView, audioRange, fabForward, fabPlay,
          fabRewind, horizontalScroll, ivCancel, ivConfirm, ivScaleLarge, ivScaleSmall, layoutRoot,
          numberLeft, numberRight, tvDuration);
    }
    // The id left over from the failed step is converted to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
