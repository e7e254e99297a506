/*
 * Inflates the view_more_apps layout straight into a caller-given parent and binds that parent as
 * the root, exposing the single RecyclerView found under it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.R;

public final class MoreAppsBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RecyclerView recyclerMoreApps;

  public MoreAppsBinding(@NonNull View rootView, @NonNull RecyclerView recyclerMoreApps) {
    this.rootView = rootView;
    this.recyclerMoreApps = recyclerMoreApps;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is attached to parent at once, and the binding's root is parent itself rather than
   * a new view, so getRoot returns the container the caller passed in.
   */
  @NonNull
  public static MoreAppsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before anything is inflated, with an exception whose message is
    // just "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_more_apps, parent);
    return MoreAppsBinding.bind(parent);
  }

  @NonNull
  public static MoreAppsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set for the error message.
    int id;
    missingId: {
      id = R.id.recyclerMoreApps;
      RecyclerView recyclerMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMoreApps == null) {
        break missingId;
      }

      return new MoreAppsBinding(rootView, recyclerMoreApps);
    }
    final var missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
