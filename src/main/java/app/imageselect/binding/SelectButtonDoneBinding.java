/*
 * Binds the select_button_done layout, whose root view is itself the done button, so both fields
 * refer to the same MaterialButton. inflate creates the view, and bind wraps it after a null
 * check.
 */
package app.imageselect.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.lorlezo.R;
import com.google.android.material.button.MaterialButton;

public final class SelectButtonDoneBinding implements ViewBinding {
  @NonNull public final MaterialButton rootView;

  @NonNull public final MaterialButton doneButton;

  public SelectButtonDoneBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton doneButton) {
    this.rootView = rootView;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectButtonDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectButtonDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_button_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectButtonDoneBinding bind(@NonNull View rootView) {
    // There is no child to look up here, so the only check is that a view was passed at all.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast rather than searched, so a root of any other type throws
    // ClassCastException.
    MaterialButton doneButton = (MaterialButton) rootView;

    return new SelectButtonDoneBinding((MaterialButton) rootView, doneButton);
  }
}
