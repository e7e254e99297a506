/*
 * Binds the bottom ad strip layout, which has no root of its own. inflate merges its children
 * straight into the supplied parent, and bind then looks up the two required children under that
 * parent. If one is absent, bind fails with the resource name of the first missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.github.daldeno.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdContainerBottomBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final View adDivider;

  public AdContainerBottomBinding(@NonNull View rootView, @NonNull FrameLayout adContainer,
      @NonNull View adDivider) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adDivider = adDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdContainerBottomBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, and with no parent there is nothing to
    // merge into, so null is rejected up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The layout is inflated straight into the parent, which then serves as the root.
    inflater.inflate(R.layout.ad_container_bottom, parent);
    return bind(parent);
  }

  @NonNull
  public static AdContainerBottomBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was missing.
    // The adContainer field receives the view found under ad_banner.
    missingId: {
      id = R.id.ad_banner;
      FrameLayout adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.ad_divider;
      View adDivider = ViewBindings.findChildViewById(rootView, id);
      if (adDivider == null) {
        break missingId;
      }

      return new AdContainerBottomBinding(rootView, adBanner, adDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
