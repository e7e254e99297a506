/*
 * Wraps the exit-apps dialog layout: a LinearLayout root with an exit button and a RecyclerView.
 * inflate builds the tree detached, adds it to the parent only when asked, and hands the root to
 * bind, which requires both children by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.daldeno.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogExitAppsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnExit;

  @NonNull
  public final RecyclerView recyclerView;

  public DialogExitAppsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnExit,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the parent only contributes layout params. With
    // attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.dialog_exit_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitAppsBinding bind(@NonNull View rootView) {
    int id;
    // The button is looked up first, so if both views are absent the error names btn_exit. The
    // root cast at the end throws ClassCastException for a root that is not a LinearLayout.
    missingId: {
      id = R.id.btn_exit;
      MaterialButton btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new DialogExitAppsBinding((LinearLayout) rootView, btnExit, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
