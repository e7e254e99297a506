/*
 * Wraps one inflated layout and exposes its root, its toolbar and its tvInfo view as final fields.
 * inflate builds the view tree and passes it to bind. bind finds the two children by id and either
 * builds the binding or throws an exception naming the first id it could not find. The root
 * LinearLayout is stored twice, as rootAlias and layoutRoot, and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.garsario.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding 代码
 */
public final class ActivityGarsaRioInfoBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootAlias;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvInfo;

  public ActivityGarsaRioInfoBinding(@NonNull final LinearLayout rootAlias,
      @NonNull final LinearLayout layoutRoot,
      @NonNull final MaterialToolbar toolbar, @NonNull final TextView tvInfo) {
    this.rootAlias = rootAlias;
    this.layoutRoot = layoutRoot;
    this.toolbar = toolbar;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootAlias;
  }

  @NonNull
  public static ActivityGarsaRioInfoBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent lets the inflater build layout params for that parent, while the false
    // argument keeps the view detached. A true attachToParent with a null parent fails at addView.
    final View root = inflater.inflate(R.layout.activity_media_kit_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGarsaRioInfoBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGarsaRioInfoBinding bind(@NonNull final View rootView) {
    // The cast runs before any lookup. A root that is not a LinearLayout therefore fails with
    // ClassCastException even when both children exist.
    final LinearLayout root = (LinearLayout) rootView;
    int toolbarId = R.id.toolbar;
    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, toolbarId);
    if (toolbar != null) {
      int tvInfoId = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, tvInfoId);
      if (tvInfo != null) {
        return new ActivityGarsaRioInfoBinding(root, root, toolbar, tvInfo);
      }
      // Switches the reported id, so that when only the second lookup failed the message names
      // tvInfo rather than toolbar.
      toolbarId = tvInfoId;
    }
    final String resourceName = rootView.getResources().getResourceName(toolbarId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
