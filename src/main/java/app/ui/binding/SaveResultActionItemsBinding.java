/*
 * Binds a horizontally scrolling strip of five action rows to final fields. The inflate overloads
 * create the tree and call bind, which finds each row by id in a fixed order. If a row is missing,
 * bind throws with the resource name of the first missing id. The root must be a
 * HorizontalScrollView, so getRoot returns that type rather than a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;

/**
 * ViewBinding for @layout/layout_save_result_action_items
 */
public final class SaveResultActionItemsBinding implements ViewBinding {

    /**
     * Typed as HorizontalScrollView because the layout root is cast to that class in bind.
     */
    @NonNull
    public final HorizontalScrollView root;

    /**
     * The action rows are LinearLayouts located by id anywhere under the root; the binding
     * attaches no listeners to them.
     */
    @NonNull
    public final LinearLayout actionDelete;
    @NonNull
    public final LinearLayout actionDetail;
    @NonNull
    public final LinearLayout actionOpenWith;
    @NonNull
    public final LinearLayout actionSaved;
    @NonNull
    public final LinearLayout actionShare;

    /**
     * Plain field assignment; it accepts any views, so the id checks happen only when instances
     * come from bind.
     */
    public SaveResultActionItemsBinding(
        @NonNull HorizontalScrollView root,
        @NonNull LinearLayout actionDelete,
        @NonNull LinearLayout actionDetail,
        @NonNull LinearLayout actionOpenWith,
        @NonNull LinearLayout actionSaved,
        @NonNull LinearLayout actionShare
    ) {
        this.root = root;
        this.actionDelete = actionDelete;
        this.actionDetail = actionDetail;
        this.actionOpenWith = actionOpenWith;
        this.actionSaved = actionSaved;
        this.actionShare = actionShare;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return root;
    }

    @NonNull
    public static SaveResultActionItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SaveResultActionItemsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent only contributes layout params here; attaching is left to the step below so
        // that bind gets the layout root.
        View root = inflater.inflate(R.layout.layout_save_result_action_items, parent, false);
        // A true flag requires a parent, because addView is called on it without a null check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SaveResultActionItemsBinding bind(@NonNull View rootView) {
        int id;
        // Reaching the end of this labelled block means one lookup returned null, and id then
        // holds that lookup's id.
        missingId: {
            id = R.id.action_delete;
            LinearLayout actionDelete = ViewBindings.findChildViewById(rootView, id);
            if (actionDelete == null) {
                break missingId;
            }

            id = R.id.action_detail;
            LinearLayout actionDetail = ViewBindings.findChildViewById(rootView, id);
            if (actionDetail == null) {
                break missingId;
            }

            id = R.id.action_open_with;
            LinearLayout actionOpenWith = ViewBindings.findChildViewById(rootView, id);
            if (actionOpenWith == null) {
                break missingId;
            }

            id = R.id.action_saved;
            LinearLayout actionSaved = ViewBindings.findChildViewById(rootView, id);
            if (actionSaved == null) {
                break missingId;
            }

            id = R.id.action_share;
            LinearLayout actionShare = ViewBindings.findChildViewById(rootView, id);
            if (actionShare == null) {
                break missingId;
            }

            // The root cast happens only after all five rows are found, so a missing row is
            // reported even when the root has the wrong class.
            return new SaveResultActionItemsBinding((HorizontalScrollView) rootView, actionDelete, actionDetail, actionOpenWith, actionSaved, actionShare);
        }
        // Converts the stored id to its package:type/entry name; a missing action_share gives a
        // message ending in id/action_share.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
