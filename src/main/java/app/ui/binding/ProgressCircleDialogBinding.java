/*
 * Binds the vc_dialog_progress_circle layout through its LinearLayout root alone. It keeps no
 * child views, so bind only null-checks and casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import androidx.viewbinding.ViewBinding;

public final class ProgressCircleDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public ProgressCircleDialogBinding(@NonNull LinearLayout rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProgressCircleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressCircleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root even when parent is given. Attaching is
    // done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.vc_dialog_progress_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressCircleDialogBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only error bind raises itself. A root that is not a
    // LinearLayout fails on the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProgressCircleDialogBinding((LinearLayout) rootView);
  }
}
