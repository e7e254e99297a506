/*
 * Exposes the fragment_ratio_selection layout, which is a single RecyclerView. The holder's only
 * child field is that same view, so no lookup by id can fail here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.garsario.R;

public final class FragmentRatioSelectionBinding implements ViewBinding {

  @NonNull public final RecyclerView rootView;

  /**
   * Same object as rootView; the layout has no child to look up.
   */
  @NonNull public final RecyclerView recyclerView;

  public FragmentRatioSelectionBinding(
      @NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRatioSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRatioSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ratio_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRatioSelectionBinding bind(@NonNull View rootView) {
    // Checked explicitly because casting null succeeds in Java. Without this check, a null
    // rootView would reach the constructor and be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the inflated root is not a RecyclerView.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new FragmentRatioSelectionBinding((RecyclerView) rootView, recyclerView);
  }
}
