/*
 * Gathers the views of a video trim controller layout into typed final fields: a range seek bar, a
 * tab layout, two number views, a total-duration text, three material buttons, two reset images,
 * and FrameLayout, LinearLayout and RelativeLayout containers. The inflate overloads inflate the
 * layout and pass its root to bind, which can also be used on a root inflated elsewhere. bind
 * resolves thirteen child views by id in a fixed order and builds the binding only when every one
 * is found; otherwise it throws with the name of the first id it could not find. The root must be
 * a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.garsario.R;
import com.github.garsario.video.trim.NumberView;
import com.github.garsario.video.trim.v2.BaseRangeSeekBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

public final class TrimVideoControllerBinding implements ViewBinding {
  /**
   * This is the top view returned by getRoot. layoutTypeDefault, although also a LinearLayout, is
   * a separate view found by id below it.
   */
  @NonNull public final LinearLayout rootView;

  @NonNull public final MaterialButton actionMarkSplit;

  /**
   * actionResetArea is cast to ShapeableImageView and actionResetSplits only to ImageView, so each
   * layout element must be at least the type its cast names.
   */
  @NonNull public final ShapeableImageView actionResetArea;

  @NonNull public final ImageView actionResetSplits;

  @NonNull public final MaterialButton actionZoominSelected;

  @NonNull public final MaterialButton btSplitsCount;

  @NonNull public final FrameLayout layoutNumViews;

  /**
   * Both layoutTypeDefault and layoutTypeSplit are looked up unconditionally, so both must be in
   * the inflated tree whatever their visibility, or bind throws.
   */
  @NonNull public final LinearLayout layoutTypeDefault;

  @NonNull public final RelativeLayout layoutTypeSplit;

  @NonNull public final NumberView numberLeft;

  @NonNull public final NumberView numberRight;

  @NonNull public final TabLayout tabLayout;

  @NonNull public final TextView tvTotalTrimDuration;

  /**
   * The cast requires the view under R.id.video_seekBar to be a BaseRangeSeekBar or a subclass of
   * it.
   */
  @NonNull public final BaseRangeSeekBar videoSeekBar;

  public TrimVideoControllerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton actionMarkSplit, @NonNull ShapeableImageView actionResetArea,
      @NonNull ImageView actionResetSplits, @NonNull MaterialButton actionZoominSelected,
      @NonNull MaterialButton btSplitsCount, @NonNull FrameLayout layoutNumViews,
      @NonNull LinearLayout layoutTypeDefault, @NonNull RelativeLayout layoutTypeSplit,
      @NonNull NumberView numberLeft, @NonNull NumberView numberRight,
      @NonNull TabLayout tabLayout, @NonNull TextView tvTotalTrimDuration,
      @NonNull BaseRangeSeekBar videoSeekBar) {
    // The constructor stores the given references without checks; bind is the path that verifies
    // each view exists first.
    this.rootView = rootView;
    this.actionMarkSplit = actionMarkSplit;
    this.actionResetArea = actionResetArea;
    this.actionResetSplits = actionResetSplits;
    this.actionZoominSelected = actionZoominSelected;
    this.btSplitsCount = btSplitsCount;
    this.layoutNumViews = layoutNumViews;
    this.layoutTypeDefault = layoutTypeDefault;
    this.layoutTypeSplit = layoutTypeSplit;
    this.numberLeft = numberLeft;
    this.numberRight = numberRight;
    this.tabLayout = tabLayout;
    this.tvTotalTrimDuration = tvTotalTrimDuration;
    this.videoSeekBar = videoSeekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrimVideoControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached, with no container to resolve its layout parameters
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrimVideoControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on, so the inflater returns the layout's own root and attaching
    // happens through addView.
    View root = inflater.inflate(R.layout.layout_trim_video_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrimVideoControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If the first four action views are found but bt_splits_count is missing, the block exits
    // with id equal to R.id.bt_splits_count, and layout_num_views and the seven lookups after it
    // are skipped.
    missingId: {
      id = R.id.action_mark_split;
      MaterialButton actionMarkSplit = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionMarkSplit == null) {
        break missingId;
      }

      id = R.id.action_reset_area;
      ShapeableImageView actionResetArea = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionResetArea == null) {
        break missingId;
      }

      id = R.id.action_reset_splits;
      ImageView actionResetSplits = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionResetSplits == null) {
        break missingId;
      }

      id = R.id.action_zoomin_selected;
      MaterialButton actionZoominSelected = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionZoominSelected == null) {
        break missingId;
      }

      id = R.id.bt_splits_count;
      MaterialButton btSplitsCount = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btSplitsCount == null) {
        break missingId;
      }

      id = R.id.layout_num_views;
      FrameLayout layoutNumViews = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutNumViews == null) {
        break missingId;
      }

      id = R.id.layout_type_default;
      LinearLayout layoutTypeDefault = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTypeDefault == null) {
        break missingId;
      }

      id = R.id.layout_type_split;
      RelativeLayout layoutTypeSplit = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTypeSplit == null) {
        break missingId;
      }

      // This layout uses the ids number_left and number_right, while the audio trim binding maps
      // fields with the same names to numberLeft and numberRight, so the id constants are not
      // interchangeable.
      id = R.id.number_left;
      NumberView numberLeft = (NumberView) ViewBindings.findChildViewById(rootView, id);
      if (numberLeft == null) {
        break missingId;
      }

      id = R.id.number_right;
      NumberView numberRight = (NumberView) ViewBindings.findChildViewById(rootView, id);
      if (numberRight == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_total_trim_duration;
      TextView tvTotalTrimDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTrimDuration == null) {
        break missingId;
      }

      // The video trim dialog binding also resolves R.id.video_seekBar but casts it to
      // VideoRangeSeekBar, so the required type depends on which layout is bound.
      id = R.id.video_seekBar;
      BaseRangeSeekBar videoSeekBar = (BaseRangeSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      // This is reached only after all thirteen lookups succeeded, and the root cast fails with a
      // ClassCastException unless the top view is a LinearLayout.
      return new TrimVideoControllerBinding((LinearLayout) rootView, actionMarkSplit, actionResetArea,
          actionResetSplits, actionZoominSelected, btSplitsCount, layoutNumViews, layoutTypeDefault,
          layoutTypeSplit, numberLeft, numberRight, tabLayout, tvTotalTrimDuration, videoSeekBar);
    }
    // The id from the failed step is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
