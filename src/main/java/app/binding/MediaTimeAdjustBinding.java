/*
 * Wraps the media time adjust dialog layout, exposing sixteen required child views plus the
 * LinearLayout root. These are cancel, confirm and mode-switch controls, two container layouts,
 * four EditText and four NumberPicker fields for hours, minutes, seconds and milliseconds, two
 * divider TextViews and a title. inflate creates the tree detached and optionally attaches it.
 * bind resolves every child by id and builds the binding only when all are present. The class only
 * finds and holds views; it sets no values and installs no listeners.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.daldeno.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MediaTimeAdjustBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final ShapeableImageView btnModeSwitch;

  @NonNull
  public final LinearLayout editModeLayout;

  @NonNull
  public final EditText etHours;

  @NonNull
  public final EditText etMilliseconds;

  @NonNull
  public final EditText etMinutes;

  @NonNull
  public final EditText etSeconds;

  /**
   * Held as a TextView and resolved under R.id.layoutHoursDivider. It is a different view from
   * tvHoursDivider, which has its own id.
   */
  @NonNull
  public final TextView layoutHoursDivider;

  @NonNull
  public final NumberPicker pickerHours;

  @NonNull
  public final NumberPicker pickerMilliseconds;

  @NonNull
  public final NumberPicker pickerMinutes;

  @NonNull
  public final NumberPicker pickerSeconds;

  @NonNull
  public final TextView tvHoursDivider;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout wheelModeLayout;

  /**
   * bind passes the arguments positionally in field order. Reordering fields or parameters must be
   * mirrored in the call at the end of bind, because several neighbouring arguments share a type
   * and a swap would still compile.
   */
  public MediaTimeAdjustBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnConfirm, @NonNull ShapeableImageView btnModeSwitch,
      @NonNull LinearLayout editModeLayout, @NonNull EditText etHours,
      @NonNull EditText etMilliseconds, @NonNull EditText etMinutes, @NonNull EditText etSeconds,
      @NonNull TextView layoutHoursDivider, @NonNull NumberPicker pickerHours,
      @NonNull NumberPicker pickerMilliseconds, @NonNull NumberPicker pickerMinutes,
      @NonNull NumberPicker pickerSeconds, @NonNull TextView tvHoursDivider,
      @NonNull TextView tvTitle, @NonNull LinearLayout wheelModeLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnModeSwitch = btnModeSwitch;
    this.editModeLayout = editModeLayout;
    this.etHours = etHours;
    this.etMilliseconds = etMilliseconds;
    this.etMinutes = etMinutes;
    this.etSeconds = etSeconds;
    this.layoutHoursDivider = layoutHoursDivider;
    this.pickerHours = pickerHours;
    this.pickerMilliseconds = pickerMilliseconds;
    this.pickerMinutes = pickerMinutes;
    this.pickerSeconds = pickerSeconds;
    this.tvHoursDivider = tvHoursDivider;
    this.tvTitle = tvTitle;
    this.wheelModeLayout = wheelModeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaTimeAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaTimeAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent for layout params but not attached. attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_media_time_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaTimeAdjustBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of the field names and stop at the first miss. For
    // example, with etMinutes and tvTitle both absent, the break happens at etMinutes, the later
    // checks never run, and the exception names etMinutes only.
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnModeSwitch;
      ShapeableImageView btnModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnModeSwitch == null) {
        break missingId;
      }

      id = R.id.editModeLayout;
      LinearLayout editModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (editModeLayout == null) {
        break missingId;
      }

      id = R.id.etHours;
      // Each assignment carries a checked cast from the generic lookup result. A view found under
      // the right id but of another class fails with ClassCastException instead of the
      // missing-view message.
      EditText etHours = ViewBindings.findChildViewById(rootView, id);
      if (etHours == null) {
        break missingId;
      }

      id = R.id.etMilliseconds;
      EditText etMilliseconds = ViewBindings.findChildViewById(rootView, id);
      if (etMilliseconds == null) {
        break missingId;
      }

      id = R.id.etMinutes;
      EditText etMinutes = ViewBindings.findChildViewById(rootView, id);
      if (etMinutes == null) {
        break missingId;
      }

      id = R.id.etSeconds;
      EditText etSeconds = ViewBindings.findChildViewById(rootView, id);
      if (etSeconds == null) {
        break missingId;
      }

      id = R.id.layoutHoursDivider;
      TextView layoutHoursDivider = ViewBindings.findChildViewById(rootView, id);
      if (layoutHoursDivider == null) {
        break missingId;
      }

      id = R.id.pickerHours;
      NumberPicker pickerHours = ViewBindings.findChildViewById(rootView, id);
      if (pickerHours == null) {
        break missingId;
      }

      id = R.id.pickerMilliseconds;
      NumberPicker pickerMilliseconds = ViewBindings.findChildViewById(rootView, id);
      if (pickerMilliseconds == null) {
        break missingId;
      }

      id = R.id.pickerMinutes;
      NumberPicker pickerMinutes = ViewBindings.findChildViewById(rootView, id);
      if (pickerMinutes == null) {
        break missingId;
      }

      id = R.id.pickerSeconds;
      NumberPicker pickerSeconds = ViewBindings.findChildViewById(rootView, id);
      if (pickerSeconds == null) {
        break missingId;
      }

      id = R.id.tvHoursDivider;
      TextView tvHoursDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvHoursDivider == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wheelModeLayout;
      LinearLayout wheelModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (wheelModeLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root cast here also fails with
      // ClassCastException if the root is not a LinearLayout.
      return new MediaTimeAdjustBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          btnModeSwitch, editModeLayout, etHours, etMilliseconds, etMinutes, etSeconds,
          layoutHoursDivider, pickerHours, pickerMilliseconds, pickerMinutes, pickerSeconds,
          tvHoursDivider, tvTitle, wheelModeLayout);
    }
    // id still holds the value from the failing lookup, and getResourceName turns it into the
    // package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
