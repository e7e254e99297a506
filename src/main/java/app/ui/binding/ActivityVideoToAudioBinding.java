/*
 * Binds a video-to-audio screen layout whose root LinearLayout holds 26 required child views: ad
 * container, buttons, images, settings rows, a PlayerView, a RangeProgressBar and several labels.
 * Each child is kept in its own final field. inflate creates the tree, optionally adds it to a
 * parent, and always hands it to bind. bind looks up every child by id in a fixed order and stops
 * at the first one that is missing. It then throws an exception carrying that id's resource name,
 * so a binding is only ever built when the layout supplies every view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.garsario.R;
import com.github.garsario.audio.toaudio.VideoToAudioItemView;
import com.github.garsario.video.widget.RangeProgressBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding 代码
 */
public final class ActivityVideoToAudioBinding implements ViewBinding {

  /**
   * Holds the same LinearLayout object as layoutRoot, because bind passes the cast root view for
   * both. getRoot returns this field.
   */
  @NonNull
  public final LinearLayout rootAlias;

  @NonNull
  public final AdContainerView bottomAdContainer;

  @NonNull
  public final MaterialButton btConvert;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ShapeableImageView ivCoverPreview;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ShapeableImageView ivPlayToggle;

  /**
   * This field is looked up with the camelCase id layoutAudioConfig, as is playerView, while most
   * other fields use snake_case ids. Renaming either form in the layout breaks the matching lookup
   * in bind.
   */
  @NonNull
  public final LinearLayout layoutAudioConfig;

  @NonNull
  public final LinearLayout layoutBitrate;

  @NonNull
  public final LinearLayout layoutBottom;

  /**
   * Six fields share the VideoToAudioItemView type: layoutCover, layoutCut, layoutFade,
   * layoutQuality, layoutTag and layoutVolume. Each is found through its own id, and bind does not
   * check them against each other.
   */
  @NonNull
  public final VideoToAudioItemView layoutCover;

  @NonNull
  public final FrameLayout layoutCoverChange;

  @NonNull
  public final ConstraintLayout layoutCoverContent;

  @NonNull
  public final VideoToAudioItemView layoutCut;

  @NonNull
  public final VideoToAudioItemView layoutFade;

  @NonNull
  public final LinearLayout layoutFormat;

  @NonNull
  public final VideoToAudioItemView layoutQuality;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final VideoToAudioItemView layoutTag;

  @NonNull
  public final VideoToAudioItemView layoutVolume;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RangeProgressBar slProgress;

  @NonNull
  public final TextView tvAudioFormat;

  @NonNull
  public final TextView tvBitrate;

  @NonNull
  public final TextView tvBitrateState;

  @NonNull
  public final TextView tvBitrateTitle;

  @NonNull
  public final TextView tvFilename;

  @NonNull
  public final TextView tvPlayTime;

