/*
 * Gathers the views of a dialog layout with two sliders, each paired with a title and a value text
 * view, into typed final fields so callers can reach them without repeated lookups. A caller
 * either inflates the layout through one of the inflate overloads, which pass the new root on to
 * bind, or hands an already inflated root straight to bind. bind looks up each child by id and
 * builds the binding only once every lookup has returned a view. Otherwise it throws with the name
 * of the id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.garsario.R;
import com.google.android.material.slider.Slider;

public final class AudioFadeDialogBinding implements ViewBinding {
  /**
   * getRoot returns this view, and bind casts the view it receives to LinearLayout, so a layout
   * whose top view is another type fails there with a ClassCastException.
   */
  @NonNull public final LinearLayout rootView;

  @NonNull public final Slider sliderFadeIn;

  @NonNull public final Slider sliderFadeOut;

  @NonNull public final TextView tvFadeInTitle;

  @NonNull public final TextView tvFadeInValue;

  @NonNull public final TextView tvFadeOutTitle;

  @NonNull public final TextView tvFadeOutValue;

  public AudioFadeDialogBinding(@NonNull LinearLayout rootView, @NonNull Slider sliderFadeIn,
      @NonNull Slider sliderFadeOut, @NonNull TextView tvFadeInTitle,
      @NonNull TextView tvFadeInValue, @NonNull TextView tvFadeOutTitle,
      @NonNull TextView tvFadeOutValue) {
    // The constructor only stores the references it is given and does no lookups or null checks;
    // bind is the path that checks the views exist first.
    this.rootView = rootView;
    this.sliderFadeIn = sliderFadeIn;
    this.sliderFadeOut = sliderFadeOut;
    this.tvFadeInTitle = tvFadeInTitle;
    this.tvFadeInValue = tvFadeInValue;
    this.tvFadeOutTitle = tvFadeOutTitle;
    this.tvFadeOutValue = tvFadeOutValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioFadeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the root's layout parameters
    // against, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioFadeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so parent is only used for layout parameters
    // and the result is the layout's own root; attaching happens through the explicit addView
    // below.
    View root = inflater.inflate(R.layout.dialog_mk_edit_audio_fade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioFadeDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order and id is reassigned before each one. If sliderFadeIn is found
    // but sliderFadeOut is not, the block exits with id equal to R.id.sliderFadeOut, and the four
    // text views are never looked up.
    missingId: {
      id = R.id.sliderFadeIn;
      Slider sliderFadeIn = (Slider) ViewBindings.findChildViewById(rootView, id);
      if (sliderFadeIn == null) {
        break missingId;
      }

      id = R.id.sliderFadeOut;
      Slider sliderFadeOut = (Slider) ViewBindings.findChildViewById(rootView, id);
      if (sliderFadeOut == null) {
        break missingId;
      }

      id = R.id.tvFadeInTitle;
      TextView tvFadeInTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFadeInTitle == null) {
        break missingId;
      }

      id = R.id.tvFadeInValue;
      TextView tvFadeInValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFadeInValue == null) {
        break missingId;
      }

      id = R.id.tvFadeOutTitle;
      TextView tvFadeOutTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFadeOutTitle == null) {
        break missingId;
      }

      id = R.id.tvFadeOutValue;
      TextView tvFadeOutValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFadeOutValue == null) {
        break missingId;
      }

      // This is reached only when all six lookups returned views.
      return new AudioFadeDialogBinding((LinearLayout) rootView, sliderFadeIn, sliderFadeOut,
          tvFadeInTitle, tvFadeInValue, tvFadeOutTitle, tvFadeOutValue);
    }
    // The numeric id is turned into its resource name so the exception names the layout id rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
