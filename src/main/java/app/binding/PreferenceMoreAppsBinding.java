/*
 * Binds a RecyclerView plus title and summary text views inside the preference_more_apps layout,
 * whose root must be a LinearLayout. The inflate overloads produce the layout's root and hand it
 * to bind. bind resolves three ids in order, recyclerMoreApps first, and throws on the first one
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.R;

public final class PreferenceMoreAppsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerMoreApps;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  public PreferenceMoreAppsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerMoreApps, @NonNull TextView summary,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.recyclerMoreApps = recyclerMoreApps;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceMoreAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since the root is added with addView
   * after an inflation that did not attach it.
   */
  @NonNull
  public static PreferenceMoreAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final var root = inflater.inflate(R.layout.preference_more_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceMoreAppsBinding bind(@NonNull View view) {
    // A missing view leaves the block with its id still set for the error message.
    int id;
    missingId: {
      id = R.id.recyclerMoreApps;
      RecyclerView recyclerMoreApps = ViewBindings.findChildViewById(view, id);
      if (recyclerMoreApps == null) {
        break missingId;
      }

      // summary and title use the platform's android.R.id values, not the app's R ids, so the
      // layout must give these views the framework ids. A miss is reported as "android:id/summary"
      // or "android:id/title".
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(view, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new PreferenceMoreAppsBinding((LinearLayout) view, recyclerMoreApps, summary, title);
    }
    final var missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
