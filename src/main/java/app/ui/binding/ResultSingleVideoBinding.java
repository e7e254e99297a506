/*
 * Binds the activity_result_single_video layout: four action rows, a bottom bar, an ad container,
 * back and home images, two ConstraintLayouts, a preview image with a play icon and a media info
 * text, all under a LinearLayout root. inflate produces the root and passes it to bind, which
 * resolves thirteen ids in a fixed order, reuses the root for rootLayout, and builds the binding
 * once every lookup succeeds. The first id that cannot be found stops the sequence and is named in
 * a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ResultSingleVideoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionDelete;

  @NonNull
  public final LinearLayout actionDetail;

  @NonNull
  public final LinearLayout actionSaved;

  @NonNull
  public final LinearLayout actionShare;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final FrameLayout bottomAdContainer;

  @NonNull
  public final ShapeableImageView iconPlay;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ConstraintLayout layoutMedia;

  @NonNull
  public final ConstraintLayout layoutPreviewContainer;

  /**
   * Filled with rootView itself in bind rather than by an id lookup, so this field and rootView
   * always refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ShapeableImageView previewImage;

  @NonNull
  public final TextView tvMediaInfo;

  /**
   * Assigns all fifteen fields without checking them; only bind guarantees they are non-null, so
   * construct through bind or inflate.
   */
  public ResultSingleVideoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionDelete, @NonNull LinearLayout actionDetail,
      @NonNull LinearLayout actionSaved, @NonNull LinearLayout actionShare,
      @NonNull LinearLayout bottom, @NonNull FrameLayout bottomAdContainer,
      @NonNull ShapeableImageView iconPlay, @NonNull ImageView ivBack, @NonNull ImageView ivHome,
      @NonNull ConstraintLayout layoutMedia,
      @NonNull ConstraintLayout layoutPreviewContainer, @NonNull LinearLayout rootLayout,
      @NonNull ShapeableImageView previewImage, @NonNull TextView tvMediaInfo) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionDetail = actionDetail;
    this.actionSaved = actionSaved;
    this.actionShare = actionShare;
    this.bottom = bottom;
    this.bottomAdContainer = bottomAdContainer;
    this.iconPlay = iconPlay;
    this.ivBack = ivBack;
    this.ivHome = ivHome;
    this.layoutMedia = layoutMedia;
    this.layoutPreviewContainer = layoutPreviewContainer;
    this.rootLayout = rootLayout;
    this.previewImage = previewImage;
    this.tvMediaInfo = tvMediaInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultSingleVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultSingleVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached and only added when attachToParent is true; attachToParent
    // true with a null parent makes addView throw NullPointerException, and the one-argument
    // inflate never attaches.
    View root = inflater.inflate(R.layout.activity_result_single_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultSingleVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // Each step overwrites id before searching. Example: with the first six views present and
      // icon_play absent, id is icon_play at the break, the message reports icon_play, and iv_back
      // through tv_media_info are never searched.
      id = R.id.action_delete;
      LinearLayout actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_detail;
      LinearLayout actionDetail = ViewBindings.findChildViewById(rootView, id);
      if (actionDetail == null) {
        break missingId;
      }

      id = R.id.action_saved;
      LinearLayout actionSaved = ViewBindings.findChildViewById(rootView, id);
      if (actionSaved == null) {
        break missingId;
      }

      id = R.id.action_share;
      LinearLayout actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.bottom_ad_container;
      FrameLayout bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.icon_play;
      ShapeableImageView iconPlay = ViewBindings.findChildViewById(rootView, id);
      if (iconPlay == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.layout_media;
      ConstraintLayout layoutMedia = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedia == null) {
        break missingId;
      }

      id = R.id.layout_preview_container;
      ConstraintLayout layoutPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewContainer == null) {
        break missingId;
      }

      // This cast comes after eleven lookups and before preview_image and tv_media_info, so a root
      // that is not a LinearLayout throws ClassCastException only once the first eleven ids are
      // found, and before the last two are checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.preview_image;
      ShapeableImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.tv_media_info;
      TextView tvMediaInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaInfo == null) {
        break missingId;
      }

      // The same cast is repeated here; it cannot fail once the earlier cast has succeeded, since
      // rootView has not changed.
      return new ResultSingleVideoBinding((LinearLayout) rootView, actionDelete, actionDetail,
          actionSaved, actionShare, bottom, bottomAdContainer, iconPlay, ivBack, ivHome, layoutMedia,
          layoutPreviewContainer, rootLayout, previewImage, tvMediaInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
