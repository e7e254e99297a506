/*
 * Binds the adapter_image_selector_folder layout. inflate builds the layout, and bind looks up
 * desc, divider, image and title in that order, throwing a NullPointerException that names the
 * first id not found. When all four exist, the root is cast to LinearLayout and stored as both
 * root and container, and the found views fill the remaining fields.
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

public final class FolderItemBinding implements ViewBinding {

    /**
     * Field names do not follow the ids: the view with id desc fills titleText and the view with
     * id title fills nameText. Text shown by the title view is therefore reached through nameText.
     */
    @NonNull
    public static FolderItemBinding bind(@NonNull View rootView) {
        int viewId;
        viewId = R.id.desc;
        TextView desc = ViewBindings.findChildViewById(rootView, viewId);
        if (desc != null) {
            viewId = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, viewId);
            if (divider != null) {
                viewId = R.id.image;
                ImageView image = ViewBindings.findChildViewById(rootView, viewId);
                if (image != null) {
                    viewId = R.id.title;
                    TextView title = ViewBindings.findChildViewById(rootView, viewId);
                    if (title != null) {
                        // rootView is cast twice, for root and for container, so both fields hold
                        // the same object. A root that is not a LinearLayout throws
                        // ClassCastException here, but only after all four lookups have succeeded.
                        return new FolderItemBinding(
                                (LinearLayout) rootView,
                                desc,
                                divider,
                                image,
                                (LinearLayout) rootView,
                                title
                        );
                    }
                }
            }
        }
        // Reached whenever a lookup returned null. viewId still holds that id, and the message
        // carries its full resource name.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The root view
     */
    @NonNull
    public final LinearLayout root;


    @NonNull
    public final TextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView image;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView nameText;

    public FolderItemBinding(@NonNull LinearLayout root, @NonNull TextView titleText, @NonNull View divider, @NonNull ImageView image, @NonNull LinearLayout container, @NonNull TextView nameText) {
        this.root = root;
        this.titleText = titleText;
        this.divider = divider;
        this.image = image;
        this.container = container;
        this.nameText = nameText;
    }

    @NonNull
    public static FolderItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so that bind receives the layout's root and not parent, while a given
     * parent still supplies layout params. addView then attaches it when asked, which needs a
     * non-null parent.
     */
    @NonNull
    public static FolderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View viewParent = inflater.inflate(R.layout.adapter_image_selector_folder, parent, false);
        if (attachToParent) {
            parent.addView(viewParent);
        }
        return bind(viewParent);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

}
