/*
 * Binds the item_audio_merge card layout, which has nine child views: name, info and index text,
 * play and more images, a TrimAwareSeekBar, and a time row with current-time and total-time text.
 * inflate creates the card and passes its root to bind. bind resolves every child by ID in a fixed
 * order, and either returns a binding with all fields set or throws, so a caller never receives a
 * binding with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import com.github.garsario.common.widget.TrimAwareSeekBar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioMergeItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView root;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ShapeableImageView moreImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ShapeableImageView playImage;

  @NonNull
  public final TrimAwareSeekBar seekBar;

  @NonNull
  public final LinearLayout timeContainer;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final TextView indexText;

  @NonNull
  public final TextView totalTimeText;

  public AudioMergeItemBinding(@NonNull MaterialCardView rootView, @NonNull TextView infoText,
      @NonNull ShapeableImageView moreImage, @NonNull TextView nameText,
      @NonNull ShapeableImageView playImage, @NonNull TrimAwareSeekBar seekBar,
      @NonNull LinearLayout timeContainer, @NonNull TextView currentTimeText,
      @NonNull TextView indexText, @NonNull TextView totalTimeText) {
    this.root = rootView;
    this.infoText = infoText;
    this.moreImage = moreImage;
    this.nameText = nameText;
    this.playImage = playImage;
    this.seekBar = seekBar;
    this.timeContainer = timeContainer;
    this.currentTimeText = currentTimeText;
    this.indexText = indexText;
    this.totalTimeText = totalTimeText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static AudioMergeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioMergeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the card itself while still taking layout params from
    // parent. Attaching happens afterwards only when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_audio_merge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioMergeItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup. On the first null, the break leaves the block
    // with id still set to that ID, and the code after the block turns it into the error message.
    // For example, if info and more are found but name is absent, the six later IDs are never
    // queried.
    missingId: {
      id = R.id.info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.more;
      ShapeableImageView moreImage = ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.play;
      ShapeableImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      // The result is assigned to a TrimAwareSeekBar variable, so the view with this ID must be of
      // that type in the layout. A view of another type fails the implicit cast with
      // ClassCastException, not through the missing-ID path.
      id = R.id.seekBar;
      TrimAwareSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.timeContainer;
      LinearLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView indexText = ViewBindings.findChildViewById(rootView, id);
      if (indexText == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list. Several arguments share
      // the TextView type, so swapping two of them would still compile but would bind the wrong
      // views.
      return new AudioMergeItemBinding((MaterialCardView) rootView, infoText, moreImage, nameText,
          playImage, seekBar, timeContainer, currentTimeText, indexText, totalTimeText);
    }
    // getResourceName returns the full package:type/entry name, so a missing name view produces a
    // message ending in id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
