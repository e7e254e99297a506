/*
 * Wraps views that a layout adds into a caller-supplied parent: a loading group with a progress
 * bar and text, and a container for thumbnails. Unlike the other bindings, inflate attaches the
 * layout to the parent and then binds on the parent, so rootView and getRoot return that parent
 * rather than a view from the layout. bind resolves four children by id and throws naming the
 * first that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.garsario.R;

public final class TrimThumbnailBinding implements ViewBinding {
  /**
   * The view bind was called with; after inflate this is the parent, not a view created from the
   * layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout thumbnailContainer;

  @NonNull
  public final TextView tvLoading;

  public TrimThumbnailBinding(@NonNull View rootView, @NonNull LinearLayout loadingContainer,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout thumbnailContainer,
      @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.progressBar = progressBar;
    this.thumbnailContainer = thumbnailContainer;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TrimThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent as part of inflation.
    inflater.inflate(R.layout.view_trim_thumbnail, parent);
    // Binding on parent works because the lookups search below it, where the inflated views now
    // sit.
    return bind(parent);
  }

  @NonNull
  public static TrimThumbnailBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing child view so its id can be reported.
    int id;
    // id names the lookup in progress, so after a break the message names the absent view, such as
    // package:id/thumbnailContainer.
    missingId: {
      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      LinearLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      // rootView is kept as given with no cast, so any View type is accepted as the root.
      return new TrimThumbnailBinding(rootView, loadingContainer, progressBar, thumbnailContainer,
          tvLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
