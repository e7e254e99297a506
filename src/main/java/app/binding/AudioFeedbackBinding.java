/*
 * Wraps the audio feedback screen layout. inflate builds it detached and can add it to a parent;
 * bind then resolves the submit button, chip group, text field and toolbar by id. The root must
 * itself be a LinearLayout, and it is exposed twice, as rootView and as contentLayout. A missing
 * child makes bind throw with that child's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.daldeno.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioFeedbackBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btSubmit;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  public AudioFeedbackBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btSubmit,
      @NonNull ChipGroup chipGroup, @NonNull EditText etFeedback,
      @NonNull LinearLayout contentLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btSubmit = btSubmit;
    this.chipGroup = chipGroup;
    this.etFeedback = etFeedback;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent only for layout params, and attaching by addView
    // afterwards keeps one path for both cases. So attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_audio_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first absent view wins. If both chipGroup and toolbar
    // are missing, id still holds chipGroup when the break happens, so the message names
    // chipGroup.
    missingId: {
      id = R.id.bt_submit;
      MaterialButton btSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btSubmit == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.etFeedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      // No lookup is done here; the root is cast directly. If the root is not a LinearLayout, this
      // throws ClassCastException rather than the missing-view error.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AudioFeedbackBinding((LinearLayout) rootView, btSubmit, chipGroup, etFeedback,
          contentLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
