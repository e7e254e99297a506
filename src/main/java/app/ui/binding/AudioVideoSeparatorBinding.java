/*
 * Wraps the views of the audio–video separator screen layout in typed fields, so callers avoid
 * repeated id lookups and casts. Both inflate methods build the layout and then hand its root to
 * bind, and a caller with an already inflated root can call bind directly. bind looks up each
 * required child by id in a fixed order and throws on the first one that is absent, so a binding
 * exists only when every field is set. The root LinearLayout is held twice, as rootView and as
 * container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.daldeno.widget.SimpleTitleBar;
import com.github.garsario.R;
import com.github.garsario.common.widget.AudioPreviewView;
import com.github.garsario.features.video.merge2.FitTextureView;
import com.google.android.material.card.MaterialCardView;

public final class AudioVideoSeparatorBinding implements ViewBinding {
  /**
   * Same object as container; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AudioPreviewView audioPreviewView;

  @NonNull
  public final ImageView ivPlayCenter;

  /**
   * Not a separate child: bind fills it by casting rootView, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout playbackControls;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SimpleTitleBar titleBar;

  @NonNull
  public final TextView tvAudioFileName;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvVideoFileName;

  @NonNull
  public final MaterialCardView videoContainer;

  @NonNull
  public final FitTextureView videoView;

  /**
   * Stores the views exactly as given; several parameters share a type (four TextViews, two
   * LinearLayouts), so a swapped argument in bind would still compile and bind the wrong view.
   */
  public AudioVideoSeparatorBinding(@NonNull LinearLayout rootView,
      @NonNull AudioPreviewView audioPreviewView, @NonNull ImageView ivPlayCenter,
      @NonNull LinearLayout container, @NonNull LinearLayout playbackControls,
      @NonNull SeekBar seekBar, @NonNull SimpleTitleBar titleBar,
      @NonNull TextView tvAudioFileName, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvTotalTime, @NonNull TextView tvVideoFileName,
      @NonNull MaterialCardView videoContainer, @NonNull FitTextureView videoView) {
    this.rootView = rootView;
    this.audioPreviewView = audioPreviewView;
    this.ivPlayCenter = ivPlayCenter;
    this.container = container;
    this.playbackControls = playbackControls;
    this.seekBar = seekBar;
    this.titleBar = titleBar;
    this.tvAudioFileName = tvAudioFileName;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
    this.tvVideoFileName = tvVideoFileName;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioVideoSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioVideoSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout's own root rather than
    // the parent; the parent only supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_audio_video_separator, parent, false);
    if (attachToParent) {
      // Attaching is done here instead, which lets bind below still run on the inflated root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioVideoSeparatorBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing child view so its id can be reported.
    int id;
    // id is set before each lookup so that after a break it names the view that failed: if
    // tvCurrentTime is absent, control leaves the block with id equal to R.id.tvCurrentTime and
    // the message ends with a name of the form package:id/tvCurrentTime.
    missingId: {
      id = R.id.audioPreviewView;
      AudioPreviewView audioPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (audioPreviewView == null) {
        break missingId;
      }

      id = R.id.ivPlayCenter;
      ImageView ivPlayCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayCenter == null) {
        break missingId;
      }

      // The root is the container, so it is cast rather than searched for; a root of another type
      // throws ClassCastException here, not the missing-view message.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.playbackControls;
      LinearLayout playbackControls = ViewBindings.findChildViewById(rootView, id);
      if (playbackControls == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.titleBar;
      SimpleTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvAudioFileName;
      TextView tvAudioFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioFileName == null) {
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

      id = R.id.tvVideoFileName;
      TextView tvVideoFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoFileName == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      MaterialCardView videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.videoView;
      FitTextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view.
      return new AudioVideoSeparatorBinding((LinearLayout) rootView, audioPreviewView, ivPlayCenter,
          container, playbackControls, seekBar, titleBar, tvAudioFileName, tvCurrentTime,
          tvTotalTime, tvVideoFileName, videoContainer, videoView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
