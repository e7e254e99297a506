/*
 * Wraps a small list item layout whose FrameLayout root holds a check image and a format label.
 * The inflate methods create the layout and pass its root to bind, which looks up the two children
 * by id and throws naming the first one missing. The root is stored both as rootView and as
 * container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.garsario.R;

public final class MediaFormatItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  /**
   * Same object as rootView: bind sets it by casting the root.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView tvFormat;

  public MediaFormatItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCheck,
      @NonNull FrameLayout container, @NonNull TextView tvFormat) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.container = container;
    this.tvFormat = tvFormat;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaFormatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaFormatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the item's own root, with the parent used only for layout
    // params; attaching is done below.
    View root = inflater.inflate(R.layout.adapter_meida_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaFormatItemBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing child view so its id can be reported.
    int id;
    // If tv_format is absent, id still holds R.id.tv_format at the break, so the message names
    // that view and not iv_check.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, outside the missing-view
      // reporting.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.tv_format;
      TextView tvFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvFormat == null) {
        break missingId;
      }

      return new MediaFormatItemBinding((FrameLayout) rootView, ivCheck, container, tvFormat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
