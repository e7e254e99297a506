/*
 * Binds a playback-controls layout rooted in a FrameLayout, exposing start and end time labels, a
 * SeekBar and a toggle ImageView. inflate creates the tree, optionally adds it to a parent, and
 * calls bind. bind looks up the four children in order and throws an exception naming the first id
 * that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.garsario.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding 代码
 */
public final class LayoutVideoViewControlsBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootAlias;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final SeekBar videoSeekBar;

  @NonNull
  public final ImageView videoToggle;

  public LayoutVideoViewControlsBinding(@NonNull final FrameLayout rootAlias,
      @NonNull final TextView tvEnd, @NonNull final TextView tvStart,
      @NonNull final SeekBar videoSeekBar, @NonNull final ImageView videoToggle) {
    this.rootAlias = rootAlias;
    this.tvEnd = tvEnd;
    this.tvStart = tvStart;
    this.videoSeekBar = videoSeekBar;
    this.videoToggle = videoToggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootAlias;
  }

  @NonNull
  public static LayoutVideoViewControlsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates against parent for layout params only and attaches by hand afterwards. A true
    // attachToParent therefore needs a non-null parent.
    final View root = inflater.inflate(R.layout.layout_video_view_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoViewControlsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoViewControlsBinding bind(@NonNull final View rootView) {
    // id is updated before each lookup so the final message names the view that failed. For
    // example, if video_seekBar is missing, tv_end and tv_start are found and id holds
    // R.id.video_seekBar when the chain falls through.
    int id = R.id.tv_end;
    TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
    if (tvEnd != null) {
      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart != null) {
        id = R.id.video_seekBar;
        SeekBar videoSeekBar = ViewBindings.findChildViewById(rootView, id);
        if (videoSeekBar != null) {
          id = R.id.video_toggle;
          ImageView videoToggle = ViewBindings.findChildViewById(rootView, id);
          if (videoToggle != null) {
            // The root is cast only after all four children exist. A root that is not a
            // FrameLayout throws ClassCastException here.
            return new LayoutVideoViewControlsBinding((FrameLayout) rootView, tvEnd, tvStart, videoSeekBar, videoToggle);
          }
        }
      }
    }
    // Uses the failed id's full resource name in the message. getResourceName throws
    // Resources.NotFoundException if the id has no name.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
