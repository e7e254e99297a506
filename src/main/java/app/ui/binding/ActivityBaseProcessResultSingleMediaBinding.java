/*
 * Binds the layout of a result screen for a single media item to typed fields: controls, an ad
 * card, progress, failure and media areas, and a GifImageView preview. Either inflate overload
 * builds the tree from the layout resource and calls bind. bind resolves seventeen children by id
 * in a fixed order and then builds the binding with the root cast to LinearLayout. The first
 * lookup that returns null stops the sequence, and its id is reported by name in a
 * NullPointerException. Callers read the views through the public final fields, which are all set
 * once in the constructor and never reassigned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import pl.droidsonroids.gif.GifImageView;

/**
 * @brief Binding type for the ActivityBaseProcessResultSingleMedia layout.
 */
public final class ActivityBaseProcessResultSingleMediaBinding implements ViewBinding {

    /**
     * The inflated tree's top view, returned by getRoot; bind supplies the root cast to
     * LinearLayout.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialButton feedbackButton;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ShapeableImageView failedIcon;

    @NonNull
    public final ImageView homeButton;

    @NonNull
    public final CardView adContainer;

    @NonNull
    public final LinearLayout failedLayout;

    @NonNull
    public final ConstraintLayout mediaLayout;

    @NonNull
    public final ConstraintLayout previewContainer;

    @NonNull
    public final LinearLayout progressLayout;

    @NonNull
    public final FrameLayout stateContainer;

    /**
     * Bound from the view whose id is linearLayout; the field name differs from the id, so a
     * search of the layout XML has to use the id.
     */
    @NonNull
    public final LinearLayout innerLinearLayout;

    /**
     * Typed as GifImageView from the droidsonroids gif library, so callers can use that class's
     * calls on it, not just those of ImageView.
     */
    @NonNull
    public final GifImageView previewImage;

    @NonNull
    public final ProgressBar progressCircular;

    @NonNull
    public final TextView failedMessageText;

    @NonNull
    public final TextView mediaInfoText;

    @NonNull
    public final TextView progressPercentText;

    @NonNull
    public final TextView progressTipsText;

    /**
     * Parameter order matches the field order; bind relies on this order, so reordering parameters
     * without changing the call in bind would put views into the wrong fields or fail to compile.
     */
    public ActivityBaseProcessResultSingleMediaBinding(@NonNull LinearLayout rootLayout,
            @NonNull MaterialButton feedbackButton, @NonNull ImageView backButton,
            @NonNull ShapeableImageView failedIcon, @NonNull ImageView homeButton, @NonNull CardView adContainer,
            @NonNull LinearLayout failedLayout, @NonNull ConstraintLayout mediaLayout,
            @NonNull ConstraintLayout previewContainer, @NonNull LinearLayout progressLayout,
            @NonNull FrameLayout stateContainer, @NonNull LinearLayout innerLinearLayout,
            @NonNull GifImageView previewImage, @NonNull ProgressBar progressCircular,
            @NonNull TextView failedMessageText, @NonNull TextView mediaInfoText,
            @NonNull TextView progressPercentText, @NonNull TextView progressTipsText) {
        this.rootLayout = rootLayout;
        this.feedbackButton = feedbackButton;
        this.backButton = backButton;
        this.failedIcon = failedIcon;
        this.homeButton = homeButton;
        this.adContainer = adContainer;
        this.failedLayout = failedLayout;
        this.mediaLayout = mediaLayout;
        this.previewContainer = previewContainer;
        this.progressLayout = progressLayout;
        this.stateContainer = stateContainer;
        this.innerLinearLayout = innerLinearLayout;
        this.previewImage = previewImage;
        this.progressCircular = progressCircular;
        this.failedMessageText = failedMessageText;
        this.mediaInfoText = mediaInfoText;
        this.progressPercentText = progressPercentText;
        this.progressTipsText = progressTipsText;
    }

