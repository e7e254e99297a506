/*
 * Binds the activity_video_frame_capture layout, rooted at a LinearLayout, into one holder of the
 * root plus fifteen view fields. Fourteen of those views are found by id, and layoutContent is the
 * root itself. inflate always ends in bind. bind checks each child id in a fixed order and either
 * builds the holder or throws for the first id it cannot find, so a returned holder never has a
 * null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.widget.SimpleTitleBar;
import com.github.garsario.R;
import com.github.garsario.features.video.merge2.FitTextureView;
import com.github.garsario.common.widget.VideoThumbnailView;
import com.google.android.material.button.MaterialButton;

public final class ActivityVideoFrameCaptureBinding implements ViewBinding {

  @NonNull public final LinearLayout rootView;

  @NonNull public final MaterialButton btnCaptureFrame;

  @NonNull public final MaterialButton btnNextFrame;

  @NonNull public final MaterialButton btnPrevFrame;

  @NonNull public final ImageView ivPlayCenter;

  @NonNull public final ImageView ivPlayPause;

  /**
   * Aliases rootView; bind never searches for it by id.
   */
  @NonNull public final LinearLayout layoutContent;

  @NonNull public final LinearLayout playbackControls;

  @NonNull public final RecyclerView rvCapturedFrames;

  @NonNull public final SeekBar seekBar;

  @NonNull public final VideoThumbnailView thumbnailView;

  @NonNull public final SimpleTitleBar titleBar;

  @NonNull public final TextView tvCurrentTime;

  @NonNull public final TextView tvTotalTime;

  @NonNull public final FrameLayout videoContainer;

  @NonNull public final FitTextureView videoView;

  /**
   * Stores the views exactly as given and performs no lookups. A caller that skips bind must
   * supply matching views itself.
   */
  public ActivityVideoFrameCaptureBinding(
      @NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCaptureFrame,
      @NonNull MaterialButton btnNextFrame,
      @NonNull MaterialButton btnPrevFrame,
      @NonNull ImageView ivPlayCenter,
      @NonNull ImageView ivPlayPause,
      @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout playbackControls,
      @NonNull RecyclerView rvCapturedFrames,
      @NonNull SeekBar seekBar,
      @NonNull VideoThumbnailView thumbnailView,
      @NonNull SimpleTitleBar titleBar,
      @NonNull TextView tvCurrentTime,
      @NonNull TextView tvTotalTime,
      @NonNull FrameLayout videoContainer,
      @NonNull FitTextureView videoView) {
    this.rootView = rootView;
    this.btnCaptureFrame = btnCaptureFrame;
    this.btnNextFrame = btnNextFrame;
    this.btnPrevFrame = btnPrevFrame;
    this.ivPlayCenter = ivPlayCenter;
    this.ivPlayPause = ivPlayPause;
    this.layoutContent = layoutContent;
    this.playbackControls = playbackControls;
    this.rvCapturedFrames = rvCapturedFrames;
    this.seekBar = seekBar;
    this.thumbnailView = thumbnailView;
    this.titleBar = titleBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoFrameCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, which leaves placing the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoFrameCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, then adds the root by hand. The value
    // passed to bind is therefore always the layout root and never the parent.
    View root = inflater.inflate(R.layout.activity_video_frame_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoFrameCaptureBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Lookups follow a fixed order, so when several children are missing only the earliest is
    // reported. For example, with both seekBar and videoView absent, the message names seekBar.
    missingId: {
      id = R.id.btnCaptureFrame;
      // The generic return is cast to the local's declared type at assignment. A view of another
      // class under this id fails with ClassCastException instead of returning null.
      MaterialButton btnCaptureFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureFrame == null) {
        break missingId;
      }

      id = R.id.btnNextFrame;
      MaterialButton btnNextFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnNextFrame == null) {
        break missingId;
      }

      id = R.id.btnPrevFrame;
      MaterialButton btnPrevFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevFrame == null) {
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

      // The root cast happens only after the first five lookups succeed. A root of another type is
      // detected here only if those five children exist.
      LinearLayout layoutContent = (LinearLayout) rootView;

      id = R.id.playbackControls;
      LinearLayout playbackControls = ViewBindings.findChildViewById(rootView, id);
      if (playbackControls == null) {
        break missingId;
      }

      id = R.id.rvCapturedFrames;
      RecyclerView rvCapturedFrames = ViewBindings.findChildViewById(rootView, id);
      if (rvCapturedFrames == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.thumbnailView;
      VideoThumbnailView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      SimpleTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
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
      FitTextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Passes the root twice, as rootView and as layoutContent, which already holds the same
      // object.
      return new ActivityVideoFrameCaptureBinding((LinearLayout) rootView, btnCaptureFrame,
          btnNextFrame, btnPrevFrame, ivPlayCenter, ivPlayPause, layoutContent,
          playbackControls, rvCapturedFrames, seekBar, thumbnailView, titleBar, tvCurrentTime,
          tvTotalTime, videoContainer, videoView);
    }
    // Reached only through a break. For instance, a layout without tvTotalTime leaves id at
    // R.id.tvTotalTime, and getResourceName turns that into the full package:type/entry name shown
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
