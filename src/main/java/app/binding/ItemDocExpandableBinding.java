/*
 * Holds typed references to the four views of item_doc_expandable under its LinearLayout root.
 * inflate creates the layout and delegates to bind. bind looks each view up by id in a fixed order
 * and builds the binding only when all four are found, so every public field is non-null once an
 * instance exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.R;

/**
 * Typed references to the views of item_doc_expandable: the title bar with its arrow, and the content.
 */
public final class ItemDocExpandableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView ivIndicator;

  @NonNull
  public final LinearLayout llTitleBar;

  @NonNull
  public final TextView tvTitle;

  private ItemDocExpandableBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContent,
      @NonNull ImageView ivIndicator,
      @NonNull LinearLayout llTitleBar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.ivIndicator = ivIndicator;
    this.llTitleBar = llTitleBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDocExpandableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDocExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attachToParent is true, so the parent only
    // supplies layout params. The root is then added by hand, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_doc_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDocExpandableBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a null result breaks out of the block it still names
    // that view. For example, with flContent found but ivIndicator missing, the message is
    // "Missing required view with ID: " followed by a resource name ending in id/ivIndicator.
    int id;
    missingId: {
      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.ivIndicator;
      ImageView ivIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator == null) {
        break missingId;
      }

      id = R.id.llTitleBar;
      LinearLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemDocExpandableBinding((LinearLayout) rootView, flContent, ivIndicator, llTitleBar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
