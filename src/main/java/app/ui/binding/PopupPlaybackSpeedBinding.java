/*
 * Binds the popup_playback_speed layout, a FrameLayout root around one LinearLayout child. bind
 * finds that child by id and exposes the root twice, as rootView and rootFrame.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;

public final class PopupPlaybackSpeedBinding implements ViewBinding {

  @NonNull public final FrameLayout rootView;

  /**
   * Looked up under R.id.container, not under an id matching the field name.
   */
  @NonNull public final LinearLayout layoutContainer;

  /**
   * Same object as rootView.
   */
  @NonNull public final FrameLayout rootFrame;

  public PopupPlaybackSpeedBinding(
      @NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutContainer,
      @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPlaybackSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_playback_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPlaybackSpeedBinding bind(@NonNull View rootView) {
    // The required child is looked up first; if it is missing its id is reported below.
    int id;
    // Only one lookup can fail, so id always equals R.id.container whenever the block is left
    // through the break.
    missingId: {
      id = R.id.container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      // The cast runs after the lookup succeeds; a root that is not a FrameLayout fails here with
      // ClassCastException.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new PopupPlaybackSpeedBinding((FrameLayout) rootView, layoutContainer, rootFrame);
    }
    // The message therefore always names the container resource, in its full package:id/container
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
