/*
 * Binds the success layout shown after a conversion: a preview image with a play overlay, file
 * info text, a file name button, and an included block of result actions. The inflate overloads
 * create the tree and call bind. bind looks up each child by id, and hands the result_actions view
 * to SingleMediaResultActionsBinding.bind, which produces a nested binding stored as a field. A
 * null lookup at this level stops binding with a NullPointerException that names the missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * @brief Binding type for the LayoutConvertSuccessResult layout.
 */
public final class LayoutConvertSuccessResultBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView playOverlay;

    @NonNull
    public final ShapeableImageView previewImage;

    /**
     * A nested binding for the view with id result_actions, built in bind from that view; callers
     * reach the actions' views through it.
     */
    @NonNull
    public final SingleMediaResultActionsBinding resultActions;

    @NonNull
    public final TextView fileInfoText;

    @NonNull
    public final MaterialButton fileNameButton;

    /**
     * Stores each reference as given, including the nested resultActions binding.
     */
    public LayoutConvertSuccessResultBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView playOverlay,
            @NonNull ShapeableImageView previewImage, @NonNull SingleMediaResultActionsBinding resultActions,
            @NonNull TextView fileInfoText, @NonNull MaterialButton fileNameButton) {
        this.rootLayout = rootLayout;
        this.playOverlay = playOverlay;
        this.previewImage = previewImage;
        this.resultActions = resultActions;
        this.fileInfoText = fileInfoText;
        this.fileNameButton = fileNameButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static LayoutConvertSuccessResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and leaves the root unattached.
        return inflate(inflater, null, false);
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static LayoutConvertSuccessResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the parent only shapes the root's layout params; the addView
        // call below does the attaching.
        View root = inflater.inflate(R.layout.layout_convert_success_result, parent, false);
        // The parent must be non-null when this is true, since addView is called on it directly.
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
    public static LayoutConvertSuccessResultBinding bind(@NonNull View root) {
        // Kept outside the block so that after a break it still holds the id whose lookup failed.
        int id;
        missingId: {
            id = R.id.iv_play_overlay;
            ImageView playOverlay = ViewBindings.findChildViewById(root, id);
            if (playOverlay == null) {
                break missingId;
            }

            id = R.id.iv_preview;
            ShapeableImageView previewImage = ViewBindings.findChildViewById(root, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.result_actions;
            // Looked up as a plain View, since its contents are bound by the nested binding class,
            // not here.
            View innerResult_actions = ViewBindings.findChildViewById(root, id);
            if (innerResult_actions == null) {
                break missingId;
            }
            // Runs only after the container was found; the nested bind searches inside that
            // container, not inside this root.
            SingleMediaResultActionsBinding resultActions = SingleMediaResultActionsBinding.bind(innerResult_actions);

            id = R.id.tv_file_info;
            TextView fileInfoText = ViewBindings.findChildViewById(root, id);
            if (fileInfoText == null) {
                break missingId;
            }

            id = R.id.tv_file_name;
            MaterialButton fileNameButton = ViewBindings.findChildViewById(root, id);
            if (fileNameButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after every lookup succeeds; another root type
            // throws ClassCastException here.
            return new LayoutConvertSuccessResultBinding(
                (LinearLayout) root, playOverlay, previewImage, resultActions, fileInfoText,
                fileNameButton);
        }

        // The failed id, for example result_actions if the included block is absent, is turned
        // into its resource name for the message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
