/*
 * Wraps the dialog_sort_types layout, whose root LinearLayout is the only view it holds; no child
 * views are looked up.
 */
package app.imageselect.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lorlezo.R;

import androidx.viewbinding.ViewBinding;

public final class SortTypesDialogBinding implements ViewBinding {

    /**
     * With no child lookups, only two failures are possible. A null rootView throws a
     * NullPointerException whose message is rootView, and a root that is not a LinearLayout throws
     * ClassCastException at the cast.
     */
    @NonNull
    public static SortTypesDialogBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new SortTypesDialogBinding(
                (LinearLayout) rootView
        );
    }

    /**
     * The root view
     */
    @NonNull
    public final LinearLayout root;

    public SortTypesDialogBinding(@NonNull LinearLayout root) {
        this.root = root;
    }

    @NonNull
    public static SortTypesDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so bind gets the layout's own root, which is then added to parent only
     * when attachToParent is true; that case needs a non-null parent.
     */
    @NonNull
    public static SortTypesDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View viewParent = inflater.inflate(R.layout.dialog_sort_types, parent, false);
        if (attachToParent) {
            parent.addView(viewParent);
        }

        return bind(viewParent);
    }

    /**
     * Returns LinearLayout instead of View, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
