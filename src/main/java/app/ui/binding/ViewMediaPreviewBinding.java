/*
 * Binds the views of the view_media_preview layout, which inflate adds directly into a required
 * parent. bind is then run on that parent, so the parent becomes rootView, and the two children
 * are found among its descendants. If either is missing, bind throws with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ViewMediaPreviewBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate, or the view passed to bind, not a view from the inflated
   * layout itself.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView previewIcon;

  @NonNull
  public final ShapeableImageView previewImage;

  public ViewMediaPreviewBinding(@NonNull View rootView, @NonNull ImageView previewIcon,
      @NonNull ShapeableImageView previewImage) {
    this.rootView = rootView;
    this.previewIcon = previewIcon;
    this.previewImage = previewImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with an NPE before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a parent, this inflate call attaches the layout's views to it.
    inflater.inflate(R.layout.view_media_preview, parent);
    // The lookups search every descendant of parent, so another view already there with one of
    // these ids can be matched.
    return bind(parent);
  }

  @NonNull
  public static ViewMediaPreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id, so a missing view can be named.
    int id;
    // A null lookup exits this block to the throw, so the return needs both preview_icon and
    // preview_image.
    missingId: {
      id = R.id.preview_icon;
      ImageView previewIcon = ViewBindings.findChildViewById(rootView, id);
      if (previewIcon == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ShapeableImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      return new ViewMediaPreviewBinding(rootView, previewIcon, previewImage);
    }
    // id is the failed lookup. For example, if preview_image is absent, the second lookup breaks
    // and that id is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
