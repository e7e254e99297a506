/*
 * Gives direct access to the views of the fragment_resolution_selection layout: four cards for
 * 1080p, 480p, 720p and original, plus a title and a detail text view for each of them. inflate
 * builds the tree and forwards its root to bind. bind looks up the twelve children by id, throws
 * on the first one missing, and otherwise passes them with the root to the constructor. Every
 * lookup searches from the root, so nothing here checks that a title or detail view actually lies
 * inside its card.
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
import com.google.android.material.card.MaterialCardView;

public final class ResolutionSelectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * The four cards are declared in 1080p, 480p, 720p, original order, which is also the order bind
   * checks them and the constructor receives them; since all four share one type, a caller passing
   * arguments by position must keep that order.
   */
  @NonNull
  public final MaterialCardView card1080p;

  @NonNull
  public final MaterialCardView card480p;

  @NonNull
  public final MaterialCardView card720p;

  @NonNull
  public final MaterialCardView cardOriginal;

  /**
   * Text fields come in detail-then-title pairs per resolution; because every one is a TextView,
   * mixing up constructor arguments still compiles and silently swaps texts.
   */
  @NonNull
  public final TextView tv1080pDetail;

  @NonNull
  public final TextView tv1080pTitle;

  @NonNull
  public final TextView tv480pDetail;

  @NonNull
  public final TextView tv480pTitle;

  @NonNull
  public final TextView tv720pDetail;

  @NonNull
  public final TextView tv720pTitle;

  @NonNull
  public final TextView tvOriginalDetail;

  @NonNull
  public final TextView tvOriginalTitle;

  public ResolutionSelectionBinding(@NonNull LinearLayout root,
      @NonNull MaterialCardView card1080p, @NonNull MaterialCardView card480p,
      @NonNull MaterialCardView card720p, @NonNull MaterialCardView cardOriginal,
      @NonNull TextView tv1080pDetail, @NonNull TextView tv1080pTitle,
      @NonNull TextView tv480pDetail, @NonNull TextView tv480pTitle,
      @NonNull TextView tv720pDetail, @NonNull TextView tv720pTitle,
      @NonNull TextView tvOriginalDetail, @NonNull TextView tvOriginalTitle) {
    this.root = root;
    this.card1080p = card1080p;
    this.card480p = card480p;
    this.card720p = card720p;
    this.cardOriginal = cardOriginal;
    this.tv1080pDetail = tv1080pDetail;
    this.tv1080pTitle = tv1080pTitle;
    this.tv480pDetail = tv480pDetail;
    this.tv480pTitle = tv480pTitle;
    this.tv720pDetail = tv720pDetail;
    this.tv720pTitle = tv720pTitle;
    this.tvOriginalDetail = tvOriginalDetail;
    this.tvOriginalTitle = tvOriginalTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ResolutionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the returned root has no
    // layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResolutionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the call returns the layout root, which
    // bind needs; the parent, when given, still shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_resolution_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResolutionSelectionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // The cards are checked before any text view, so a layout missing both card720p and
    // tv480pTitle reports card720p.
    missingId: {
      id = R.id.card1080p;
      MaterialCardView card1080p = ViewBindings.findChildViewById(rootView, id);
      if (card1080p == null) {
        break missingId;
      }

      id = R.id.card480p;
      MaterialCardView card480p = ViewBindings.findChildViewById(rootView, id);
      if (card480p == null) {
        break missingId;
      }

      id = R.id.card720p;
      MaterialCardView card720p = ViewBindings.findChildViewById(rootView, id);
      if (card720p == null) {
        break missingId;
      }

      id = R.id.cardOriginal;
      MaterialCardView cardOriginal = ViewBindings.findChildViewById(rootView, id);
      if (cardOriginal == null) {
        break missingId;
      }

      id = R.id.tv1080pDetail;
      TextView tv1080pDetail = ViewBindings.findChildViewById(rootView, id);
      if (tv1080pDetail == null) {
        break missingId;
      }

      id = R.id.tv1080pTitle;
      TextView tv1080pTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv1080pTitle == null) {
        break missingId;
      }

      id = R.id.tv480pDetail;
      TextView tv480pDetail = ViewBindings.findChildViewById(rootView, id);
      if (tv480pDetail == null) {
        break missingId;
      }

      id = R.id.tv480pTitle;
      TextView tv480pTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv480pTitle == null) {
        break missingId;
      }

      id = R.id.tv720pDetail;
      TextView tv720pDetail = ViewBindings.findChildViewById(rootView, id);
      if (tv720pDetail == null) {
        break missingId;
      }

      id = R.id.tv720pTitle;
      TextView tv720pTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv720pTitle == null) {
        break missingId;
      }

      id = R.id.tvOriginalDetail;
      TextView tvOriginalDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalDetail == null) {
        break missingId;
      }

      id = R.id.tvOriginalTitle;
      TextView tvOriginalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalTitle == null) {
        break missingId;
      }

      // Reached only once all twelve lookups found a view; the root is cast rather than looked up,
      // so a root that is not a LinearLayout fails here with a ClassCastException.
      return new ResolutionSelectionBinding((LinearLayout) rootView, card1080p, card480p, card720p,
          cardOriginal, tv1080pDetail, tv1080pTitle, tv480pDetail, tv480pTitle, tv720pDetail,
          tv720pTitle, tvOriginalDetail, tvOriginalTitle);
    }
    // id still holds the last value assigned before the break, which is the absent view's id, and
    // getResourceName renders it as package:id/name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
