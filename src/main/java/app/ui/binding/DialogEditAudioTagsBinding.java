/*
 * Binds a tag-editing dialog layout rooted in a NestedScrollView, exposing eight TextInputEditText
 * fields and one MaterialAutoCompleteTextView for the genre. inflate either attaches the tree by
 * hand or leaves it detached, then hands it to bind. bind runs nine id lookups in the same
 * alphabetical order as the fields and stops at the first null. It then throws with that id's
 * resource name, so a binding exists only when the layout supplies every field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.garsario.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View Binding 代码
 */
public final class DialogEditAudioTagsBinding implements ViewBinding {

  /**
   * Declared as NestedScrollView, so getRoot returns that type. bind requires the inflated root to
   * be a NestedScrollView, and any other root type fails its cast.
   */
  @NonNull
  public final NestedScrollView rootAlias;

  @NonNull
  public final TextInputEditText etAlbum;

  @NonNull
  public final TextInputEditText etArtist;

  @NonNull
  public final TextInputEditText etComment;

  @NonNull
  public final TextInputEditText etComposer;

  @NonNull
  public final TextInputEditText etDisk;

  /**
   * The only field with a different type. A view with id etGenre that is not a
   * MaterialAutoCompleteTextView fails the generic assignment in bind with ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView etGenre;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final TextInputEditText etTrack;

  @NonNull
  public final TextInputEditText etYear;

  public DialogEditAudioTagsBinding(@NonNull final NestedScrollView rootAlias,
      @NonNull final TextInputEditText etAlbum, @NonNull final TextInputEditText etArtist,
      @NonNull final TextInputEditText etComment, @NonNull final TextInputEditText etComposer,
      @NonNull final TextInputEditText etDisk,
      @NonNull final MaterialAutoCompleteTextView etGenre,
      @NonNull final TextInputEditText etTitle, @NonNull final TextInputEditText etTrack,
      @NonNull final TextInputEditText etYear) {
    this.rootAlias = rootAlias;
    this.etAlbum = etAlbum;
    this.etArtist = etArtist;
    this.etComment = etComment;
    this.etComposer = etComposer;
    this.etDisk = etDisk;
    this.etGenre = etGenre;
    this.etTitle = etTitle;
    this.etTrack = etTrack;
    this.etYear = etYear;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootAlias;
  }

  @NonNull
  public static DialogEditAudioTagsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates against parent so the root gets matching layout params, but attaches only when
    // attachToParent is true. A true value with a null parent fails at addView.
    final View root = inflater.inflate(R.layout.dialog_mk_edit_audio_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditAudioTagsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditAudioTagsBinding bind(@NonNull final View rootView) {
    // id tracks the lookup in progress. Example: with etTitle missing, the six lookups from
    // etAlbum through etGenre succeed, the seventh returns null, and id is left as R.id.etTitle
    // for the message.
    int id = R.id.etAlbum;
    TextInputEditText etAlbum = ViewBindings.findChildViewById(rootView, id);
    if (etAlbum != null) {
      id = R.id.etArtist;
      TextInputEditText etArtist = ViewBindings.findChildViewById(rootView, id);
      if (etArtist != null) {
        id = R.id.etComment;
        TextInputEditText etComment = ViewBindings.findChildViewById(rootView, id);
        if (etComment != null) {
          id = R.id.etComposer;
          TextInputEditText etComposer = ViewBindings.findChildViewById(rootView, id);
          if (etComposer != null) {
            id = R.id.etDisk;
            TextInputEditText etDisk = ViewBindings.findChildViewById(rootView, id);
            if (etDisk != null) {
              id = R.id.etGenre;
              MaterialAutoCompleteTextView etGenre = ViewBindings.findChildViewById(rootView, id);
              if (etGenre != null) {
                id = R.id.etTitle;
                TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
                if (etTitle != null) {
                  id = R.id.etTrack;
                  TextInputEditText etTrack = ViewBindings.findChildViewById(rootView, id);
                  if (etTrack != null) {
                    id = R.id.etYear;
                    TextInputEditText etYear = ViewBindings.findChildViewById(rootView, id);
                    if (etYear != null) {
                      // The root is cast only after all nine children are found. A wrong root type
                      // is reported as ClassCastException rather than as a missing view.
                      return new DialogEditAudioTagsBinding((NestedScrollView) rootView, etAlbum, etArtist, etComment, etComposer, etDisk, etGenre, etTitle, etTrack, etYear);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Prefixes the full resource name of the failed id. An id without a resource name makes
    // getResourceName throw Resources.NotFoundException instead.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
