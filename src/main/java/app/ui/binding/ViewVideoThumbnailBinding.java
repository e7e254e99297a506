/*
 * Binds the views of a video thumbnail layout that is inflated straight into a container supplied
 * by the caller. Unlike the usual inflate pair, the only factory here is inflateInto, which always
 * attaches the inflated views to the given parent and then binds against that parent. bind looks
 * up five children by id and uses the view passed in as the binding's root. A null lookup ends
 * binding with a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.github.garsario.common.widget.ProgressIndicatorView;

/**
 * @brief Binding type for the ViewVideoThumbnail layout.
 */
public final class ViewVideoThumbnailBinding implements ViewBinding {

    /**
     * Typed as plain View because the root is whatever container bind receives; through
     * inflateInto it is the caller's parent.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final LinearLayout loadingContainer;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressIndicatorView progressIndicator;

    @NonNull
    public final LinearLayout thumbnailContainer;

    @NonNull
    public final TextView loadingText;

    /**
     * Stores the root and the five found views as given.
     */
    public ViewVideoThumbnailBinding(@NonNull View rootView, @NonNull LinearLayout loadingContainer,
            @NonNull ProgressBar progressBar, @NonNull ProgressIndicatorView progressIndicator,
            @NonNull LinearLayout thumbnailContainer, @NonNull TextView loadingText) {
        this.rootView = rootView;
        this.loadingContainer = loadingContainer;
        this.progressBar = progressBar;
        this.progressIndicator = progressIndicator;
        this.thumbnailContainer = thumbnailContainer;
        this.loadingText = loadingText;
    }

    /**
     * Returns the stored root; after inflateInto this is the parent the caller passed in, not a
     * view created from the layout.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * @brief Inflates into the provided parent ViewGroup.
     */
    @NonNull
    public static ViewVideoThumbnailBinding inflateInto(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // parent is checked despite the annotation; a null fails here with the message "parent"
        // instead of inside the inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the layout's views to parent, since a non-null root
        // makes attachToRoot true, and returns parent; that return value is not needed.
        inflater.inflate(R.layout.view_video_thumbnail, parent);
        // Binding the parent means every lookup searches the whole container, so the views just
        // added are found beneath it.
        return bind(parent);
    }

    /**
     * @brief Binds views by id.
     *
     * @param root Inflated root view.
     */
    @NonNull
    public static ViewVideoThumbnailBinding bind(@NonNull View root) {
        // Kept outside the labeled block, so after a break it still holds the id that failed.
        int id;
        // Lookups run loadingContainer, progressBar, progressIndicator, thumbnailContainer,
        // tvLoading; the first null breaks out, and that id is the one reported.
        missingId: {
            id = R.id.loadingContainer;
            LinearLayout loadingContainer = ViewBindings.findChildViewById(root, id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(root, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progressIndicator;
            ProgressIndicatorView progressIndicator = ViewBindings.findChildViewById(root, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = R.id.thumbnailContainer;
            LinearLayout thumbnailContainer = ViewBindings.findChildViewById(root, id);
            if (thumbnailContainer == null) {
                break missingId;
            }

            id = R.id.tvLoading;
            TextView loadingText = ViewBindings.findChildViewById(root, id);
            if (loadingText == null) {
                break missingId;
            }

            // The root passed in is stored without a cast, so this binding accepts any View type
            // as its root.
            return new ViewVideoThumbnailBinding(root, loadingContainer, progressBar, progressIndicator,
                thumbnailContainer, loadingText);
        }

        // getResourceName gives the readable name of the failed id for the exception text.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
