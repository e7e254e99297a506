/*
 * Gives typed access to the views of the activity_audio_tags_editor layout. Either inflate method
 * builds the tree from that resource and hands its root to bind. bind finds each required child by
 * id, casts the root to LinearLayout and fills every final field through the constructor. The
 * fields are set once and never reassigned, and getRoot returns the root that bind was given. If
 * any required child is absent, bind throws instead of returning a partly filled object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.daldeno.widget.SimpleTitleBar;
import com.github.garsario.R;
import com.google.android.material.card.MaterialCardView;

public final class AudioTagsEditorBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind passes the cast root both here and as layoutRoot, so the two
   * fields hold the same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final AdContainerView bottomAdContainer;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivPick;

  @NonNull
  public final MaterialCardView layoutCover;

  /**
   * Holds the same LinearLayout as rootView rather than a separate child, so anything done through
   * one is seen through the other.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final SimpleTitleBar titleBar;

  @NonNull
  public final EditText tvAudioAlbum;

  @NonNull
  public final EditText tvAudioArtist;

  @NonNull
  public final EditText tvAudioComment;

  @NonNull
  public final EditText tvAudioComposer;

  /**
   * Typed as TextView, unlike the other tvAudio fields, so EditText methods need a cast here.
   */
  @NonNull
  public final TextView tvAudioGenre;

  @NonNull
  public final EditText tvAudioTitle;

  @NonNull
  public final EditText tvAudioYear;

  /**
   * Stores the given views without checking them. bind is the path that finds them, and it
   * supplies the root for two parameters.
   */
  public AudioTagsEditorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottom,
      @NonNull AdContainerView bottomAdContainer, @NonNull ImageView ivCover,
      @NonNull ImageView ivDelete, @NonNull ImageView ivPick,
      @NonNull MaterialCardView layoutCover, @NonNull LinearLayout layoutRoot,
      @NonNull SimpleTitleBar titleBar, @NonNull EditText tvAudioAlbum,
      @NonNull EditText tvAudioArtist, @NonNull EditText tvAudioComment,
      @NonNull EditText tvAudioComposer, @NonNull TextView tvAudioGenre,
      @NonNull EditText tvAudioTitle, @NonNull EditText tvAudioYear) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.bottomAdContainer = bottomAdContainer;
    this.ivCover = ivCover;
    this.ivDelete = ivDelete;
    this.ivPick = ivPick;
    this.layoutCover = layoutCover;
    this.layoutRoot = layoutRoot;
    this.titleBar = titleBar;
    this.tvAudioAlbum = tvAudioAlbum;
    this.tvAudioArtist = tvAudioArtist;
    this.tvAudioComment = tvAudioComment;
    this.tvAudioComposer = tvAudioComposer;
    this.tvAudioGenre = tvAudioGenre;
    this.tvAudioTitle = tvAudioTitle;
    this.tvAudioYear = tvAudioYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioTagsEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached, so the
    // caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTagsEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed here is false so that attaching happens explicitly below. A non-null parent
    // still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.activity_audio_tags_editor, parent, false);
    // A true flag with a null parent fails on addView, so a caller asking to attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing child throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static AudioTagsEditorBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id, so a missing view can be named.
    int id;
    // Each of the fourteen lookups below breaks out of this block on null. The return is reached
    // only if all of them succeed; otherwise control falls through to the throw after the block.
    missingId: {
      id = R.id.bottom;
      // findChildViewById searches rootView's descendants for the id and returns null when nothing
      // matches. The result is cast to the assigned type, so a view of another class fails with a
      // ClassCastException rather than null.
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.bottom_ad_container;
      AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_pick;
      ImageView ivPick = ViewBindings.findChildViewById(rootView, id);
      if (ivPick == null) {
        break missingId;
      }

      id = R.id.layout_cover;
      MaterialCardView layoutCover = ViewBindings.findChildViewById(rootView, id);
      if (layoutCover == null) {
        break missingId;
      }

      // The root itself serves as layoutRoot and is not looked up. The cast throws
      // ClassCastException if the root is not a LinearLayout, and it leaves id unchanged, so a
      // later miss still reports the right id.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.titleBar;
      SimpleTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_audio_album;
      EditText tvAudioAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioAlbum == null) {
        break missingId;
      }

      id = R.id.tv_audio_artist;
      EditText tvAudioArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioArtist == null) {
        break missingId;
      }

      id = R.id.tv_audio_comment;
      EditText tvAudioComment = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioComment == null) {
        break missingId;
      }

      id = R.id.tv_audio_composer;
      EditText tvAudioComposer = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioComposer == null) {
        break missingId;
      }

      id = R.id.tv_audio_genre;
      TextView tvAudioGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioGenre == null) {
        break missingId;
      }

      id = R.id.tv_audio_title;
      EditText tvAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTitle == null) {
        break missingId;
      }

      id = R.id.tv_audio_year;
      EditText tvAudioYear = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioYear == null) {
        break missingId;
      }

      // layoutRoot appears twice, filling both rootView and layoutRoot.
      return new AudioTagsEditorBinding(layoutRoot, bottom, bottomAdContainer, ivCover, ivDelete,
          ivPick, layoutCover, layoutRoot, titleBar, tvAudioAlbum, tvAudioArtist, tvAudioComment,
          tvAudioComposer, tvAudioGenre, tvAudioTitle, tvAudioYear);
    }
    // id still holds the lookup that failed. For example, if iv_pick is absent, the block exits at
    // the fifth lookup and that id's full resource name goes into the message. Only the first
    // missing id is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
