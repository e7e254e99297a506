/*
 * Binds the layout_sort_title layout. inflate builds the layout and passes its root to bind. bind
 * finds iv_icon and then tv_title and keeps them, with the root LinearLayout, as icon and
 * titleText; a missing child makes bind throw a NullPointerException naming its id.
 */
package app.imageselect.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lorlezo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SortTitleBinding implements ViewBinding {

    /**
     * If iv_icon is absent, tv_title is never searched and the message names iv_icon. A root that
     * is not a LinearLayout throws ClassCastException only after both children are found.
     */
    @NonNull
    public static SortTitleBinding bind(@NonNull View rootView) {
        int viewId;
        viewId = R.id.iv_icon;
        ImageView iv_icon = ViewBindings.findChildViewById(rootView, viewId);
        if (iv_icon != null) {
            viewId = R.id.tv_title;
            TextView tv_title = ViewBindings.findChildViewById(rootView, viewId);
            if (tv_title != null) {
                return new SortTitleBinding(
                        (LinearLayout) rootView,
                        iv_icon,
                        tv_title
                );
            }
        }
        // viewId holds whichever id was searched last and came back null, and getResourceName
        // gives its full name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The root view
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView titleText;

    public SortTitleBinding(@NonNull LinearLayout root, @NonNull ImageView icon, @NonNull TextView titleText) {
        this.root = root;
        this.icon = icon;
        this.titleText = titleText;
    }

    @NonNull
    public static SortTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so that bind gets the layout root rather than parent, then attaches by
     * hand. attachToParent true needs a non-null parent.
     */
    @NonNull
    public static SortTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View viewParent = inflater.inflate(R.layout.layout_sort_title, parent, false);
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
