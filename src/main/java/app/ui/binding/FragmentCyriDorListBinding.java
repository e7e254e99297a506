/*
 * Wraps an inflated layout whose root is itself a RecyclerView. That list serves as both the
 * binding root and the recyclerView field. Both inflate overloads build the view tree and then
 * call bind, which casts the root and creates the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import androidx.viewbinding.ViewBinding;

/**
 * UI View Binding for @layout/fragment_video_merge_list
 */
public final class FragmentCyriDorListBinding implements ViewBinding {
  @NonNull public final RecyclerView rootView;

  /**
   * Always the same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull public final RecyclerView recyclerView;

  public FragmentCyriDorListBinding(@NonNull RecyclerView rootView,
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
  public static FragmentCyriDorListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCyriDorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_merge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCyriDorListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the list itself; a root of any other class
    // throws ClassCastException here.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new FragmentCyriDorListBinding((RecyclerView) rootView, recyclerView);
  }
}
