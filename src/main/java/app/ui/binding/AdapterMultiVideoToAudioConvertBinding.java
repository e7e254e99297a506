/*
 * Holds typed references to the views of one list row used in a multi-video-to-audio screen: a
 * delete control, name and info texts, and two image previews inside a frame. The inflate
 * overloads build the row from its layout and pass it to bind. bind looks up six children by id in
 * a fixed order, takes the root itself as both root and content layout, and calls the constructor
 * once all lookups succeed. A missing view stops binding with a NullPointerException naming that
 * view's id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * @brief Binding type for the AdapterMultiVideoToAudioConvert layout.
 */
public final class AdapterMultiVideoToAudioConvertBinding implements ViewBinding {

    /**
     * Top of the row's view tree, returned by getRoot; bind fills it with the same object as
     * contentLayout.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView deleteButton;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final ShapeableImageView iconPreview;

    @NonNull
    public final ShapeableImageView videoPreview;

    @NonNull
    public final FrameLayout previewLayout;

    /**
     * Holds the root view itself, not a separate child, so changes made through it affect the
     * whole row.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TextView nameText;

    /**
     * Each argument is stored as given; bind is the caller here and passes no nulls.
     */
    public AdapterMultiVideoToAudioConvertBinding(@NonNull RelativeLayout rootLayout, @NonNull ImageView deleteButton,
            @NonNull TextView infoText, @NonNull ShapeableImageView iconPreview,
            @NonNull ShapeableImageView videoPreview, @NonNull FrameLayout previewLayout,
            @NonNull RelativeLayout contentLayout, @NonNull TextView nameText) {
        this.rootLayout = rootLayout;
        this.deleteButton = deleteButton;
        this.infoText = infoText;
        this.iconPreview = iconPreview;
        this.videoPreview = videoPreview;
        this.previewLayout = previewLayout;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
    }

    /**
     * Returns RelativeLayout, the root's actual type, so callers need no cast.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static AdapterMultiVideoToAudioConvertBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static AdapterMultiVideoToAudioConvertBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When the row is built for a RecyclerView, passing that parent here with attachToRoot
        // false lets the row get the parent's layout params without being attached.
        View root = inflater.inflate(R.layout.adapter_multi_video_to_audio_convert, parent, false);
        // Requires a non-null parent when true; addView is called on it directly.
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
    public static AdapterMultiVideoToAudioConvertBinding bind(@NonNull View root) {
        // Survives the break below, so the thrower can report which id failed.
        int id;
        // A null lookup breaks out, skipping construction. Lookups run delete, info,
        // iv_icon_preview, iv_video_preview, layout_preview, name; the first one missing is the
        // one reported.
        missingId: {
            id = R.id.delete;
            ImageView deleteButton = ViewBindings.findChildViewById(root, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.info;
            TextView infoText = ViewBindings.findChildViewById(root, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.iv_icon_preview;
            ShapeableImageView iconPreview = ViewBindings.findChildViewById(root, id);
            if (iconPreview == null) {
                break missingId;
            }

            id = R.id.iv_video_preview;
            ShapeableImageView videoPreview = ViewBindings.findChildViewById(root, id);
            if (videoPreview == null) {
                break missingId;
            }

            id = R.id.layout_preview;
            FrameLayout previewLayout = ViewBindings.findChildViewById(root, id);
            if (previewLayout == null) {
                break missingId;
            }

            // Cast, not looked up; a root of another type throws ClassCastException here, after
            // the first five lookups have passed.
            RelativeLayout contentLayout = (RelativeLayout) root;

            id = R.id.name;
            TextView nameText = ViewBindings.findChildViewById(root, id);
            if (nameText == null) {
                break missingId;
            }

            // The cast root fills both rootLayout and contentLayout.
            return new AdapterMultiVideoToAudioConvertBinding(
                contentLayout, deleteButton, infoText, iconPreview, videoPreview,
                previewLayout, contentLayout, nameText);
        }

        // getResourceName turns the failed numeric id into its readable resource name for the
        // message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
