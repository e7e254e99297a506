/*
 * Holds typed references to the five child views of the dialog_mk_edit_audio_volume layout and to
 * its LinearLayout root, so callers reach the decrease and increase buttons, the slider and the
 * two text views without repeated lookups. Both inflate methods end in bind. bind looks up each
 * required id in a fixed order and builds the instance only when all of them are found; otherwise
 * it throws NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.slider.Slider;

public final class EditAudioVolumeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDecrease;

  @NonNull
  public final ImageButton btnIncrease;

  @NonNull
  public final Slider sliderVolume;

  @NonNull
  public final TextView tvVolumePercent;

  @NonNull
  public final TextView tvVolumeTip;

  /**
   * Stores the arguments as given; the non-null annotations are not checked at run time, so going
   * through bind is what ensures every field is set.
   */
  public EditAudioVolumeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDecrease,
      @NonNull ImageButton btnIncrease, @NonNull Slider sliderVolume,
      @NonNull TextView tvVolumePercent, @NonNull TextView tvVolumeTip) {
    this.rootView = rootView;
    this.btnDecrease = btnDecrease;
    this.btnIncrease = btnIncrease;
    this.sliderVolume = sliderVolume;
    this.tvVolumePercent = tvVolumePercent;
    this.tvVolumeTip = tvVolumeTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditAudioVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditAudioVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters and the explicit addView
    // below does any attaching; passing attachToParent true with a null parent makes that addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_mk_edit_audio_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditAudioVolumeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // id is overwritten before each lookup; if btn_increase is absent, id still holds it when
      // the block is left, so the message names btn_increase and slider_volume is never searched.
      id = R.id.btn_decrease;
      ImageButton btnDecrease = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrease == null) {
        break missingId;
      }

      id = R.id.btn_increase;
      ImageButton btnIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrease == null) {
        break missingId;
      }

      id = R.id.slider_volume;
      Slider sliderVolume = ViewBindings.findChildViewById(rootView, id);
      if (sliderVolume == null) {
        break missingId;
      }

      id = R.id.tv_volume_percent;
      TextView tvVolumePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumePercent == null) {
        break missingId;
      }

      id = R.id.tv_volume_tip;
      TextView tvVolumeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeTip == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a root that is not a LinearLayout
      // fails with ClassCastException rather than the missing-id message.
      return new EditAudioVolumeBinding((LinearLayout) rootView, btnDecrease, btnIncrease,
          sliderVolume, tvVolumePercent, tvVolumeTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
