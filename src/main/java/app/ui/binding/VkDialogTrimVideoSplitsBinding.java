/*
 * Binds a dialog layout with a close button, a list and a title to typed final fields. inflate
 * creates the tree and delegates to bind, which looks up the three children by id in order. bind
 * throws with the first missing id's resource name, and casts the root to LinearLayout only after
 * all three are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;

/**
 * ViewBinding for @layout/vk_dialog_trim_video_splits
 */
public final class VkDialogTrimVideoSplitsBinding implements ViewBinding {

    /**
     * Layout root, which getRoot returns; it is the view passed to bind, cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvTitle;

    public VkDialogTrimVideoSplitsBinding(
        @NonNull LinearLayout root,
        @NonNull ImageView btnClose,
        @NonNull RecyclerView recyclerView,
        @NonNull TextView tvTitle
    ) {
        this.root = root;
        this.btnClose = btnClose;
        this.recyclerView = recyclerView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static VkDialogTrimVideoSplitsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VkDialogTrimVideoSplitsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating unattached keeps the returned view as the layout root; a non-null parent still
        // provides layout params.
        View root = inflater.inflate(R.layout.vk_dialog_trim_video_splits, parent, false);
        // Attaching uses the parent directly, so a true flag with no parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VkDialogTrimVideoSplitsBinding bind(@NonNull View rootView) {
        int id;
        // Stores each lookup's id before searching, so on a break the variable names the view that
        // was not found.
        missingId: {
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast runs only once btn_close, recycler_view and tv_title are all present;
            // a root of another class fails here with ClassCastException.
            return new VkDialogTrimVideoSplitsBinding((LinearLayout) rootView, btnClose, recyclerView, tvTitle);
        }
        // The numeric id becomes a resource name for the message, e.g. a missing btn_close gives
        // one ending in id/btn_close.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
