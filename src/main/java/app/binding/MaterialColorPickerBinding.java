/*
 * Wraps the color picker dialog layout, binding a MaterialColorGridView, a close ImageButton and a
 * title TextView under a LinearLayout root. Callers either inflate it, optionally attaching it to
 * a parent, or bind an existing tree. Both paths end in bind, which checks the three children in a
 * fixed order and throws naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.daldeno.R;
import com.github.daldeno.dialog.MaterialColorGridView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MaterialColorPickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialColorGridView colorGridView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final TextView tvTitle;

  public MaterialColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialColorGridView colorGridView, @NonNull ImageButton ibClose,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.colorGridView = colorGridView;
    this.ibClose = ibClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the later addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_material_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialColorPickerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so the message after the block names exactly the view that was
    // missing. For example, it names tvTitle when the grid and close button were found but the
    // title was not.
    missingId: {
      id = R.id.colorGridView;
      MaterialColorGridView colorGridView = ViewBindings.findChildViewById(rootView, id);
      if (colorGridView == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MaterialColorPickerBinding((LinearLayout) rootView, colorGridView, ibClose,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
