/*
 * Binds the activity_multi_video_to_audio_convert layout: two buttons, a bottom card, two
 * RecyclerViews and a toolbar found under a LinearLayout root. The one-argument inflate delegates
 * to the three-argument one, which inflates without attaching, optionally adds the root to parent,
 * and passes it to bind. bind checks six ids in order and builds the binding, or throws
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class MultiVideoToAudioBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton btAdd;

  @NonNull
  public final MaterialButton btConvert;

  @NonNull
  public final MaterialCardView layoutBottom;

  /**
   * Not looked up by id: bind fills it with rootView itself, so rootLayout and rootView always
   * hold the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerViewFiles;

  @NonNull
  public final RecyclerView recyclerViewFormat;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Takes the views already resolved by bind and keeps them unchanged; calling it directly skips
   * the presence checks that bind performs.
   */
  public MultiVideoToAudioBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btAdd,
      @NonNull MaterialButton btConvert, @NonNull MaterialCardView layoutBottom,
      @NonNull LinearLayout rootLayout, @NonNull RecyclerView recyclerViewFiles,
      @NonNull RecyclerView recyclerViewFormat, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btAdd = btAdd;
    this.btConvert = btConvert;
    this.layoutBottom = layoutBottom;
    this.rootLayout = rootLayout;
    this.recyclerViewFiles = recyclerViewFiles;
    this.recyclerViewFormat = recyclerViewFormat;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiVideoToAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiVideoToAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView yields the same tree as letting
    // the inflater attach, but the root returned is always the inflated view, which is what bind
    // needs. attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.activity_multi_video_to_audio_convert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiVideoToAudioBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // Lookups run top to bottom and stop at the first null; with bt_convert missing, id holds
      // bt_convert at the break, and layout_bottom and later ids are not searched.
      id = R.id.bt_add;
      MaterialButton btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }

      id = R.id.bt_convert;
      MaterialButton btConvert = ViewBindings.findChildViewById(rootView, id);
      if (btConvert == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      MaterialCardView layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      // This cast sits between the layout_bottom and recycler_view_files lookups, so a root that
      // is not a LinearLayout throws ClassCastException before the last three ids are checked,
      // while a missing bt_add, bt_convert or layout_bottom is still reported first.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.recycler_view_files;
      RecyclerView recyclerViewFiles = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFiles == null) {
        break missingId;
      }

      id = R.id.recycler_view_format;
      RecyclerView recyclerViewFormat = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFormat == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new MultiVideoToAudioBinding((LinearLayout) rootView, btAdd, btConvert, layoutBottom,
          rootLayout, recyclerViewFiles, recyclerViewFormat, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
