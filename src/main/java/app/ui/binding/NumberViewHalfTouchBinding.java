/*
 * Binds number_view_half_touch_layout, whose views are inflated straight into a caller-supplied
 * parent; the parent then serves as the root, so getRoot returns that ViewGroup rather than a view
 * created from the layout. inflate requires a parent and hands it to bind, which accepts any View,
 * does no cast, and checks five ids in order before building the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.divider.MaterialDivider;

public final class NumberViewHalfTouchBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container the views were inflated into, not a fixed
   * layout type.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final MaterialDivider leftDivider;

  @NonNull
  public final ImageView minus;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final MaterialDivider rightDivider;

  @NonNull
  public final TextView text;

  public NumberViewHalfTouchBinding(@NonNull View rootView, @NonNull MaterialDivider leftDivider,
      @NonNull ImageView minus, @NonNull ImageView plus, @NonNull MaterialDivider rightDivider,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.leftDivider = leftDivider;
    this.minus = minus;
    this.plus = plus;
    this.rightDivider = rightDivider;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberViewHalfTouchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating, so a null parent leaves nothing inflated and fails with the
    // message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind is then
    // given parent and searches it for the five ids.
    inflater.inflate(R.layout.number_view_half_touch_layout, parent);
    return bind(parent);
  }

  /**
   * With no cast, this succeeds on any view that holds the five ids beneath it.
   */
  @NonNull
  public static NumberViewHalfTouchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // If minus is found but plus is absent, id is plus at the break, so the error names plus and
      // right_divider and text are not searched.
      id = R.id.left_divider;
      MaterialDivider leftDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.minus;
      ImageView minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.right_divider;
      MaterialDivider rightDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightDivider == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new NumberViewHalfTouchBinding(rootView, leftDivider, minus, plus, rightDivider, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
