/*
 * Holds typed references to the views of the select_activity_audio_player layout, whose root is a
 * RelativeLayout. The inflate overloads build the view tree and pass it to bind. bind looks up
 * each required child by ID in a fixed order and throws on the first one that is absent, so a
 * binding that is created always has every field set.
 */
package app.imageselect.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.lorlezo.R;

/**
 * Each view is resolved once, when bind runs, and exposed as a public final field, so callers read
 * the fields directly instead of searching the tree again.
 */
public final class SelectActivityAudioPlayerBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView info;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final TextView name;

    @NonNull
    public final ImageButton playPauseButton;

    @NonNull
    public final ImageView previewAlbumArt;

    @NonNull
    public final SeekBar progress;

    @NonNull
    public final LinearLayout seekbarAndLogo;

    @NonNull
    public final TextView time;

    @NonNull
    public final LinearLayout titleAndButtonsContainer;

    public SelectActivityAudioPlayerBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout contentLayout, @NonNull TextView info,
            @NonNull LinearLayout loadingLayout, @NonNull TextView name,
            @NonNull ImageButton playPauseButton, @NonNull ImageView previewAlbumArt,
            @NonNull SeekBar progress, @NonNull LinearLayout seekbarAndLogo,
            @NonNull TextView time, @NonNull LinearLayout titleAndButtonsContainer) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.info = info;
        this.loadingLayout = loadingLayout;
        this.name = name;
        this.playPauseButton = playPauseButton;
        this.previewAlbumArt = previewAlbumArt;
        this.progress = progress;
        this.seekbarAndLogo = seekbarAndLogo;
        this.time = time;
        this.titleAndButtonsContainer = titleAndButtonsContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectActivityAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no parent layout parameters are applied to the root and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectActivityAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag passed to inflate is false even when attaching is requested; the parent
        // still supplies layout parameters, and the add happens explicitly below.
        View root = inflater.inflate(R.layout.select_activity_audio_player, parent, false);
        // With attachToParent set to true, the parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectActivityAudioPlayerBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block gives every lookup one shared failure exit. A break leaves id holding
        // the view that was not found, and only a complete set of views reaches the return.
        missingId: {
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.play_pause_button;
            ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (playPauseButton == null) {
                break missingId;
            }

            id = R.id.preview_album_art;
            ImageView previewAlbumArt = ViewBindings.findChildViewById(rootView, id);
            if (previewAlbumArt == null) {
                break missingId;
            }

            id = R.id.progress;
            SeekBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.seekbar_and_logo;
            LinearLayout seekbarAndLogo = ViewBindings.findChildViewById(rootView, id);
            if (seekbarAndLogo == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.title_and_buttons_container;
            LinearLayout titleAndButtonsContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleAndButtonsContainer == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed in is not a RelativeLayout.
            return new SelectActivityAudioPlayerBinding((RelativeLayout) rootView, contentLayout,
                    info, loadingLayout, name, playPauseButton, previewAlbumArt, progress,
                    seekbarAndLogo, time, titleAndButtonsContainer);
        }
        // Converts the numeric ID into its resource name for the error message; getResourceName
        // itself throws if the resources do not know that ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
