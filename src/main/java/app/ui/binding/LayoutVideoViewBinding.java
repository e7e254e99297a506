/*
 * Inflates a layout directly into a caller-supplied parent and binds the parent itself as the
 * root, exposing an action container and a TextureView found beneath it. Unlike the other
 * bindings, inflate has no parentless form. The parent is required, and it becomes what getRoot
 * returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.github.garsario.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding 代码
 */
public final class LayoutVideoViewBinding implements ViewBinding {

  @NonNull
  public final View rootAlias;

  @NonNull
  public final FrameLayout actionContainer;

  @NonNull
  public final TextureView textureView;

  public LayoutVideoViewBinding(@NonNull final View rootAlias,
      @NonNull final FrameLayout actionContainer, @NonNull final TextureView textureView) {
    this.rootAlias = rootAlias;
    this.actionContainer = actionContainer;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootAlias;
  }

  @NonNull
  public static LayoutVideoViewBinding inflate(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    // This check runs despite the @NonNull annotation, which is not enforced at runtime. A null
    // parent stops here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent. bind
    // then searches parent, not the view this call returns.
    inflater.inflate(R.layout.layout_video_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutVideoViewBinding bind(@NonNull final View rootView) {
    int actionContainerId = R.id.action_container;
    FrameLayout actionContainer = ViewBindings.findChildViewById(rootView, actionContainerId);
    if (actionContainer != null) {
      int textureViewId = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, textureViewId);
      if (textureView != null) {
        return new LayoutVideoViewBinding(rootView, actionContainer, textureView);
      }
      // Switches the reported id so the message names texture_view when only the second lookup
      // failed.
      actionContainerId = textureViewId;
    }
    final String resourceName = rootView.getResources().getResourceName(actionContainerId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
