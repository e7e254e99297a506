/*
 * Keeps references to the popup_audio_merge_menu layout: a MaterialCardView root and two
 * LinearLayout children, layoutRemove and layoutTrim. inflate loads the layout and defers to bind.
 * bind finds both children by id and only then casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.card.MaterialCardView;

public final class PopupAudioMergeMenuBinding implements ViewBinding {

  /**
   * Returned by getRoot. Unlike the children, it is obtained by a cast, not by id.
   */
  @NonNull public final MaterialCardView rootView;

  @NonNull public final LinearLayout layoutRemove;

  @NonNull public final LinearLayout layoutTrim;

  public PopupAudioMergeMenuBinding(
      @NonNull MaterialCardView rootView,
      @NonNull LinearLayout layoutRemove,
      @NonNull LinearLayout layoutTrim) {
    this.rootView = rootView;
    this.layoutRemove = layoutRemove;
    this.layoutTrim = layoutTrim;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAudioMergeMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAudioMergeMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_audio_merge_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAudioMergeMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // The two lookups run in field order. If both children are missing, only layoutRemove is named
    // in the exception.
    missingId: {
      id = R.id.layoutRemove;
      LinearLayout layoutRemove = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemove == null) {
        break missingId;
      }

      id = R.id.layoutTrim;
      LinearLayout layoutTrim = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrim == null) {
        break missingId;
      }

      // The root cast happens only after both children are found, so a missing child is reported
      // before a wrong root type would be.
      return new PopupAudioMergeMenuBinding((MaterialCardView) rootView, layoutRemove, layoutTrim);
    }
    // Example: a card with layoutRemove but no layoutTrim breaks with id at R.id.layoutTrim, and
    // the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
