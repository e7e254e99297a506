/*
 * Collects the three cards of the fragment_style_selection layout, horizontal, sequential and
 * vertical, under a root LinearLayout. inflate creates the views and calls bind, which finds each
 * card by id and either returns a complete binding or throws, naming the first card it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.card.MaterialCardView;

public final class StyleSelectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * All three cards share the MaterialCardView type, so the positional constructor cannot catch
   * two of them being passed in the wrong order.
   */
  @NonNull
  public final MaterialCardView cardHorizontal;

  @NonNull
  public final MaterialCardView cardSequential;

  @NonNull
  public final MaterialCardView cardVertical;

  public StyleSelectionBinding(@NonNull LinearLayout root, @NonNull MaterialCardView cardHorizontal,
      @NonNull MaterialCardView cardSequential, @NonNull MaterialCardView cardVertical) {
    this.root = root;
    this.cardHorizontal = cardHorizontal;
    this.cardSequential = cardSequential;
    this.cardVertical = cardVertical;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static StyleSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StyleSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not the parent, comes back from this call because attaching is left to
    // addView below; that runs only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_style_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleSelectionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cardHorizontal;
      MaterialCardView cardHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (cardHorizontal == null) {
        break missingId;
      }

      id = R.id.cardSequential;
      MaterialCardView cardSequential = ViewBindings.findChildViewById(rootView, id);
      if (cardSequential == null) {
        break missingId;
      }

      id = R.id.cardVertical;
      MaterialCardView cardVertical = ViewBindings.findChildViewById(rootView, id);
      if (cardVertical == null) {
        break missingId;
      }

      return new StyleSelectionBinding((LinearLayout) rootView, cardHorizontal, cardSequential,
          cardVertical);
    }
    // Example: if only cardVertical is absent, the first two lookups succeed, id is left at
    // R.id.cardVertical, and the message ends with its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
