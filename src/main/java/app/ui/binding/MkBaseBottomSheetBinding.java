/*
 * Wraps one bottom-sheet layout: a header with a title, cancel and confirm icons, a divider, and a
 * FrameLayout content area. The inflate overloads create the tree and pass its root to bind. bind
 * looks up each child by id in order and throws with the missing id's name on the first failure.
 * root and rootLayout end up as the same LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.divider.MaterialDivider;

/**
 * ViewBinding for @layout/dialog_mk_base_bottom_sheet
 */
public final class MkBaseBottomSheetBinding implements ViewBinding {

    /**
     * Layout root returned by getRoot; bind obtains it by casting the view it receives.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView ivCancel;
    @NonNull
    public final ImageView ivConfirm;
    /**
     * FrameLayout found under id layout_content; the binding holds the reference only and puts
     * nothing into it.
     */
    @NonNull
    public final FrameLayout layoutContent;
    @NonNull
    public final LinearLayout layoutHeader;
    /**
     * Refers to the same LinearLayout as root, because bind passes the cast root view for both.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final MaterialDivider titleDivider;
    @NonNull
    public final TextView tvTitle;

    /**
     * Assigns fields without checks; bind guarantees non-null views only when it is the caller.
     */
    public MkBaseBottomSheetBinding(
        @NonNull LinearLayout root,
        @NonNull ImageView ivCancel,
        @NonNull ImageView ivConfirm,
        @NonNull FrameLayout layoutContent,
        @NonNull LinearLayout layoutHeader,
        @NonNull LinearLayout rootLayout,
        @NonNull MaterialDivider titleDivider,
        @NonNull TextView tvTitle
    ) {
        this.root = root;
        this.ivCancel = ivCancel;
        this.ivConfirm = ivConfirm;
        this.layoutContent = layoutContent;
        this.layoutHeader = layoutHeader;
        this.rootLayout = rootLayout;
        this.titleDivider = titleDivider;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MkBaseBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MkBaseBottomSheetBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach set to false keeps the layout root as the returned view, while a
        // non-null parent still supplies layout params.
        View root = inflater.inflate(R.layout.dialog_mk_base_bottom_sheet, parent, false);
        // Attaching requires a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MkBaseBottomSheetBinding bind(@NonNull View rootView) {
        int id;
        // Any lookup that finds nothing breaks out of this block with id still set to that
        // lookup's id.
        missingId: {
            id = R.id.iv_cancel;
            ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivCancel == null) {
                break missingId;
            }

            id = R.id.iv_confirm;
            ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
            if (ivConfirm == null) {
                break missingId;
            }

            id = R.id.layout_content;
            FrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.layout_header;
            LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
            if (layoutHeader == null) {
                break missingId;
            }

            // Cast placed after four lookups; a root that is not a LinearLayout throws
            // ClassCastException only if those four views were found.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.title_divider;
            MaterialDivider titleDivider = ViewBindings.findChildViewById(rootView, id);
            if (titleDivider == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The same root value fills the first and sixth parameters, root and rootLayout.
            return new MkBaseBottomSheetBinding(root, ivCancel, ivConfirm, layoutContent, layoutHeader, root, titleDivider, tvTitle);
        }
        // The failing id becomes its package:type/entry resource name; a missing tv_title yields a
        // message ending in id/tv_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
