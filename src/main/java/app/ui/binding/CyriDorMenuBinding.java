/*
 * Binds the popup_video_merge_menu layout, whose root is a card holding the layoutRemove and
 * layoutTrim views, into one object with a field for each. inflate creates the views and passes
 * the root to bind, which requires both children and throws, naming the first absent id.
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

public final class CyriDorMenuBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView root;

  @NonNull
  public final LinearLayout layoutRemove;

  @NonNull
  public final LinearLayout layoutTrim;

  public CyriDorMenuBinding(@NonNull MaterialCardView root, @NonNull LinearLayout layoutRemove,
      @NonNull LinearLayout layoutTrim) {
    this.root = root;
    this.layoutRemove = layoutRemove;
    this.layoutTrim = layoutTrim;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static CyriDorMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CyriDorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and the inflated card itself is returned; it is
    // added to parent only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_video_merge_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CyriDorMenuBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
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

      // The root must be a MaterialCardView; any other root type fails this cast with a
      // ClassCastException after both children were found.
      return new CyriDorMenuBinding((MaterialCardView) rootView, layoutRemove, layoutTrim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
