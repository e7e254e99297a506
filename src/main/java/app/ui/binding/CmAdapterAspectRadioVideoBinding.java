/*
 * Gives typed access to the views of one item layout: a FrameLayout root, a LinearLayout content
 * area, an image and a text. The inflate overloads create the tree from the layout resource and
 * then bind it. bind resolves three children by id, takes the root by cast, and passes the root
 * into two of the constructor's slots. If a lookup fails, the failing id's resource name goes into
 * a NullPointerException.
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

/**
 * @brief Binding type for the CmAdapterAspectRadioVideo layout.
 */
public final class CmAdapterAspectRadioVideoBinding implements ViewBinding {

    /**
     * Returned by getRoot; holds the same view as rootFrame, since bind passes the root for both.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final TextView textView;

    /**
     * Stores the views unchanged; rootLayout and rootFrame receive one object from bind.
     */
    public CmAdapterAspectRadioVideoBinding(@NonNull FrameLayout rootLayout, @NonNull LinearLayout contentLayout,
            @NonNull ImageView imageView, @NonNull FrameLayout rootFrame, @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.rootFrame = rootFrame;
        this.textView = textView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static CmAdapterAspectRadioVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static CmAdapterAspectRadioVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params at this point; attachment is done by the
        // addView call below.
        View root = inflater.inflate(R.layout.cm_adapter_aspect_radio_video, parent, false);
        // A true flag with a null parent fails at addView, as nothing checks the parent first.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * @brief Binds views by id.
     *
     * @param root Inflated root view.
     */
    @NonNull
    public static CmAdapterAspectRadioVideoBinding bind(@NonNull View root) {
        // Kept outside the labeled block, so after a break it still holds the id that was not
        // found.
        int id;
        // Lookups run content_layout, image, text; a null from any of them breaks out and the
        // error names that id.
        missingId: {
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(root, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView imageView = ViewBindings.findChildViewById(root, id);
            if (imageView == null) {
                break missingId;
            }

            // Cast rather than searched; a non-FrameLayout root throws ClassCastException here,
            // before the text lookup runs.
            FrameLayout rootFrame = (FrameLayout) root;

            id = R.id.text;
            TextView textView = ViewBindings.findChildViewById(root, id);
            if (textView == null) {
                break missingId;
            }

            // rootFrame is passed twice, filling rootLayout and rootFrame with the same view.
            return new CmAdapterAspectRadioVideoBinding(
                rootFrame, contentLayout, imageView, rootFrame, textView);
        }

        // getResourceName converts the numeric id into its named form for the exception message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
