/*
 * Holds typed references to the views of the activity_video_convert layout, whose root must be a
 * LinearLayout. Both inflate overloads load that layout and pass the root to bind. bind finds each
 * required child by id, reuses the root as layoutContent and builds the holder through the
 * constructor. If any child is absent, bind throws rather than returning a partial holder, and
 * names the first missing resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.garsario.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityVideoConvertBinding implements ViewBinding {

  @NonNull public final LinearLayout rootView;

  @NonNull public final AdContainerView bottomAdContainer;

  @NonNull public final MaterialButton btAdd;

  @NonNull public final MaterialButton btConvert;

  @NonNull public final LinearLayout layoutBottom;

  /**
   * Same object as rootView: bind assigns the cast root here instead of looking up a child.
   */
  @NonNull public final LinearLayout layoutContent;

  @NonNull public final RecyclerView recyclerViewFiles;

  @NonNull public final RecyclerView recyclerViewFormat;

  @NonNull public final MaterialToolbar toolbar;

  public ActivityVideoConvertBinding(
      @NonNull LinearLayout rootView,
      @NonNull AdContainerView bottomAdContainer,
      @NonNull MaterialButton btAdd,
      @NonNull MaterialButton btConvert,
      @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout layoutContent,
      @NonNull RecyclerView recyclerViewFiles,
      @NonNull RecyclerView recyclerViewFormat,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.bottomAdContainer = bottomAdContainer;
    this.btAdd = btAdd;
    this.btConvert = btConvert;
    this.layoutBottom = layoutBottom;
    this.layoutContent = layoutContent;
    this.recyclerViewFiles = recyclerViewFiles;
    this.recyclerViewFormat = recyclerViewFormat;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoConvertBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater can still build layout params
    // of the parent's type while the returned view stays the layout root. Attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.activity_video_convert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoConvertBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Any null lookup breaks out of this labelled block with id still holding the id that failed.
    // Only a complete set of views reaches the return at the block's end.
    missingId: {
      id = R.id.bottom_ad_container;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and yields null when no view with this id exists there.
      AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.bt_add;
      MaterialButton btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }

      id = R.id.bt_convert;
      MaterialButton btConvert = ViewBindings.findChildViewById(rootView, id);
      if (btConvert == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // This cast runs after four lookups. A root that is not a LinearLayout therefore fails here
      // with ClassCastException only when those four children are present.
      LinearLayout layoutContent = (LinearLayout) rootView;

      id = R.id.recycler_view_files;
      RecyclerView recyclerViewFiles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFiles == null) {
        break missingId;
      }

      id = R.id.recycler_view_format;
      RecyclerView recyclerViewFormat = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFormat == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityVideoConvertBinding((LinearLayout) rootView, bottomAdContainer, btAdd,
          btConvert, layoutBottom, layoutContent, recyclerViewFiles, recyclerViewFormat, toolbar);
    }
    // Example: if bt_add is absent, the block exits with id equal to R.id.bt_add, and the message
    // ends with that resource's full name in package:id/bt_add form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
