/*
 * Binds the trim screen's layout, including an inner controller layout that gets its own nested
 * binding. The inflate overloads create the tree and hand the root to bind. bind resolves each
 * child by id in a fixed order, and a null result breaks out of the labeled block into an
 * exception naming the id. The view found under layout_video_controller is wrapped by
 * TrimVideoControllerBinding.bind, so its widgets are reached through the nested object. The
 * layoutContent field holds the root itself rather than a looked-up child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.garsario.R;
import com.github.garsario.common.croper.CropTextureLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * UI View Binding for @layout/ui_activity_video_trim_v2
 */
public final class VideoTrimBinding implements ViewBinding {
  @NonNull public final LinearLayout rootLayout;

  @NonNull public final AdContainerView bottomAdContainer;

  @NonNull public final MaterialButton btnAction;

  @NonNull public final ImageButton btnBack;

  @NonNull public final MaterialButton btnPositionEnd;

  @NonNull public final MaterialButton btnPositionStart;

  @NonNull public final ShapeableImageView ivCrop;

  @NonNull public final ImageView ivPlay;

  @NonNull public final LinearLayout layoutBottom;

  /**
   * The same LinearLayout as rootLayout, because bind assigns the cast root to both fields.
   */
  @NonNull public final LinearLayout layoutContent;

  /**
   * This is not a view but the nested binding built from the view found under
   * layout_video_controller.
   */
  @NonNull public final TrimVideoControllerBinding layoutVideoController;

  @NonNull public final TextView tvTitle;

  @NonNull public final FrameLayout videoContainer;

  /**
   * A CropTextureLayout looked up under the video_view id; the lookup casts it to this type.
   */
  @NonNull public final CropTextureLayout videoView;

  public VideoTrimBinding(@NonNull LinearLayout rootLayout,
      @NonNull AdContainerView bottomAdContainer, @NonNull MaterialButton btnAction,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnPositionEnd,
      @NonNull MaterialButton btnPositionStart, @NonNull ShapeableImageView ivCrop,
      @NonNull ImageView ivPlay, @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout layoutContent,
      @NonNull TrimVideoControllerBinding layoutVideoController, @NonNull TextView tvTitle,
      @NonNull FrameLayout videoContainer, @NonNull CropTextureLayout videoView) {
    this.rootLayout = rootLayout;
    this.bottomAdContainer = bottomAdContainer;
    this.btnAction = btnAction;
    this.btnBack = btnBack;
    this.btnPositionEnd = btnPositionEnd;
    this.btnPositionStart = btnPositionStart;
    this.ivCrop = ivCrop;
    this.ivPlay = ivPlay;
    this.layoutBottom = layoutBottom;
    this.layoutContent = layoutContent;
    this.layoutVideoController = layoutVideoController;
    this.tvTitle = tvTitle;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static VideoTrimBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent LayoutParams; the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTrimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off here so that the inflated root, not the parent, comes back. The
    // parent, when given, only supplies LayoutParams.
    View root = inflater.inflate(R.layout.ui_activity_video_trim_v2, parent, false);
    if (attachToParent) {
      // Manual attach step; attachToParent true needs a non-null parent or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoTrimBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // A break out of this block skips the return and falls to the throw below, with id holding the
    // lookup that failed. Any ids after it stay unchecked.
    missingId: {
      id = R.id.bottom_ad_container;
      AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.btn_action;
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_position_end;
      MaterialButton btnPositionEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnPositionEnd == null) {
        break missingId;
      }

      id = R.id.btn_position_start;
      MaterialButton btnPositionStart = ViewBindings.findChildViewById(rootView, id);
      if (btnPositionStart == null) {
        break missingId;
      }

      id = R.id.iv_crop;
      ShapeableImageView ivCrop = ViewBindings.findChildViewById(rootView, id);
      if (ivCrop == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // This is a cast rather than a lookup, so it cannot break out. It throws ClassCastException
      // if the root is not a LinearLayout, after eight lookups have succeeded.
      LinearLayout layoutContent = (LinearLayout) rootView;

      id = R.id.layout_video_controller;
      // Looked up as a plain View because only the nested bind below needs the concrete structure.
      View layoutVideoController = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoController == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an exception thrown inside the nested bind leaves
      // this method directly, not through the missingId path, and the later ids go unchecked.
      TrimVideoControllerBinding binding_layoutVideoController = TrimVideoControllerBinding.bind(layoutVideoController);

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_view;
      CropTextureLayout videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // bottomAdContainer is only located here; nothing in this method loads content into it or
      // shows it.
      return new VideoTrimBinding((LinearLayout) rootView, bottomAdContainer, btnAction, btnBack,
          btnPositionEnd, btnPositionStart, ivCrop, ivPlay, layoutBottom, layoutContent,
          binding_layoutVideoController, tvTitle, videoContainer, videoView);
    }
    // For example, a missing tv_title leaves id equal to R.id.tv_title, and the message ends with
    // its id/tv_title resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
