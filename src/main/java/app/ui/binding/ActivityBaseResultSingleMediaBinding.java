/*
 * Gives typed access to the views of one inflated layout so callers avoid repeated id lookups.
 * Both inflate overloads build the view tree and pass it to bind, and bind can also be called on a
 * tree inflated elsewhere. bind finds each required child by id, throws if any is absent, and
 * otherwise builds the instance. The action strip under id item_actions is bound through
 * SingleMediaResultActionsBinding, so its action rows are reached through the actions field. All
 * fields are final and set once in the constructor, so an instance keeps pointing at the same
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * ViewBinding for @layout/activity_base_result_single_media
 */
public final class ActivityBaseResultSingleMediaBinding implements ViewBinding {

    /**
     * The top-level view of the layout, which getRoot returns; bind sets it by casting the view it
     * was given to LinearLayout.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Nested binding for the view with id item_actions; its own root is that view, and its action
     * rows sit one level further down.
     */
    @NonNull
    public final SingleMediaResultActionsBinding actions;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivHome;
    @NonNull
    public final LinearLayout layoutBottom;
    @NonNull
    public final ConstraintLayout layoutMedia;
    @NonNull
    public final ConstraintLayout layoutPreviewContainer;
    /**
     * Holds the same object as root, because bind passes the one cast root view to both
     * constructor parameters.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final FrameLayout nativeMediumContainer;
    @NonNull
    public final ShapeableImageView previewIcon;
    @NonNull
    public final ShapeableImageView previewImage;
    @NonNull
    public final TextView tvFilename;
    @NonNull
    public final TextView tvMediaInfo;

    /**
     * Only stores the references and checks nothing; bind is the path that makes sure every view
     * exists before calling this.
     */
    public ActivityBaseResultSingleMediaBinding(
        @NonNull LinearLayout root,
        @NonNull SingleMediaResultActionsBinding actions,
        @NonNull ImageView ivBack,
        @NonNull ImageView ivHome,
        @NonNull LinearLayout layoutBottom,
        @NonNull ConstraintLayout layoutMedia,
        @NonNull ConstraintLayout layoutPreviewContainer,
        @NonNull LinearLayout rootLayout,
        @NonNull FrameLayout nativeMediumContainer,
        @NonNull ShapeableImageView previewIcon,
        @NonNull ShapeableImageView previewImage,
        @NonNull TextView tvFilename,
        @NonNull TextView tvMediaInfo
    ) {
        this.root = root;
        this.actions = actions;
        this.ivBack = ivBack;
        this.ivHome = ivHome;
        this.layoutBottom = layoutBottom;
        this.layoutMedia = layoutMedia;
        this.layoutPreviewContainer = layoutPreviewContainer;
        this.rootLayout = rootLayout;
        this.nativeMediumContainer = nativeMediumContainer;
        this.previewIcon = previewIcon;
        this.previewImage = previewImage;
        this.tvFilename = tvFilename;
        this.tvMediaInfo = tvMediaInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityBaseResultSingleMediaBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params, so
        // whoever adds the view later supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseResultSingleMediaBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent, when present, is used only to build the root's layout params. Attaching is
        // done separately below because inflate returns the parent when it attaches, and bind must
        // receive the layout's own root.
        View root = inflater.inflate(R.layout.activity_base_result_single_media, parent, false);
        // When attachToParent is true, parent must be non-null, otherwise addView is called on
        // null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBaseResultSingleMediaBinding bind(@NonNull View rootView) {
        // Each step stores its id here before searching, so after a break the variable names
        // exactly the view that was not found.
        int id;
        // The block can only be left successfully through the return at its end, and falling out
        // of it means a lookup failed. Lookups run in this fixed order, so if several views are
        // absent, only the first one in this order is reported.
        missingId: {
            id = R.id.item_actions;
            View itemActions = ViewBindings.findChildViewById(rootView, id);
            if (itemActions == null) {
                break missingId;
            }

            // The nested bind throws its own missing-id error if one of the inner action ids is
            // absent, and that message names the inner id rather than item_actions.
            SingleMediaResultActionsBinding actions = SingleMediaResultActionsBinding.bind(itemActions);

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_home;
            ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
            if (ivHome == null) {
                break missingId;
            }

            id = R.id.layout_bottom;
            LinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottom == null) {
                break missingId;
            }

            id = R.id.layout_media;
            ConstraintLayout layoutMedia = ViewBindings.findChildViewById(rootView, id);
            if (layoutMedia == null) {
                break missingId;
            }

            id = R.id.layout_preview_container;
            ConstraintLayout layoutPreviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewContainer == null) {
                break missingId;
            }

            // This cast runs after six lookups, so a missing earlier view raises the missing-id
            // error before a root of the wrong class can raise ClassCastException.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.native_medium_container;
            FrameLayout nativeMediumContainer = ViewBindings.findChildViewById(rootView, id);
            if (nativeMediumContainer == null) {
                break missingId;
            }

            id = R.id.preview_icon;
            ShapeableImageView previewIcon = ViewBindings.findChildViewById(rootView, id);
            if (previewIcon == null) {
                break missingId;
            }

            id = R.id.preview_image;
            ShapeableImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.tv_filename;
            TextView tvFilename = ViewBindings.findChildViewById(rootView, id);
            if (tvFilename == null) {
                break missingId;
            }

            id = R.id.tv_media_info;
            TextView tvMediaInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvMediaInfo == null) {
                break missingId;
            }

            return new ActivityBaseResultSingleMediaBinding(root, actions, ivBack, ivHome, layoutBottom, layoutMedia, layoutPreviewContainer,
                    root, nativeMediumContainer, previewIcon, previewImage, tvFilename, tvMediaInfo);
        }
        // getResourceName turns the numeric id into its package:type/entry form, so a missing
        // tv_filename gives a message ending in id/tv_filename.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
