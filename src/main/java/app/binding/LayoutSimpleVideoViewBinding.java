/*
 * Resolves the views of layout_simple_video_view, that is the VideoView, its FrameLayout
 * container, the control panel, its play/pause ImageView, progress SeekBar and the current-time
 * and duration texts, into final non-null fields. The inflate overloads create the tree and call
 * bind. bind can also be used on a tree inflated elsewhere. bind either returns a complete binding
 * or throws NullPointerException naming the first id it could not find, so callers never see a
 * half-filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.R;

/**
 * Typed references to the views of layout_simple_video_view: the VideoView in its container and the control panel.
 */
public final class LayoutSimpleVideoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnPlayPause;

  @NonNull
  public final LinearLayout controlPanel;

  @NonNull
  public final SeekBar seekbarProgress;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final VideoView videoView;

  private LayoutSimpleVideoViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnPlayPause,
      @NonNull LinearLayout controlPanel,
      @NonNull SeekBar seekbarProgress,
      @NonNull TextView tvCurrentTime,
      @NonNull TextView tvDuration,
      @NonNull FrameLayout videoContainer,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnPlayPause = btnPlayPause;
    this.controlPanel = controlPanel;
    this.seekbarProgress = seekbarProgress;
    this.tvCurrentTime = tvCurrentTime;
    this.tvDuration = tvDuration;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSimpleVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params during inflation. The root is attached
    // afterwards by addView when attachToParent is true, which then requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.layout_simple_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleVideoViewBinding bind(@NonNull View rootView) {
    // Lookups run in this order: btn_play_pause, control_panel, seekbar_progress, tv_current_time,
    // tv_duration, video_container, video_view. Each assignment to id comes before its lookup, so
    // a break leaves id on the missing view. For example, if video_view is absent, the first six
    // are found and the message ends with id/video_view.
    int id;
    missingId: {
      id = R.id.btn_play_pause;
      ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.control_panel;
      LinearLayout controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.seekbar_progress;
      SeekBar seekbarProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekbarProgress == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutSimpleVideoViewBinding((LinearLayout) rootView, btnPlayPause, controlPanel, seekbarProgress, tvCurrentTime, tvDuration, videoContainer, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
