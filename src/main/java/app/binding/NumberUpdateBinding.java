/*
 * Inflates the view_number_update layout into a given parent and binds five descendants: two
 * dividers, two shapeable image icons and a text view. inflate attaches the layout to parent and
 * binds parent itself, so rootView is the caller's container. bind looks the ids up in order and
 * throws for the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class NumberUpdateBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * Typed as plain View, so any view class the layout uses for a divider is accepted.
   */
  @NonNull
  public final View dividerLeft;

  @NonNull
  public final View dividerRight;

  @NonNull
  public final ShapeableImageView ivLeftIcon;

  @NonNull
  public final ShapeableImageView ivRightIcon;

  @NonNull
  public final TextView tvText;

  public NumberUpdateBinding(@NonNull View rootView, @NonNull View dividerLeft,
      @NonNull View dividerRight, @NonNull ShapeableImageView ivLeftIcon,
      @NonNull ShapeableImageView ivRightIcon, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.dividerLeft = dividerLeft;
    this.dividerRight = dividerRight;
    this.ivLeftIcon = ivLeftIcon;
    this.ivRightIcon = ivRightIcon;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With no attachToRoot argument, this call adds the inflated content to parent, which is why
    // parent, not the returned view, is bound next.
    inflater.inflate(R.layout.view_number_update, parent);
    return NumberUpdateBinding.bind(parent);
  }

  /**
   * Each lookup returns the first match under view in child order, so if view holds two inflated
   * copies, the fields point at the earlier copy.
   */
  @NonNull
  public static NumberUpdateBinding bind(@NonNull View view) {
    // A missing view leaves the block with its id still set for the error message.
    int id;
    missingId: {
      id = R.id.divider_left;
      View dividerLeft = ViewBindings.findChildViewById(view, id);
      if (dividerLeft == null) {
        break missingId;
      }

      id = R.id.divider_right;
      View dividerRight = ViewBindings.findChildViewById(view, id);
      if (dividerRight == null) {
        break missingId;
      }

      id = R.id.iv_left_icon;
      ShapeableImageView ivLeftIcon = ViewBindings.findChildViewById(view, id);
      if (ivLeftIcon == null) {
        break missingId;
      }

      id = R.id.iv_right_icon;
      ShapeableImageView ivRightIcon = ViewBindings.findChildViewById(view, id);
      if (ivRightIcon == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(view, id);
      if (tvText == null) {
        break missingId;
      }

      // No cast is applied here, so view may be any View type.
      return new NumberUpdateBinding(view, dividerLeft, dividerRight, ivLeftIcon, ivRightIcon,
          tvText);
    }
    final var missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
