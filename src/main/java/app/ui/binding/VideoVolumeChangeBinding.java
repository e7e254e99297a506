/*
 * Binds the volume-change screen's layout to one object holding a video view, a slider, a toolbar,
 * a save button and an ad container. The inflate overloads build the tree from the layout resource
 * and pass its root to bind. bind finds each required child by id, in order, and stops at the
 * first missing one with an exception naming its id. The root LinearLayout is stored in two
 * fields, rootLayout and rootAlias.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.daldeno.player.DoubleTrackVideoView;
import com.github.daldeno.widget.VolumeSeekbar;
import com.github.garsario.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * UI View Binding for @layout/activity_video_volume_change
 */
public final class VideoVolumeChangeBinding implements ViewBinding {
  @NonNull public final LinearLayout rootLayout;

  @NonNull public final AdContainerView bottomAdContainer;

  @NonNull public final MaterialButton btnSave;

  /**
   * Same object as rootLayout; bind fills this field with the cast root, not with a looked-up
   * child.
   */
  @NonNull public final LinearLayout rootAlias;

  @NonNull public final VolumeSeekbar sliderSpeed;

  @NonNull public final MaterialToolbar toolbar;

  @NonNull public final TextView tvVolume;

  @NonNull public final TextView tvVolumeTitle;

  @NonNull public final DoubleTrackVideoView videoPlayView;

  public VideoVolumeChangeBinding(@NonNull LinearLayout rootLayout,
      @NonNull AdContainerView bottomAdContainer, @NonNull MaterialButton btnSave,
      @NonNull LinearLayout rootAlias, @NonNull VolumeSeekbar sliderSpeed,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvVolume,
      @NonNull TextView tvVolumeTitle, @NonNull DoubleTrackVideoView videoPlayView) {
    this.rootLayout = rootLayout;
    this.bottomAdContainer = bottomAdContainer;
    this.btnSave = btnSave;
    this.rootAlias = rootAlias;
    this.sliderSpeed = sliderSpeed;
    this.toolbar = toolbar;
    this.tvVolume = tvVolume;
    this.tvVolumeTitle = tvVolumeTitle;
    this.videoPlayView = videoPlayView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static VideoVolumeChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent LayoutParams; placing it in a container is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoVolumeChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attaching off, the inflater returns the layout root itself; a non-null parent only
    // provides LayoutParams.
    View root = inflater.inflate(R.layout.activity_video_volume_change, parent, false);
    if (attachToParent) {
      // Attaches after inflation; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoVolumeChangeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Any failed check breaks past the return to the throw below, where id still names the missing
    // view. No lookups after it run.
    missingId: {
      id = R.id.bottom_ad_container;
      AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // This cast runs only after the two lookups above succeed. It cannot break out of the block,
      // and it throws ClassCastException if the root is not a LinearLayout.
      LinearLayout rootAlias1 = (LinearLayout) rootView;

      id = R.id.sliderSpeed;
      VolumeSeekbar sliderSpeed = ViewBindings.findChildViewById(rootView, id);
      if (sliderSpeed == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      id = R.id.tvVolumeTitle;
      TextView tvVolumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeTitle == null) {
        break missingId;
      }

      // The layout must define this snake_case resource id; the camelCase field name does not take
      // part in the lookup.
      id = R.id.video_play_view;
      DoubleTrackVideoView videoPlayView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayView == null) {
        break missingId;
      }

      return new VideoVolumeChangeBinding((LinearLayout) rootView, bottomAdContainer, btnSave,
          rootAlias1, sliderSpeed, toolbar, tvVolume, tvVolumeTitle, videoPlayView);
    }
    // For example, if tvVolume is absent, id holds R.id.tvVolume and the message ends with its
    // id/tvVolume resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a returned binding always has every field set to a view found in the
    // layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
