/*
 * Binds the activity_web_container layout: a LinearLayout root holding a MaterialToolbar and a
 * WebView. inflate builds the view tree and passes its root to bind. bind resolves the toolbar and
 * then the web view, and throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import com.google.android.material.appbar.MaterialToolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebContainerActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Same object as root; bind fills it from the root view rather than by ID.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webView;

  public WebContainerActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull MaterialToolbar toolbar,
      @NonNull WebView webView) {
    this.root = rootView;
    this.container = container;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebContainerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebContainerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false returns the layout root rather than parent, while parent still supplies
    // layout params. Attachment happens afterwards only when requested, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_web_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebContainerActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before id is first set, so it never reaches the missing-ID path. A
      // root that is not a LinearLayout throws ClassCastException instead.
      LinearLayout container = (LinearLayout) rootView;
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The toolbar lookup has already succeeded here, so a null result at this point always
      // reports webView as the missing ID.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebContainerActivityBinding((LinearLayout) rootView, container, toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
