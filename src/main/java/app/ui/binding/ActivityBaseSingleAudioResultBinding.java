/*
 * Collects the views of one audio result screen into final fields so callers reach them without
 * their own id lookups. The inflate overloads create the tree and delegate to bind, which looks up
 * every required child in a fixed order. If any lookup fails, bind throws with the resource name
 * of the failing id. bind also accepts a tree inflated by other code, as long as its root is a
 * LinearLayout containing all the ids. The constructor only assigns fields, so any validation
 * depends on going through bind.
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
 * ViewBinding for @layout/activity_base_single_audio_result
 */
public final class ActivityBaseSingleAudioResultBinding implements ViewBinding {

    /**
     * Top-level LinearLayout of the inflated tree; getRoot returns this field.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * The four action rows are plain LinearLayouts found by id in this layout's own tree, not
     * through a nested binding.
     */
    @NonNull
    public final LinearLayout actionDelete;
    @NonNull
    public final LinearLayout actionInfo;
    @NonNull
    public final LinearLayout actionSaved;
    @NonNull
    public final LinearLayout actionShare;
    /**
     * FrameLayout found under id adContainer; the binding only holds the reference and puts
     * nothing into it.
     */
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final ImageView ivBack;
    /**
     * Typed as ShapeableImageView, so the view under ivCover must be that class or a subclass, or
     * bind fails on a cast.
     */
    @NonNull
    public final ShapeableImageView ivCover;
    @NonNull
    public final ImageView ivEditName;
    @NonNull
    public final ImageView ivHome;
    @NonNull
    public final ImageView ivMusicIcon;
    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final ConstraintLayout layoutCover;
    @NonNull
    public final FrameLayout layoutCoverContainer;
    /**
     * Same object as root; bind hands the single cast root view to both parameters.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvFilename;
    @NonNull
    public final TextView tvMediaInfo;

    /**
     * Parameter order matters: several neighbouring parameters share a type, so a call that swaps
     * two of them still compiles and binds the wrong views.
     */
    public ActivityBaseSingleAudioResultBinding(
        @NonNull LinearLayout root,
        @NonNull LinearLayout actionDelete,
        @NonNull LinearLayout actionInfo,
        @NonNull LinearLayout actionSaved,
        @NonNull LinearLayout actionShare,
        @NonNull FrameLayout adContainer,
        @NonNull ImageView ivBack,
        @NonNull ShapeableImageView ivCover,
        @NonNull ImageView ivEditName,
        @NonNull ImageView ivHome,
        @NonNull ImageView ivMusicIcon,
        @NonNull LinearLayout layoutContent,
        @NonNull ConstraintLayout layoutCover,
        @NonNull FrameLayout layoutCoverContainer,
        @NonNull LinearLayout rootLayout,
        @NonNull TextView tvFilename,
        @NonNull TextView tvMediaInfo
    ) {
        this.root = root;
        this.actionDelete = actionDelete;
        this.actionInfo = actionInfo;
        this.actionSaved = actionSaved;
        this.actionShare = actionShare;
        this.adContainer = adContainer;
        this.ivBack = ivBack;
        this.ivCover = ivCover;
        this.ivEditName = ivEditName;
        this.ivHome = ivHome;
        this.ivMusicIcon = ivMusicIcon;
        this.layoutContent = layoutContent;
        this.layoutCover = layoutCover;
        this.layoutCoverContainer = layoutCoverContainer;
        this.rootLayout = rootLayout;
        this.tvFilename = tvFilename;
        this.tvMediaInfo = tvMediaInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityBaseSingleAudioResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attaching; the root's layout_ attributes
        // get no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseSingleAudioResultBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflation never attaches here, even with a parent, so the returned view is always the
        // layout root that bind expects, not the parent.
        View root = inflater.inflate(R.layout.activity_base_single_audio_result, parent, false);
        // A true flag with a null parent fails at addView, so callers that attach must pass a
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBaseSingleAudioResultBinding bind(@NonNull View rootView) {
        // Always holds the id of the lookup in progress, which the error path after the block uses
        // to name the missing view.
        int id;
        // Every failed lookup breaks out of this block; the return inside it is reached only when
        // all thirteen child views were found.
        missingId: {
            id = R.id.actionDelete;
            // findChildViewById is generic, so the type check happens at this assignment, and a
            // view of another class under this id throws ClassCastException instead of the
            // missing-id error.
            LinearLayout actionDelete = ViewBindings.findChildViewById(rootView, id);
            if (actionDelete == null) {
                break missingId;
            }

            id = R.id.actionInfo;
            LinearLayout actionInfo = ViewBindings.findChildViewById(rootView, id);
            if (actionInfo == null) {
                break missingId;
            }

            id = R.id.actionSaved;
            LinearLayout actionSaved = ViewBindings.findChildViewById(rootView, id);
            if (actionSaved == null) {
                break missingId;
            }

            id = R.id.actionShare;
            LinearLayout actionShare = ViewBindings.findChildViewById(rootView, id);
            if (actionShare == null) {
                break missingId;
            }

            id = R.id.adContainer;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivCover;
            ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.ivEditName;
            ImageView ivEditName = ViewBindings.findChildViewById(rootView, id);
            if (ivEditName == null) {
                break missingId;
            }

            id = R.id.ivHome;
            ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
            if (ivHome == null) {
                break missingId;
            }

            id = R.id.ivMusicIcon;
            ImageView ivMusicIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicIcon == null) {
                break missingId;
            }

            id = R.id.layoutContent;
            LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layoutCover;
            ConstraintLayout layoutCover = ViewBindings.findChildViewById(rootView, id);
            if (layoutCover == null) {
                break missingId;
            }

            id = R.id.layoutCoverContainer;
            FrameLayout layoutCoverContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutCoverContainer == null) {
                break missingId;
            }

            // The root cast sits after thirteen lookups, so a missing child is reported before a
            // root that is not a LinearLayout is noticed.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.tvFilename;
            TextView tvFilename = ViewBindings.findChildViewById(rootView, id);
            if (tvFilename == null) {
                break missingId;
            }

            id = R.id.tvMediaInfo;
            TextView tvMediaInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvMediaInfo == null) {
                break missingId;
            }

            // root appears twice in this call, filling both root and rootLayout; the remaining
            // arguments follow the constructor's parameter order exactly.
            return new ActivityBaseSingleAudioResultBinding(root, actionDelete, actionInfo, actionSaved, actionShare, adContainer, ivBack, ivCover,
                    ivEditName, ivHome, ivMusicIcon, layoutContent, layoutCover, layoutCoverContainer, root, tvFilename, tvMediaInfo);
        }
        // The numeric id becomes a readable resource name; for example, a missing tvMediaInfo
        // produces a message ending in id/tvMediaInfo, thrown as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
