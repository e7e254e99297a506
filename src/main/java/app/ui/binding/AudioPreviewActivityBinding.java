/*
 * Binds the vc_activity_audio_preview screen under a LinearLayout root. It covers a toolbar, a
 * cover area with both a cover card and a no-cover layout, file name and description text, an info
 * card holding a RecyclerView, and playback controls: a Slider, current and total time, and a
 * play/pause button. inflate builds the view tree and passes its root to bind, which resolves
 * fourteen children by ID and takes one more field from the root itself. A returned binding has
 * every field set; if any ID is absent, bind throws before constructing it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.slider.Slider;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioPreviewActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final ImageView coverImageView;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView fileNameTextView;

  @NonNull
  public final RecyclerView infoRecyclerView;

  @NonNull
  public final MaterialCardView infoScrollView;

  @NonNull
  public final CardView layoutCover;

  @NonNull
  public final LinearLayout layoutNoCover;

  /**
   * Refers to the same LinearLayout as root. bind takes it from the root rather than by ID, so it
   * adds no lookup and can never be reported missing.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout layoutSeekbar;

  @NonNull
  public final FloatingActionButton playPauseButton;

  @NonNull
  public final Slider seekBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final TextView tvDesc;

  public AudioPreviewActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout controlLayout, @NonNull ImageView coverImageView,
      @NonNull TextView currentTime, @NonNull TextView fileNameTextView,
      @NonNull RecyclerView infoRecyclerView, @NonNull MaterialCardView infoScrollView,
      @NonNull CardView layoutCover, @NonNull LinearLayout layoutNoCover,
      @NonNull LinearLayout contentLayout, @NonNull RelativeLayout layoutSeekbar,
      @NonNull FloatingActionButton playPauseButton, @NonNull Slider seekBar,
      @NonNull MaterialToolbar toolbar, @NonNull TextView totalTime, @NonNull TextView tvDesc) {
    this.root = rootView;
    this.controlLayout = controlLayout;
    this.coverImageView = coverImageView;
    this.currentTime = currentTime;
    this.fileNameTextView = fileNameTextView;
    this.infoRecyclerView = infoRecyclerView;
    this.infoScrollView = infoScrollView;
    this.layoutCover = layoutCover;
    this.layoutNoCover = layoutNoCover;
    this.contentLayout = contentLayout;
    this.layoutSeekbar = layoutSeekbar;
    this.playPauseButton = playPauseButton;
    this.seekBar = seekBar;
    this.toolbar = toolbar;
    this.totalTime = totalTime;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AudioPreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false returns the layout root rather than parent, while parent still supplies
    // layout params. The root is added afterwards only on request, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.vc_activity_audio_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPreviewActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup and is what the error path reads after a break, so it always
    // names the first child found missing. No further children are searched once one lookup fails.
    missingId: {
      id = R.id.controlLayout;
      LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.coverImageView;
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }

      id = R.id.currentTime;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.fileNameTextView;
      TextView fileNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTextView == null) {
        break missingId;
      }

      id = R.id.infoRecyclerView;
      RecyclerView infoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (infoRecyclerView == null) {
        break missingId;
      }

      id = R.id.infoScrollView;
      MaterialCardView infoScrollView = ViewBindings.findChildViewById(rootView, id);
      if (infoScrollView == null) {
        break missingId;
      }

      id = R.id.layout_cover;
      CardView layoutCover = ViewBindings.findChildViewById(rootView, id);
      if (layoutCover == null) {
        break missingId;
      }

      id = R.id.layout_no_cover;
      LinearLayout layoutNoCover = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoCover == null) {
        break missingId;
      }

      // This cast sits between lookups and does not change id. If layout_seekbar is missing next,
      // the message still names layout_seekbar. A root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.layout_seekbar;
      RelativeLayout layoutSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeekbar == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      FloatingActionButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // The declared type is Slider, so the seekBar ID must belong to a Material Slider in this
      // layout. Any other class fails the implicit cast with ClassCastException.
      Slider seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.totalTime;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The argument order follows the constructor's parameter list. Many arguments share the
      // TextView or LinearLayout type, so swapping two of the same type would compile but bind the
      // wrong views.
      return new AudioPreviewActivityBinding((LinearLayout) rootView, controlLayout, coverImageView,
          currentTime, fileNameTextView, infoRecyclerView, infoScrollView, layoutCover,
          layoutNoCover, contentLayout, layoutSeekbar, playPauseButton, seekBar, toolbar, totalTime,
          tvDesc);
    }
    // The numeric ID is turned back into its package:type/entry name, so the exception names the
    // layout entry that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
