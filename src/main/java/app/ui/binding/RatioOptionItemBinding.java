/*
 * Gives typed access to the views of the item_ratio_option layout, whose root is a LinearLayout.
 * The inflate methods build the tree and pass its root to bind. bind reuses the root as container,
 * looks up two children by id and fills the final fields. A missing child makes bind throw, naming
 * its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;

public final class RatioOptionItemBinding implements ViewBinding {
  /**
   * Holds the same object as container, because bind passes the cast root for both.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView tvRatio;

  @NonNull
  public final View viewRatioPreview;

  public RatioOptionItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull TextView tvRatio,
      @NonNull View viewRatioPreview) {
    this.rootView = rootView;
    this.container = container;
    this.tvRatio = tvRatio;
    this.viewRatioPreview = viewRatioPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatioOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatioOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the root gets layout params from a non-null parent but is attached only
    // by the explicit step below. That step needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ratio_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatioOptionItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id, so a missing view can be named.
    int id;
    missingId: {
      // The cast runs before any id is set. A non-LinearLayout root throws ClassCastException here
      // and never reaches the missing-view message.
      LinearLayout container = (LinearLayout) rootView;

      // From here on, a null lookup breaks out of the block, and the return runs only if both
      // children are found.
      id = R.id.tvRatio;
      TextView tvRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio == null) {
        break missingId;
      }

      id = R.id.viewRatioPreview;
      View viewRatioPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewRatioPreview == null) {
        break missingId;
      }

      return new RatioOptionItemBinding((LinearLayout) rootView, container, tvRatio,
          viewRatioPreview);
    }
    // id names the lookup that returned null. For example, if tvRatio is absent, the block exits
    // at the first lookup and tvRatio's resource name is reported. viewRatioPreview is then never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
