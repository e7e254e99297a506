/*
 * Collects the views of the activity_simple_video_play layout, a FrameLayout root with twelve
 * children found by id, into one holder. inflate loads that layout, whose name differs from the
 * class, and hands the root to bind. bind searches the children in a fixed order, stops at the
 * first absent one and throws with its resource name. If all are present, it casts the root and
 * returns the holder. No field aliases the root.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;

public final class SimpleVideoPlayBinding implements ViewBinding {

  /**
   * Returned by getRoot; it is obtained by casting the view handed to bind, after all children are
   * found.
   */
  @NonNull public final FrameLayout rootView;

  @NonNull public final ImageView ivBack;

  @NonNull public final ImageView ivVideoInfo;

  @NonNull public final ImageView ivVideoPlay;

  @NonNull public final LinearLayout layoutBottom;

  @NonNull public final LinearLayout layoutTop;

  @NonNull public final FrameLayout layoutTouch;

  @NonNull public final SeekBar progressBar;

  @NonNull public final TextView tvInfo;

  @NonNull public final TextView tvProgress;

  @NonNull public final TextView tvSpeed;

  @NonNull public final TextView tvTitle;

  @NonNull public final TextureView videoView;

  public SimpleVideoPlayBinding(
      @NonNull FrameLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivVideoInfo,
      @NonNull ImageView ivVideoPlay,
      @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout layoutTop,
      @NonNull FrameLayout layoutTouch,
      @NonNull SeekBar progressBar,
      @NonNull TextView tvInfo,
      @NonNull TextView tvProgress,
      @NonNull TextView tvSpeed,
      @NonNull TextView tvTitle,
      @NonNull TextureView videoView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivVideoInfo = ivVideoInfo;
    this.ivVideoPlay = ivVideoPlay;
    this.layoutBottom = layoutBottom;
    this.layoutTop = layoutTop;
    this.layoutTouch = layoutTouch;
    this.progressBar = progressBar;
    this.tvInfo = tvInfo;
    this.tvProgress = tvProgress;
    this.tvSpeed = tvSpeed;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource is activity_simple_video_play, not a name that follows this class. The parent
    // serves only for layout params, and attaching is done below.
    View root = inflater.inflate(R.layout.activity_simple_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleVideoPlayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Twelve lookups run in alphabetical field order. With several views missing, the earliest
    // one, counting from iv_back, is the one reported.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_video_info;
      ImageView ivVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoInfo == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      // R.id.layout_bottom is the same constant the video-convert holder uses. Each search is
      // confined to its own root, so the two layouts do not interfere.
      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_top;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.layout_touch;
      FrameLayout layoutTouch = ViewBindings.findChildViewById(rootView, id);
      if (layoutTouch == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.video_view;
      TextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The FrameLayout cast comes after every lookup, so a wrong root type shows up only once all
      // twelve children are present.
      return new SimpleVideoPlayBinding((FrameLayout) rootView, ivBack, ivVideoInfo, ivVideoPlay,
          layoutBottom, layoutTop, layoutTouch, progressBar, tvInfo, tvProgress, tvSpeed, tvTitle,
          videoView);
    }
    // Example: if tv_speed is absent, ivBack through tvProgress are found and the break leaves id
    // at R.id.tv_speed. The message then ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
