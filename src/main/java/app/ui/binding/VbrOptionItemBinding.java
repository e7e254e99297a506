/*
 * Wraps an option item layout whose RelativeLayout root holds a check image, a label, a
 * description and a recommendation text. The inflate methods create the layout and pass its root
 * to bind, which resolves the four children by id in a fixed order and throws on the first that is
 * missing. The root is held only as rootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.garsario.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class VbrOptionItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView ivCheck;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvRecommend;

  /**
   * Three TextView parameters follow one another, so their order must match the call in bind or
   * views would be silently swapped.
   */
  public VbrOptionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeableImageView ivCheck, @NonNull TextView tvDesc, @NonNull TextView tvLabel,
      @NonNull TextView tvRecommend) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvDesc = tvDesc;
    this.tvLabel = tvLabel;
    this.tvRecommend = tvRecommend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VbrOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is not attached and receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VbrOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the item's own root; the parent, if any, only provides
    // layout params, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.adapter_item_vbr_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VbrOptionItemBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing child view so its id can be reported.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the absent view; a missing
    // tvRecommend gives a message ending in package:id/tvRecommend.
    missingId: {
      id = R.id.ivCheck;
      ShapeableImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvRecommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed; a root that is not a RelativeLayout
      // throws ClassCastException rather than the missing-view message.
      return new VbrOptionItemBinding((RelativeLayout) rootView, ivCheck, tvDesc, tvLabel,
          tvRecommend);
    }
    // Converts the failing id into its package:type/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
