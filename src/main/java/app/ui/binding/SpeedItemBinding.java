/*
 * Wraps a speed item layout whose MaterialCardView root holds a single speed label. The inflate
 * methods create the layout and call bind, which casts the root and looks up the label by id,
 * throwing if it is absent. The root card is stored twice, as rootView and card.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.garsario.R;
import com.google.android.material.card.MaterialCardView;

public final class SpeedItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Same object as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView tvSpeed;

  public SpeedItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.card = card;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the card as the returned view; the parent gives only layout params and attaching
    // follows below.
    View root = inflater.inflate(R.layout.item_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedItemBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing child view so its id can be reported.
    int id;
    missingId: {
      // The cast runs before id is assigned, so a root of the wrong type throws
      // ClassCastException, not the missing-view message.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      return new SpeedItemBinding((MaterialCardView) rootView, card, tvSpeed);
    }
    // Only reachable after the tvSpeed lookup fails, so id always holds R.id.tvSpeed here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
