/*
 * Binds the vc_dialog_audio_tags_save_config layout under a LinearLayout root. It holds four
 * format Buttons (aac, flac, m4a, mp3), a MaterialButtonToggleGroup, and a TextInputLayout with
 * its TextInputEditText. inflate produces the view tree and passes its root to bind. bind looks up
 * the seven children in a fixed order and either returns a complete binding or throws, naming the
 * first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioTagsSaveConfigDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button aacButton;

  @NonNull
  public final Button flacButton;

  @NonNull
  public final Button m4aButton;

  @NonNull
  public final Button mp3Button;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final TextInputLayout textLayout;

  @NonNull
  public final MaterialButtonToggleGroup formatToggleGroup;

  public AudioTagsSaveConfigDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button aacButton, @NonNull Button flacButton, @NonNull Button m4aButton,
      @NonNull Button mp3Button, @NonNull TextInputEditText editText,
      @NonNull TextInputLayout textLayout,
      @NonNull MaterialButtonToggleGroup formatToggleGroup) {
    this.root = rootView;
    this.aacButton = aacButton;
    this.flacButton = flacButton;
    this.m4aButton = m4aButton;
    this.mp3Button = mp3Button;
    this.editText = editText;
    this.textLayout = textLayout;
    this.formatToggleGroup = formatToggleGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AudioTagsSaveConfigDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTagsSaveConfigDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false yields the layout root while still using parent's layout params.
    // Attachment is done separately and only when asked for, so a null parent is allowed only with
    // attachToParent false.
    View root = inflater.inflate(R.layout.vc_dialog_audio_tags_save_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioTagsSaveConfigDialogBinding bind(@NonNull View rootView) {
    int id;
    // The block exits early through the label on the first null lookup. id keeps the ID of that
    // failed lookup, and the code after the block uses it to build the message.
    missingId: {
      id = R.id.bt_aac;
      Button aacButton = ViewBindings.findChildViewById(rootView, id);
      if (aacButton == null) {
        break missingId;
      }

      id = R.id.bt_flac;
      Button flacButton = ViewBindings.findChildViewById(rootView, id);
      if (flacButton == null) {
        break missingId;
      }

      id = R.id.bt_m4a;
      Button m4aButton = ViewBindings.findChildViewById(rootView, id);
      if (m4aButton == null) {
        break missingId;
      }

      id = R.id.bt_mp3;
      Button mp3Button = ViewBindings.findChildViewById(rootView, id);
      if (mp3Button == null) {
        break missingId;
      }

      id = R.id.et_edit;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.text_edit;
      TextInputLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // The toggle group is looked up on its own, alongside the four buttons. The binding keeps
      // them as independent fields, and nothing here checks that the buttons sit inside the group.
      id = R.id.tg_format;
      MaterialButtonToggleGroup formatToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (formatToggleGroup == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list. The four Button arguments
      // share one type, so reordering them would compile yet put, for example, the mp3 button in
      // the aac field.
      return new AudioTagsSaveConfigDialogBinding((LinearLayout) rootView, aacButton, flacButton,
          m4aButton, mp3Button, editText, textLayout, formatToggleGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
