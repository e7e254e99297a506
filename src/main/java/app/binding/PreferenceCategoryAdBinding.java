/*
 * Binds the title and badge text views of the preference_category_ad layout, whose root must be a
 * LinearLayout. inflate creates the layout, optionally attaches it, and passes its root to bind.
 * bind requires both ids, checks categoryAdBadge before categoryTitle, and throws naming the first
 * one absent.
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

public final class PreferenceCategoryAdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView categoryAdBadge;

  @NonNull
  public final TextView categoryTitle;

  public PreferenceCategoryAdBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryAdBadge, @NonNull TextView categoryTitle) {
    this.rootView = rootView;
    this.categoryAdBadge = categoryAdBadge;
    this.categoryTitle = categoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceCategoryAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only lends layout parameters during inflation. The root is added to it afterwards
   * only when attachToParent is true, which then requires parent to be non-null.
   */
  @NonNull
  public static PreferenceCategoryAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final var root = inflater.inflate(R.layout.preference_category_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCategoryAdBinding bind(@NonNull View view) {
    // A missing view leaves the block with its id still set for the error message.
    int id;
    missingId: {
      id = R.id.categoryAdBadge;
      TextView categoryAdBadge = ViewBindings.findChildViewById(view, id);
      if (categoryAdBadge == null) {
        break missingId;
      }

      id = R.id.categoryTitle;
      TextView categoryTitle = ViewBindings.findChildViewById(view, id);
      if (categoryTitle == null) {
        break missingId;
      }

      // A root other than LinearLayout passes both lookups and then fails this cast with a
      // ClassCastException.
      return new PreferenceCategoryAdBinding((LinearLayout) view, categoryAdBadge, categoryTitle);
    }
    // When only categoryTitle is absent, the exception message reads "Missing required view with
    // ID: <package>:id/categoryTitle".
    final var missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
