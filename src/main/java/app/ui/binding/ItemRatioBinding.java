/*
 * Gives typed access to the views of the item_ratio layout, whose root must be a FrameLayout. The
 * inflate methods build the tree and pass it to bind, which finds three children by id and casts
 * the root only after all three are found. A missing child makes bind throw with the id's resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.github.garsario.common.widget.RatioDisplayView;
import com.google.android.material.card.MaterialCardView;

public final class ItemRatioBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is named root here, and bind fills it with the cast of the view it
   * was given.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final RatioDisplayView ratioDisplayView;

  @NonNull
  public final TextView tvRatio;

  public ItemRatioBinding(@NonNull FrameLayout root, @NonNull MaterialCardView card,
      @NonNull RatioDisplayView ratioDisplayView, @NonNull TextView tvRatio) {
    this.root = root;
    this.card = card;
    this.ratioDisplayView = ratioDisplayView;
    this.tvRatio = tvRatio;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemRatioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRatioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that the explicit addView below controls attaching, while a non-null
    // parent still supplies layout params. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_ratio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRatioBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id, so a missing view can be named.
    int id;
    // A null lookup breaks out of this block to the throw. The return runs only when card,
    // ratioDisplayView and tvRatio are all found.
    missingId: {
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.ratioDisplayView;
      RatioDisplayView ratioDisplayView = ViewBindings.findChildViewById(rootView, id);
      if (ratioDisplayView == null) {
        break missingId;
      }

      id = R.id.tvRatio;
      TextView tvRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvRatio == null) {
        break missingId;
      }

      // The root is cast only here, so a non-FrameLayout root throws ClassCastException only after
      // every child has been found.
      return new ItemRatioBinding((FrameLayout) rootView, card, ratioDisplayView, tvRatio);
    }
    // id is the one whose lookup returned null. For example, a missing tvRatio fails at the third
    // lookup, and its full resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