  /**
   * Stores every view exactly as given, with no null or type checks. A caller building a binding
   * without bind must supply all 28 arguments in this order, with the root passed twice.
   */
  public ActivityVideoToAudioBinding(@NonNull final LinearLayout rootAlias,
      @NonNull final AdContainerView bottomAdContainer,
      @NonNull final MaterialButton btConvert, @NonNull final ImageView ivBack,
      @NonNull final ShapeableImageView ivCoverPreview, @NonNull final ImageView ivHelp,
      @NonNull final ShapeableImageView ivPlayToggle,
      @NonNull final LinearLayout layoutAudioConfig,
      @NonNull final LinearLayout layoutBitrate, @NonNull final LinearLayout layoutBottom,
      @NonNull final VideoToAudioItemView layoutCover,
      @NonNull final FrameLayout layoutCoverChange,
      @NonNull final ConstraintLayout layoutCoverContent,
      @NonNull final VideoToAudioItemView layoutCut, @NonNull final VideoToAudioItemView layoutFade,
      @NonNull final LinearLayout layoutFormat, @NonNull final VideoToAudioItemView layoutQuality,
      @NonNull final LinearLayout layoutRoot, @NonNull final VideoToAudioItemView layoutTag,
      @NonNull final VideoToAudioItemView layoutVolume, @NonNull final PlayerView playerView,
      @NonNull final RangeProgressBar slProgress, @NonNull final TextView tvAudioFormat,
      @NonNull final TextView tvBitrate, @NonNull final TextView tvBitrateState,
      @NonNull final TextView tvBitrateTitle, @NonNull final TextView tvFilename,
      @NonNull final TextView tvPlayTime) {
    this.rootAlias = rootAlias;
    this.bottomAdContainer = bottomAdContainer;
    this.btConvert = btConvert;
    this.ivBack = ivBack;
    this.ivCoverPreview = ivCoverPreview;
    this.ivHelp = ivHelp;
    this.ivPlayToggle = ivPlayToggle;
    this.layoutAudioConfig = layoutAudioConfig;
    this.layoutBitrate = layoutBitrate;
    this.layoutBottom = layoutBottom;
    this.layoutCover = layoutCover;
    this.layoutCoverChange = layoutCoverChange;
    this.layoutCoverContent = layoutCoverContent;
    this.layoutCut = layoutCut;
    this.layoutFade = layoutFade;
    this.layoutFormat = layoutFormat;
    this.layoutQuality = layoutQuality;
    this.layoutRoot = layoutRoot;
    this.layoutTag = layoutTag;
    this.layoutVolume = layoutVolume;
    this.playerView = playerView;
    this.slProgress = slProgress;
    this.tvAudioFormat = tvAudioFormat;
    this.tvBitrate = tvBitrate;
    this.tvBitrateState = tvBitrateState;
    this.tvBitrateTitle = tvBitrateTitle;
    this.tvFilename = tvFilename;
    this.tvPlayTime = tvPlayTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootAlias;
  }

