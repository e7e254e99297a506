/*
 * Binds the media_activity_crop_ui layout: a bottom bar, an AdContainerView, a FrameLayout
 * container, a RecyclerView, a SimpleTitleBar, and a nested play controller under a LinearLayout
 * root. The play controller is found as a plain View and wrapped by PlayControllerBinding.bind, so
 * this binding holds a nested binding rather than that view. bind resolves the ids in order,
 * reuses the root for rootLayout, and throws NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.daldeno.widget.SimpleTitleBar;
import com.github.garsario.R;

public final class CropUiBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final AdContainerView bottomAdContainer;

  @NonNull
  public final FrameLayout container;

  /**
   * Set to rootView itself in bind, not looked up, so it always refers to the same LinearLayout as
   * rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Holds the nested binding built from the play_controller view, not the view itself.
   */
  @NonNull
  public final PlayControllerBinding playController;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SimpleTitleBar titleBar;

  public CropUiBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottom,
      @NonNull AdContainerView bottomAdContainer, @NonNull FrameLayout container,
      @NonNull LinearLayout rootLayout, @NonNull PlayControllerBinding playController,
      @NonNull RecyclerView recyclerView, @NonNull SimpleTitleBar titleBar) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.bottomAdContainer = bottomAdContainer;
    this.container = container;
    this.rootLayout = rootLayout;
    this.playController = playController;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation; attachToParent true needs a non-null parent for the addView
    // call below.
    View root = inflater.inflate(R.layout.media_activity_crop_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropUiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.bottom_ad_container;
      AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Cast after the first three lookups, so a root that is not a LinearLayout throws
      // ClassCastException before play_controller, recyclerView and titleBar are checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.play_controller;
      // Fetched as a plain View because only the nested binding needs its concrete children.
      View playController = ViewBindings.findChildViewById(rootView, id);
      if (playController == null) {
        break missingId;
      }
      // Called before recyclerView and titleBar are looked up, so a failure inside the nested bind
      // comes ahead of any missing-id error for those two.
      PlayControllerBinding binding_playController = PlayControllerBinding.bind(playController);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Last lookup: a missing titleBar is reported only when everything before it, including the
      // nested binding, succeeded.
      id = R.id.titleBar;
      SimpleTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new CropUiBinding((LinearLayout) rootView, bottom, bottomAdContainer, container,
          rootLayout, binding_playController, recyclerView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
