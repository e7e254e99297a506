/*
 * Holds typed references to the cancel button, the message text and the linear progress indicator
 * inside the lib_layout_dialog_processing layout, whose root must be a LinearLayout. inflate
 * builds the layout and hands its root to bind. bind resolves the three ids in turn and throws on
 * the first one absent, so a binding returned by bind has every field non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class DialogProcessingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btCancel;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearProgressIndicator progressBar;

  public DialogProcessingBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btCancel,
      @NonNull TextView message, @NonNull LinearProgressIndicator progressBar) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.message = message;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProcessingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The single-argument overload passes a null parent and no attaching, and attachToParent true
   * with a null parent fails at addView. Inflating with attachToRoot false keeps the returned view
   * as the layout's own root rather than the parent.
   */
  @NonNull
  public static DialogProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final var root = inflater.inflate(R.layout.lib_layout_dialog_processing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProcessingBinding bind(@NonNull View view) {
    // A missing view leaves the block with its id still set for the error message.
    int id;
    missingId: {
      id = R.id.bt_cancel;
      MaterialButton btCancel = ViewBindings.findChildViewById(view, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(view, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(view, id);
      if (progressBar == null) {
        break missingId;
      }

      return new DialogProcessingBinding((LinearLayout) view, btCancel, message, progressBar);
    }
    // getResourceName turns the int id into its "package:type/entry" name, for example
    // "<package>:id/progress_bar" when only the progress indicator is missing.
    final var missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
