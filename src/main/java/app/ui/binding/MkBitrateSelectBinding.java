/*
 * Binds a dialog layout with a tab strip, a list and a tip text to typed final fields. Inflation
 * and binding follow the same route: inflate builds the tree and bind looks up the three children
 * by id, throwing with the first missing id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.tabs.TabLayout;

/**
 * ViewBinding for @layout/dialog_mk_bitrate_select
 */
public final class MkBitrateSelectBinding implements ViewBinding {

    /**
     * Root of the tree, obtained by casting the view passed to bind.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * RecyclerView under id recyclerView; the binding sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView tvTip;

    public MkBitrateSelectBinding(
        @NonNull LinearLayout root,
        @NonNull RecyclerView recyclerView,
        @NonNull TabLayout tabLayout,
        @NonNull TextView tvTip
    ) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.tabLayout = tabLayout;
        this.tvTip = tvTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MkBitrateSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MkBitrateSelectBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating unattached ensures bind receives the layout root; attaching, when requested,
        // happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_mk_bitrate_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MkBitrateSelectBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id first, so a break from this block leaves id pointing at the
        // view that was not found.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            // The root cast happens only after all three children are found, and a root of another
            // class throws ClassCastException here.
            return new MkBitrateSelectBinding((LinearLayout) rootView, recyclerView, tabLayout, tvTip);
        }
        // Resolves the failing numeric id to a resource name for the exception message, e.g. one
        // ending in id/tabLayout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
