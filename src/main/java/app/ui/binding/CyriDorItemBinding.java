/*
 * Wraps the views of a card layout whose root is a MaterialCardView, holding a TrimAwareSeekBar,
 * two image buttons and several text views for index, file name, times and trim range. The inflate
 * methods create the layout and pass its root to bind, which resolves nine children by id in a
 * fixed order and throws on the first that is missing. The root card is stored twice, as rootView
 * and as cardView.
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
import com.github.garsario.common.widget.TrimAwareSeekBar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class CyriDorItemBinding implements ViewBinding {
  /**
   * Same object as cardView; getRoot returns it.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView ivMore;

  @NonNull
  public final ShapeableImageView ivPlayPause;

  /**
   * Filled by casting rootView in bind, not by an id lookup, so it is the root card itself.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TrimAwareSeekBar seekBar;

  @NonNull
  public final LinearLayout timeContainer;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final TextView tvTrimRange;

  /**
   * Argument order must match the call in bind; five TextView parameters and two
   * ShapeableImageView parameters could be swapped without a compile error.
   */
  public CyriDorItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView ivMore, @NonNull ShapeableImageView ivPlayPause,
      @NonNull MaterialCardView cardView, @NonNull TrimAwareSeekBar seekBar,
      @NonNull LinearLayout timeContainer, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvFileName, @NonNull TextView tvIndex, @NonNull TextView tvTotalTime,
      @NonNull TextView tvTrimRange) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.ivPlayPause = ivPlayPause;
    this.cardView = cardView;
    this.seekBar = seekBar;
    this.timeContainer = timeContainer;
    this.tvCurrentTime = tvCurrentTime;
    this.tvFileName = tvFileName;
    this.tvIndex = tvIndex;
    this.tvTotalTime = tvTotalTime;
    this.tvTrimRange = tvTrimRange;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CyriDorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the card is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CyriDorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the card itself; the parent only provides layout params,
    // and attaching is done by addView below.
    View root = inflater.inflate(R.layout.item_video_merge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CyriDorItemBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing child view so its id can be reported.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the absent view; for example a
    // missing tvIndex gives a message ending in package:id/tvIndex.
    missingId: {
      id = R.id.ivMore;
      ShapeableImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      ShapeableImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView throws ClassCastException here rather than the
      // missing-view message.
      MaterialCardView cardView = (MaterialCardView) rootView;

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
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.tvTrimRange;
      TextView tvTrimRange = ViewBindings.findChildViewById(rootView, id);
      if (tvTrimRange == null) {
        break missingId;
      }

      // Reached only when all nine lookups found their views.
      return new CyriDorItemBinding((MaterialCardView) rootView, ivMore, ivPlayPause, cardView,
          seekBar, timeContainer, tvCurrentTime, tvFileName, tvIndex, tvTotalTime, tvTrimRange);
    }
    // Converts the failing id into its package:type/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
