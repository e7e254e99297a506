/*
 * Wraps a status layout with a LinearLayout root holding a HorizontalProgressView and two text
 * views, one for a description and one for progress. The inflate methods create the layout and
 * call bind on its root, which resolves the three children by id and throws on the first that is
 * missing, so no binding is built with an unset field. Unlike the card layouts, the root is held
 * only once, as rootView.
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
import com.github.garsario.features.processing.HorizontalProgressView;

public final class ProcessingStatusBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final HorizontalProgressView progressBar;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvProgress;

  public ProcessingStatusBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalProgressView progressBar, @NonNull TextView tvDescription,
      @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tvDescription = tvDescription;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProcessingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProcessingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching is done by addView so the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.view_processing_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProcessingStatusBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing child view so its id can be reported.
    int id;
    // id records the lookup in progress, so a break leaves it naming the absent view; a missing
    // tvProgress yields a message ending in package:id/tvProgress.
    missingId: {
      id = R.id.progressBar;
      HorizontalProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view message.
      return new ProcessingStatusBinding((LinearLayout) rootView, progressBar, tvDescription,
          tvProgress);
    }
    // Turns the failing numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
