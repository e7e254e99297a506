/*
 * Wraps the views of the audio merge screen's layout so callers reach them through typed final
 * fields instead of repeated id lookups. Either inflate overload builds the view tree and hands it
 * to bind. bind looks up each required child by id in a fixed order, takes the root itself by
 * cast, and calls the constructor only once every view is found. If any lookup returns null, the
 * id that failed is turned into a resource name and thrown in a NullPointerException, so a caller
 * never receives a binding with a null field. The binding keeps only these view references and no
 * other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.github.garsario.features.audio.merge.AudioMergeProgressView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * @brief Binding type for the ActivityBaseAudioMerge layout.
 */
public final class ActivityBaseAudioMergeBinding implements ViewBinding {

    /**
     * Outermost view of the inflated tree and the value getRoot returns; bind fills it with the
     * same object it passes as contentLayout.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ShapeableImageView nextButton;

    @NonNull
    public final ShapeableImageView playButton;

    @NonNull
    public final ShapeableImageView previousButton;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final ImageButton sortInfoButton;

    @NonNull
    public final LinearLayout bottomLayout;

    /**
     * Not looked up by id: bind passes the cast root here too, so this field and rootLayout refer
     * to one view.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final AudioMergeProgressView progressView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView currentTimeText;

    @NonNull
    public final TextView sortHintText;

    @NonNull
    public final TextView totalTimeText;

    /**
     * Stores each argument as given; bind supplies every one of them non-null and in this
     * parameter order.
     */
    public ActivityBaseAudioMergeBinding(@NonNull LinearLayout rootLayout, @NonNull ShapeableImageView nextButton,
            @NonNull ShapeableImageView playButton, @NonNull ShapeableImageView previousButton,
            @NonNull MaterialButton saveButton, @NonNull ImageButton sortInfoButton,
            @NonNull LinearLayout bottomLayout, @NonNull LinearLayout contentLayout,
            @NonNull AudioMergeProgressView progressView, @NonNull RecyclerView recyclerView,
            @NonNull MaterialToolbar toolbar, @NonNull TextView currentTimeText, @NonNull TextView sortHintText,
            @NonNull TextView totalTimeText) {
        this.rootLayout = rootLayout;
        this.nextButton = nextButton;
        this.playButton = playButton;
        this.previousButton = previousButton;
        this.saveButton = saveButton;
        this.sortInfoButton = sortInfoButton;
        this.bottomLayout = bottomLayout;
        this.contentLayout = contentLayout;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.currentTimeText = currentTimeText;
        this.sortHintText = sortHintText;
        this.totalTimeText = totalTimeText;
    }

    /**
     * Returns LinearLayout rather than View, so a caller can use the root as that type without
     * casting, for example in setContentView(binding.getRoot()).
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static ActivityBaseAudioMergeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout parameters from a container and is attached
        // nowhere; the caller must place it, for instance through setContentView.
        return inflate(inflater, null, false);
    }

    /**
     * @brief Inflates the binding.
     */
    @NonNull
    public static ActivityBaseAudioMergeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build layout params that
        // suit that parent, while leaving attachment to the next step.
        View root = inflater.inflate(R.layout.activity_base_audio_merge, parent, false);
        // A true flag needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attachment, so a missing view throws even though the root may already
        // sit inside the parent.
        return bind(root);
    }

    /**
     * @brief Binds views by id.
     *
     * @param root Inflated root view.
     */
    @NonNull
    public static ActivityBaseAudioMergeBinding bind(@NonNull View root) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup has just failed.
        int id;
        // Each lookup either continues or breaks out, and leaving the block by a break means a
        // required view was missing. Lookups run in the listed order, so if both btnPlay and
        // toolbar are absent, the error names btnPlay.
        missingId: {
            id = R.id.btnNext;
            ShapeableImageView nextButton = ViewBindings.findChildViewById(root, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.btnPlay;
            ShapeableImageView playButton = ViewBindings.findChildViewById(root, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.btnPrevious;
            ShapeableImageView previousButton = ViewBindings.findChildViewById(root, id);
            if (previousButton == null) {
                break missingId;
            }

            id = R.id.btnSave;
            MaterialButton saveButton = ViewBindings.findChildViewById(root, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.btnSortInfo;
            ImageButton sortInfoButton = ViewBindings.findChildViewById(root, id);
            if (sortInfoButton == null) {
                break missingId;
            }

            id = R.id.layoutBottom;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(root, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // The root is cast instead of searched for; a root that is not a LinearLayout fails
            // here with ClassCastException rather than the missing-view error.
            LinearLayout contentLayout = (LinearLayout) root;

            id = R.id.progressView;
            AudioMergeProgressView progressView = ViewBindings.findChildViewById(root, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvCurrentTime;
            TextView currentTimeText = ViewBindings.findChildViewById(root, id);
            if (currentTimeText == null) {
                break missingId;
            }

            id = R.id.tvSortHint;
            TextView sortHintText = ViewBindings.findChildViewById(root, id);
            if (sortHintText == null) {
                break missingId;
            }

            id = R.id.tvTotalTime;
            TextView totalTimeText = ViewBindings.findChildViewById(root, id);
            if (totalTimeText == null) {
                break missingId;
            }

            // The cast root is passed twice, as the first and eighth arguments, filling both
            // rootLayout and contentLayout.
            return new ActivityBaseAudioMergeBinding(
                contentLayout, nextButton, playButton, previousButton, saveButton,
                sortInfoButton, bottomLayout, contentLayout, progressView,
                recyclerView, toolbar, currentTimeText, sortHintText,
                totalTimeText);
        }

        // getResourceName turns the numeric id into its full package:type/entry form, so the
        // message names the view as it is written in the layout XML.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
