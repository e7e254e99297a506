/*
 * Holds the result_multi_media layout's root as typed fields, along with its bottom bar, back and
 * home icons, an ad container and the list. The root also appears a second time under another
 * name. inflate builds the layout and hands it to bind, which finds each child by id and throws
 * naming the first it can't find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;

/**
 * Typed references to the views of result_multi_media: the list of results and its bars.
 */
public final class ResultMultiMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomAdContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final LinearLayout layoutBottom;

  /**
   * Same object as rootView: bind fills it from the root by a cast, not by a lookup.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final RecyclerView recyclerView;

  private ResultMultiMediaBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout bottomAdContainer,
      @NonNull ImageView ivBack, @NonNull ImageView ivHome, @NonNull LinearLayout layoutBottom,
      @NonNull LinearLayout layoutRoot, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bottomAdContainer = bottomAdContainer;
    this.ivBack = ivBack;
    this.ivHome = ivHome;
    this.layoutBottom = layoutBottom;
    this.layoutRoot = layoutRoot;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultMultiMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultMultiMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; adding to it is left to the attachToParent
    // check.
    View root = inflater.inflate(R.layout.result_multi_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultMultiMediaBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order bottom_ad_container, iv_back, iv_home, layout_bottom,
    // recycler_view. id is set before each, so a jump out leaves it on the missing one.
    missingId: {
      id = R.id.bottom_ad_container;
      FrameLayout bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // layoutRoot needs no search and cannot be missing because it is the root itself. The cast
      // throws ClassCastException if the root isn't a LinearLayout.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ResultMultiMediaBinding((LinearLayout) rootView, bottomAdContainer, ivBack, ivHome,
          layoutBottom, layoutRoot, recyclerView);
    }
    // Reached only through a break; the id is turned back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
