/*
 * Gathers the views of a progress layout into typed final fields: a progress bar with progress and
 * tip texts, a LinearLayout and a FrameLayout container, an error text, and two buttons. The
 * inflate overloads inflate the layout and hand its root to bind, and bind also accepts a root
 * inflated elsewhere. bind looks up eight child views by id in a fixed order and returns a binding
 * only if all are found; otherwise it throws with the name of the first missing id. The root must
 * be a FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.garsario.R;

public final class ProgressLayoutBinding implements ViewBinding {
  /**
   * This is the layout's top view, returned by getRoot; it is a separate object from
   * layoutResultFailed, although both are FrameLayouts.
   */
  @NonNull public final FrameLayout rootView;

  @NonNull public final Button btErrorDetail;

  @NonNull public final Button btErrorFeedback;

  @NonNull public final LinearLayout layoutProgress;

  /**
   * This container is found by id below the root and is not the root itself, even though it has
   * the same type.
   */
  @NonNull public final FrameLayout layoutResultFailed;

  @NonNull public final ProgressBar progressbar;

  @NonNull public final TextView tvProgress;

  @NonNull public final TextView tvResultError;

  @NonNull public final TextView tvTip;

  public ProgressLayoutBinding(@NonNull FrameLayout rootView, @NonNull Button btErrorDetail,
      @NonNull Button btErrorFeedback, @NonNull LinearLayout layoutProgress,
      @NonNull FrameLayout layoutResultFailed, @NonNull ProgressBar progressbar,
      @NonNull TextView tvProgress, @NonNull TextView tvResultError, @NonNull TextView tvTip) {
    // The constructor stores whatever references it receives without checks, so only bind
    // guarantees they are all present.
    this.rootView = rootView;
    this.btErrorDetail = btErrorDetail;
    this.btErrorFeedback = btErrorFeedback;
    this.layoutProgress = layoutProgress;
    this.layoutResultFailed = layoutResultFailed;
    this.progressbar = progressbar;
    this.tvProgress = tvProgress;
    this.tvResultError = tvResultError;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout parameters are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here, so bind receives the layout's own FrameLayout
    // root and attaching is left to the addView below.
    View root = inflater.inflate(R.layout.vk_progress_layout_v1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If bt_error_detail and bt_error_feedback are found but layout_progress is not, the block
    // exits with id equal to R.id.layout_progress and the last five lookups are skipped.
    missingId: {
      id = R.id.bt_error_detail;
      Button btErrorDetail = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btErrorDetail == null) {
        break missingId;
      }

      id = R.id.bt_error_feedback;
      Button btErrorFeedback = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btErrorFeedback == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      LinearLayout layoutProgress = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layout_result_failed;
      FrameLayout layoutResultFailed = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutResultFailed == null) {
        break missingId;
      }

      id = R.id.progressbar;
      // The cast needs a ProgressBar or a subclass of it under this id; any other view type fails
      // with a ClassCastException instead of the missing-view exception.
      ProgressBar progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_result_error;
      TextView tvResultError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvResultError == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // This is reached only when all eight lookups returned views, and it casts the root to
      // FrameLayout.
      return new ProgressLayoutBinding((FrameLayout) rootView, btErrorDetail, btErrorFeedback,
          layoutProgress, layoutResultFailed, progressbar, tvProgress, tvResultError, tvTip);
    }
    // The id of the failed step is converted to its resource name so the message names the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
