/*
 * Gives typed access to the views of the adapter_item_media_result layout. The inflate methods
 * build the tree from that resource and pass the root to bind. bind looks up four children by id,
 * casts the root to LinearLayout and stores everything in final fields. If any child is missing,
 * bind throws, naming the first id not found, and returns nothing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.github.garsario.common.widget.MediaPreviewView;

public final class MediaResultItemBinding implements ViewBinding {
  /**
   * Root of the bound tree. It comes from casting the view given to bind, so it must be a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final MediaPreviewView previewView;

  @NonNull
  public final TextView title;

  public MediaResultItemBinding(@NonNull LinearLayout rootView, @NonNull TextView desc,
      @NonNull ImageView moreBtn, @NonNull MediaPreviewView previewView, @NonNull TextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.moreBtn = moreBtn;
    this.previewView = previewView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that only the explicit addView below attaches the root. A non-null parent
    // still supplies layout params. A true attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.adapter_item_media_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaResultItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id, so a missing view can be named.
    int id;
    // Lookups run in a fixed order and break out of this block at the first null. The return is
    // reached only if desc, moreBtn, previewView and title are all present.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.moreBtn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.previewView;
      MediaPreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens after all lookups, so a non-LinearLayout root fails with
      // ClassCastException rather than the missing-view error.
      return new MediaResultItemBinding((LinearLayout) rootView, desc, moreBtn, previewView, title);
    }
    // id is left at the lookup that failed. For example, if previewView is absent, the block exits
    // at the third lookup and that id's full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
