/*
 * Binds a dialog layout whose root LinearLayout holds a frequency autocomplete field and a channel
 * toggle group with mono and stereo buttons. inflate creates the tree, optionally adds it to a
 * parent, and passes it to bind. bind looks up the four children in a fixed order and either
 * builds the binding or throws an exception naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.garsario.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding 代码
 */
public final class DialogEditAudioQualityBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootAlias;

  @NonNull
  public final MaterialAutoCompleteTextView autoCompleteFrequency;

  /**
   * btnGroupChannel, btnMono and btnStereo are each found independently by id. bind does not check
   * that the two buttons sit inside this group.
   */
  @NonNull
  public final MaterialButtonToggleGroup btnGroupChannel;

  @NonNull
  public final MaterialButton btnMono;

  @NonNull
  public final MaterialButton btnStereo;

  public DialogEditAudioQualityBinding(@NonNull final LinearLayout rootAlias,
      @NonNull final MaterialAutoCompleteTextView autoCompleteFrequency,
      @NonNull final MaterialButtonToggleGroup btnGroupChannel,
      @NonNull final MaterialButton btnMono, @NonNull final MaterialButton btnStereo) {
    this.rootAlias = rootAlias;
    this.autoCompleteFrequency = autoCompleteFrequency;
    this.btnGroupChannel = btnGroupChannel;
    this.btnMono = btnMono;
    this.btnStereo = btnStereo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootAlias;
  }

  @NonNull
  public static DialogEditAudioQualityBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout is inflated against parent for layout params but left detached, then added by
    // hand. A true attachToParent with a null parent fails at addView.
    final View root = inflater.inflate(R.layout.dialog_mk_edit_audio_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditAudioQualityBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditAudioQualityBinding bind(@NonNull final View rootView) {
    // id is reassigned before each lookup so the exception after the chain names the view that was
    // not found. For example, with btn_mono missing, the first two lookups succeed and id ends as
    // R.id.btn_mono.
    int id = R.id.auto_complete_frequency;
    MaterialAutoCompleteTextView autoCompleteFrequency = ViewBindings.findChildViewById(rootView, id);
    if (autoCompleteFrequency != null) {
      id = R.id.btn_group_channel;
      MaterialButtonToggleGroup btnGroupChannel = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupChannel != null) {
        id = R.id.btn_mono;
        MaterialButton btnMono = ViewBindings.findChildViewById(rootView, id);
        if (btnMono != null) {
          id = R.id.btn_stereo;
          MaterialButton btnStereo = ViewBindings.findChildViewById(rootView, id);
          if (btnStereo != null) {
            // The root cast happens only after all four children are found. A root that is not a
            // LinearLayout therefore surfaces as ClassCastException here, never as the
            // missing-view exception.
            return new DialogEditAudioQualityBinding((LinearLayout) rootView, autoCompleteFrequency, btnGroupChannel, btnMono, btnStereo);
          }
        }
      }
    }
    // Builds the message from the full resource name of the last id tried. If that id has no
    // resource name, getResourceName itself throws instead.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
