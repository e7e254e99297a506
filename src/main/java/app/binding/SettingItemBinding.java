/*
 * Inflates the ui_view_setting_item layout into a given parent and binds a shapeable icon and two
 * text views found under it. The parent becomes the binding's root, and bind throws for the first
 * of ivIcon, tvDesc and tvTitle that it cannot find.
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

public final class SettingItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ShapeableImageView ivIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  public SettingItemBinding(@NonNull View rootView, @NonNull ShapeableImageView ivIcon,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required and serves both as the attach target and as the root passed to bind; this
   * class has no overload that inflates without attaching.
   */
  @NonNull
  public static SettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ui_view_setting_item, parent);
    return SettingItemBinding.bind(parent);
  }

  @NonNull
  public static SettingItemBinding bind(@NonNull View view) {
    // A missing view leaves the block with its id still set for the error message.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ShapeableImageView ivIcon = ViewBindings.findChildViewById(view, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(view, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(view, id);
      if (tvTitle == null) {
        break missingId;
      }

      // view is stored as the root without a cast, so getRoot returns whatever View was bound,
      // which is the caller's parent when reached through inflate.
      return new SettingItemBinding(view, ivIcon, tvDesc, tvTitle);
    }
    // If ivIcon is present but tvDesc is not, tvTitle is never looked up, and the message names
    // <package>:id/tvDesc.
    final var missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
