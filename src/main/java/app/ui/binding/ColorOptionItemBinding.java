/*
 * Binds the item_color_option layout: a FrameLayout root with a ShapeableImageView for the color
 * and an ImageView for the check mark. inflate builds the layout and hands the root to bind. bind
 * resolves both children by ID and returns a binding only when both exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import com.google.android.material.imageview.ShapeableImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ColorOptionItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final ShapeableImageView colorImage;

  public ColorOptionItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkImage,
      @NonNull ShapeableImageView colorImage) {
    this.root = rootView;
    this.checkImage = checkImage;
    this.colorImage = colorImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ColorOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes the inflater return this layout's root while still sizing it from parent.
    // The root is added to parent only on request, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_color_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorOptionItemBinding bind(@NonNull View rootView) {
    int id;
    // ivCheck is looked up before ivColor. id keeps whichever ID was tried last, so the error
    // after the block names the one that returned null.
    missingId: {
      id = R.id.ivCheck;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.ivColor;
      ShapeableImageView colorImage = ViewBindings.findChildViewById(rootView, id);
      if (colorImage == null) {
        break missingId;
      }

      return new ColorOptionItemBinding((FrameLayout) rootView, checkImage, colorImage);
    }
    // The exception carries the full resource name of the missing ID rather than its number, for
    // example one ending in id/ivColor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
