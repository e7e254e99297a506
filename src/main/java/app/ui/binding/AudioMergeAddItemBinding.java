/*
 * Binds the item_audio_merge_add layout, whose only bound view is its MaterialCardView root. There
 * are no child lookups, so bind cannot report a missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.github.garsario.R;
import com.google.android.material.card.MaterialCardView;
import androidx.viewbinding.ViewBinding;

public final class AudioMergeAddItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView root;

  public AudioMergeAddItemBinding(@NonNull MaterialCardView rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static AudioMergeAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioMergeAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_audio_merge_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioMergeAddItemBinding bind(@NonNull View rootView) {
    // A null argument fails here with a NullPointerException naming rootView, matching the
    // @NonNull contract.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root to be a MaterialCardView. Any other root type throws
    // ClassCastException rather than a missing-ID error.
    return new AudioMergeAddItemBinding((MaterialCardView) rootView);
  }
}