  @NonNull
  public static ActivityVideoToAudioBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout is inflated against parent only for layout params. Attaching is done by hand
    // below, so a true attachToParent requires a non-null parent.
    final View root = inflater.inflate(R.layout.activity_mk_video_to_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoToAudioBinding inflate(@NonNull final LayoutInflater inflater) {
    // With no parent, the root gets no parent-specific layout params and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoToAudioBinding bind(@NonNull final View rootView) {
    // id always holds the id of the lookup most recently tried. When any lookup returns null, the
    // nested chain falls through to the throw below, and the message names exactly that view.
    int id = R.id.bottom_ad_container;
    // findChildViewById is generic, so the result is cast to the declared type on assignment. A
    // view with this id but an unrelated class throws ClassCastException here rather than counting
    // as missing.
    AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
    if (bottomAdContainer != null) {
      id = R.id.bt_convert;
      MaterialButton btConvert = ViewBindings.findChildViewById(rootView, id);
      if (btConvert != null) {
        id = R.id.iv_back;
        ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
        if (ivBack != null) {
          id = R.id.iv_cover_preview;
          ShapeableImageView ivCoverPreview = ViewBindings.findChildViewById(rootView, id);
          if (ivCoverPreview != null) {
            id = R.id.iv_help;
            ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
            if (ivHelp != null) {
              id = R.id.iv_play_toggle;
              ShapeableImageView ivPlayToggle = ViewBindings.findChildViewById(rootView, id);
              if (ivPlayToggle != null) {
                id = R.id.layoutAudioConfig;
                LinearLayout layoutAudioConfig = ViewBindings.findChildViewById(rootView, id);
                if (layoutAudioConfig != null) {
                  id = R.id.layout_bitrate;
                  LinearLayout layoutBitrate = ViewBindings.findChildViewById(rootView, id);
                  if (layoutBitrate != null) {
                    id = R.id.layout_bottom;
                    LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
                    if (layoutBottom != null) {
                      id = R.id.layout_cover;
                      VideoToAudioItemView layoutCover = ViewBindings.findChildViewById(rootView, id);
                      if (layoutCover != null) {
                        id = R.id.layout_cover_change;
                        FrameLayout layoutCoverChange = ViewBindings.findChildViewById(rootView, id);
                        if (layoutCoverChange != null) {
                          id = R.id.layout_cover_content;
                          ConstraintLayout layoutCoverContent = ViewBindings.findChildViewById(rootView, id);
                          if (layoutCoverContent != null) {
                            id = R.id.layout_cut;
                            VideoToAudioItemView layoutCut = ViewBindings.findChildViewById(rootView, id);
                            if (layoutCut != null) {
                              id = R.id.layout_fade;
                              VideoToAudioItemView layoutFade = ViewBindings.findChildViewById(rootView, id);
                              if (layoutFade != null) {
                                id = R.id.layout_format;
                                LinearLayout layoutFormat = ViewBindings.findChildViewById(rootView, id);
                                if (layoutFormat != null) {
                                  id = R.id.layout_quality;
                                  VideoToAudioItemView layoutQuality = ViewBindings.findChildViewById(rootView, id);
                                  if (layoutQuality != null) {
                                    // Here the root is cast midway, after the first 16 lookups
                                    // have succeeded. A missing earlier view is reported before
                                    // the root's type is ever checked, and a root that is not a
                                    // LinearLayout only fails once those 16 children are found.
                                    final LinearLayout layoutRoot = (LinearLayout) rootView;
                                    id = R.id.layout_tag;
                                    VideoToAudioItemView layoutTag = ViewBindings.findChildViewById(rootView, id);
                                    if (layoutTag != null) {
                                      id = R.id.layout_volume;
                                      VideoToAudioItemView layoutVolume = ViewBindings.findChildViewById(rootView, id);
                                      if (layoutVolume != null) {
                                        id = R.id.playerView;
                                        PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
                                        if (playerView != null) {
                                          id = R.id.sl_progress;
                                          RangeProgressBar slProgress = ViewBindings.findChildViewById(rootView, id);
                                          if (slProgress != null) {
                                            id = R.id.tv_audio_format;
                                            TextView tvAudioFormat = ViewBindings.findChildViewById(rootView, id);
                                            if (tvAudioFormat != null) {
                                              id = R.id.tv_bitrate;
                                              TextView tvBitrate = ViewBindings.findChildViewById(rootView, id);
                                              if (tvBitrate != null) {
                                                id = R.id.tv_bitrate_state;
                                                TextView tvBitrateState = ViewBindings.findChildViewById(rootView, id);
                                                if (tvBitrateState != null) {
                                                  id = R.id.tv_bitrate_title;
                                                  TextView tvBitrateTitle = ViewBindings.findChildViewById(rootView, id);
                                                  if (tvBitrateTitle != null) {
                                                    id = R.id.tv_filename;
                                                    TextView tvFilename = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvFilename != null) {
                                                      id = R.id.tv_play_time;
                                                      TextView tvPlayTime = ViewBindings.findChildViewById(rootView, id);
                                                      if (tvPlayTime != null) {
                                                        // Reached only when all 26 lookups succeed.
                                                        // layoutRoot fills both the rootAlias and layoutRoot
                                                        // slots, and the argument order must match the
                                                        // constructor's parameter order field by field.
                                                        return new ActivityVideoToAudioBinding(layoutRoot, bottomAdContainer, btConvert, ivBack, ivCoverPreview, ivHelp, ivPlayToggle, layoutAudioConfig, layoutBitrate, layoutBottom, layoutCover, layoutCoverChange, layoutCoverContent, layoutCut, layoutFade, layoutFormat, layoutQuality, layoutRoot, layoutTag, layoutVolume, playerView, slProgress, tvAudioFormat, tvBitrate, tvBitrateState, tvBitrateTitle, tvFilename, tvPlayTime);
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: if iv_help is missing, the first four lookups succeed and id was last set to
    // R.id.iv_help. The message is then the prefix followed by iv_help's full resource name.
    // getResourceName throws Resources.NotFoundException if the id has no name.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
