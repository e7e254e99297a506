/*
 * Holds the views of the ui_activity_video_trim layout: a texture view and a video container, a
 * range seek bar, start and end number views, a trim duration text, a play icon, a title bar and a
 * bottom ad container. inflate builds the tree and passes its root to bind. bind looks up ten
 * children by id in a fixed order and throws on the first missing one; otherwise the constructor
 * stores all of them unchanged.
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

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.daldeno.widget.NumberUpdateView;
import com.github.daldeno.widget.SimpleTitleBar;
import com.github.daldeno.widget.VideoPlayIconView;
import com.github.garsario.R;
import com.github.garsario.video.trim.VideoRangeSeekBar;

public final class VideoTrimActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AdContainerView bottomAdContainer;

  @NonNull
  public final LinearLayout layoutBottom;

  /**
   * contentRoot is the root view itself rather than a looked-up child, so it and root always refer
   * to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout contentRoot;

  /**
   * numberEnd is declared and passed before numberStart; both have the same type, so their order
   * in the constructor must be kept by hand.
   */
  @NonNull
  public final NumberUpdateView numberEnd;

  @NonNull
  public final NumberUpdateView numberStart;

  @NonNull
  public final VideoPlayIconView play;

  @NonNull
  public final SimpleTitleBar titleBar;

  @NonNull
  public final TextView trimDuration;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final VideoRangeSeekBar videoSeekBar;

  @NonNull
  public final TextureView videoView;

  public VideoTrimActivityBinding(@NonNull LinearLayout root,
      @NonNull AdContainerView bottomAdContainer, @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout contentRoot, @NonNull NumberUpdateView numberEnd,
      @NonNull NumberUpdateView numberStart, @NonNull VideoPlayIconView play,
      @NonNull SimpleTitleBar titleBar, @NonNull TextView trimDuration,
      @NonNull FrameLayout videoContainer, @NonNull VideoRangeSeekBar videoSeekBar,
      @NonNull TextureView videoView) {
    this.root = root;
    this.bottomAdContainer = bottomAdContainer;
    this.layoutBottom = layoutBottom;
    this.contentRoot = contentRoot;
    this.numberEnd = numberEnd;
    this.numberStart = numberStart;
    this.play = play;
    this.titleBar = titleBar;
    this.trimDuration = trimDuration;
    this.videoContainer = videoContainer;
    this.videoSeekBar = videoSeekBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoTrimActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTrimActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root, which is what bind expects; the parent,
    // when given, only supplies layout params until addView below attaches the root.
    View root = inflater.inflate(R.layout.ui_activity_video_trim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoTrimActivityBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The ids here use underscore names such as bottom_ad_container while the fields use camel
      // case, so renaming a view in the layout means changing the id constant here, not the field.
      id = R.id.bottom_ad_container;
      AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // Placed between the lookups, this cast only runs once bottom_ad_container and layout_bottom
      // were found, so those ids are reported before a root of the wrong type fails here.
      LinearLayout contentRoot = (LinearLayout) rootView;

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
      VideoPlayIconView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.titleBar;
      SimpleTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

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

      // Reached only when all ten lookups succeed; any missing view leaves through the break to
      // the exception instead.
      return new VideoTrimActivityBinding((LinearLayout) rootView, bottomAdContainer, layoutBottom,
          contentRoot, numberEnd, numberStart, play, titleBar, trimDuration, videoContainer,
          videoSeekBar, videoView);
    }
    // For example, with video_view absent the nine earlier lookups succeed, id keeps
    // R.id.video_view, and the message reads Missing required view with ID: followed by a name
    // ending in :id/video_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
