/*
 * Wraps the feature request screen layout: a LinearLayout root holding a submit button, a text
 * field and a toolbar. inflate builds the tree detached, attaches it on request and passes the
 * root to bind. bind requires the three children by id and throws with the resource name of the
 * first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.daldeno.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RequestFeatureBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btSubmit;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  public RequestFeatureBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btSubmit,
      @NonNull EditText etContent, @NonNull LinearLayout contentLayout,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btSubmit = btSubmit;
    this.etContent = etContent;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; attachToParent true requires a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.activity_request_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestFeatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up under R.id.btSubmit, while the audio feedback binding uses R.id.bt_submit for
      // its button, so renaming one id does not affect the other.
      id = R.id.btSubmit;
      MaterialButton btSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btSubmit == null) {
        break missingId;
      }

      id = R.id.etContent;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      // contentLayout is the root itself rather than a looked-up child, so it is set without a
      // check and equals rootView. A root that is not a LinearLayout throws ClassCastException
      // here, before the toolbar is checked.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new RequestFeatureBinding((LinearLayout) rootView, btSubmit, etContent,
          contentLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