    /**
     * Narrows the return type to LinearLayout, the type of the layout's root.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static ActivityBaseProcessResultSingleMediaBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching; the root receives no container layout
        // params until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static ActivityBaseProcessResultSingleMediaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only so that it can create matching layout params;
        // attachToRoot is always false here, and the real attachment happens below.
        View root = inflater.inflate(R.layout.activity_base_process_result_single_media, parent, false);
        // With attachToParent true the parent must be non-null, because addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attachment, so a failure in bind leaves the root already added
        // to the parent.
        return bind(root);
    }

    /**
     * @brief Binds views by id.
     *
     * @param root Inflated root view.
     */
    @NonNull
    public static ActivityBaseProcessResultSingleMediaBinding bind(@NonNull View root) {
        // Kept outside the labeled block so the throw after it can read the id of the failed
        // lookup.
        int id;
        // Every lookup that returns null breaks to the code after this block. If, say, both
        // iv_home and tv_progress_tips are missing, the error names iv_home, because it is checked
        // first.
        missingId: {
            id = R.id.btn_feedback;
            MaterialButton feedbackButton = ViewBindings.findChildViewById(root, id);
            if (feedbackButton == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView backButton = ViewBindings.findChildViewById(root, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.iv_failed_icon;
            ShapeableImageView failedIcon = ViewBindings.findChildViewById(root, id);
            if (failedIcon == null) {
                break missingId;
            }

            id = R.id.iv_home;
            ImageView homeButton = ViewBindings.findChildViewById(root, id);
            if (homeButton == null) {
                break missingId;
            }

            id = R.id.layout_ad_container;
            CardView adContainer = ViewBindings.findChildViewById(root, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.layout_failed;
            LinearLayout failedLayout = ViewBindings.findChildViewById(root, id);
            if (failedLayout == null) {
                break missingId;
            }

            id = R.id.layout_media;
            ConstraintLayout mediaLayout = ViewBindings.findChildViewById(root, id);
            if (mediaLayout == null) {
                break missingId;
            }

            id = R.id.layout_preview_container;
            ConstraintLayout previewContainer = ViewBindings.findChildViewById(root, id);
            if (previewContainer == null) {
                break missingId;
            }

            id = R.id.layout_progress;
            LinearLayout progressLayout = ViewBindings.findChildViewById(root, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.layout_state_container;
            FrameLayout stateContainer = ViewBindings.findChildViewById(root, id);
            if (stateContainer == null) {
                break missingId;
            }

            id = R.id.linearLayout;
            LinearLayout innerLinearLayout = ViewBindings.findChildViewById(root, id);
            if (innerLinearLayout == null) {
                break missingId;
            }

            id = R.id.preview_image;
            GifImageView previewImage = ViewBindings.findChildViewById(root, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.progress_circular;
            ProgressBar progressCircular = ViewBindings.findChildViewById(root, id);
            if (progressCircular == null) {
                break missingId;
            }

            id = R.id.tv_failed_message;
            TextView failedMessageText = ViewBindings.findChildViewById(root, id);
            if (failedMessageText == null) {
                break missingId;
            }

            id = R.id.tv_media_info;
            TextView mediaInfoText = ViewBindings.findChildViewById(root, id);
            if (mediaInfoText == null) {
                break missingId;
            }

            id = R.id.tv_progress_percent;
            TextView progressPercentText = ViewBindings.findChildViewById(root, id);
            if (progressPercentText == null) {
                break missingId;
            }

            id = R.id.tv_progress_tips;
            TextView progressTipsText = ViewBindings.findChildViewById(root, id);
            if (progressTipsText == null) {
                break missingId;
            }

            // The root is cast only here, after all seventeen lookups succeed, so a
            // non-LinearLayout root raises ClassCastException only when every child view is
            // present.
            return new ActivityBaseProcessResultSingleMediaBinding(
                (LinearLayout) root, feedbackButton, backButton, failedIcon, homeButton,
                adContainer, failedLayout, mediaLayout, previewContainer, progressLayout,
                stateContainer, innerLinearLayout, previewImage, progressCircular, failedMessageText,
                mediaInfoText, progressPercentText, progressTipsText);
        }

        // The message joins a fixed prefix with the resource name from getResourceName, such as a
        // package:id/entry string, so the missing view can be found in the layout XML.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
