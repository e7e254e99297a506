/*
 * Binds the adapter_video_compress_seletor_content layout. bind looks up ten child ids in a fixed
 * order and throws a NullPointerException naming the first one missing; inflate builds the layout
 * and always ends in bind. On success, the root LinearLayout fills both root and container, and
 * each found view fills one final field.
 */
package app.imageselect.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lorlezo.R;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoCompressItemBinding implements ViewBinding {

    /**
     * The nesting stops the lookups at the first null. For example, if check_selected is missing,
     * detail_layout and all later ids are never searched and the message names check_selected. The
     * root cast comes after image_layout, so a root that is not a LinearLayout throws
     * ClassCastException only once the first seven children exist.
     */
    @NonNull
    public static VideoCompressItemBinding bind(@NonNull View rootView) {
        int viewId;
        viewId = R.id.check;
        FrameLayout check = ViewBindings.findChildViewById(rootView, viewId);
        if (check != null) {
            viewId = R.id.check_bg;
            ImageView check_bg = ViewBindings.findChildViewById(rootView, viewId);
            if (check_bg != null) {
                viewId = R.id.check_layout;
                // check_layout is kept as a plain View, so a view of any type with that id passes;
                // every other lookup requires its declared class.
                View check_layout = ViewBindings.findChildViewById(rootView, viewId);
                if (check_layout != null) {
                    viewId = R.id.check_selected;
                    TextView check_selected = ViewBindings.findChildViewById(rootView, viewId);
                    if (check_selected != null) {
                        viewId = R.id.detail_layout;
                        FrameLayout detail_layout = ViewBindings.findChildViewById(rootView, viewId);
                        if (detail_layout != null) {
                            viewId = R.id.image;
                            // Requires a ShapeableImageView. A plain ImageView with id image fails
                            // with ClassCastException at this assignment rather than with the
                            // missing-view error.
                            ShapeableImageView image = ViewBindings.findChildViewById(rootView, viewId);
                            if (image != null) {
                                viewId = R.id.image_layout;
                                FrameLayout image_layout = ViewBindings.findChildViewById(rootView, viewId);
                                if (image_layout != null) {
                                    // The root view doubles as the container
                                    LinearLayout container = (LinearLayout) rootView;
                                    viewId = R.id.tv_end;
                                    TextView tv_end = ViewBindings.findChildViewById(rootView, viewId);
                                    if (tv_end != null) {
                                        viewId = R.id.tv_name;
                                        TextView tv_name = ViewBindings.findChildViewById(rootView, viewId);
                                        if (tv_name != null) {
                                            viewId = R.id.tv_start;
                                            TextView tv_start = ViewBindings.findChildViewById(rootView, viewId);
                                            if (tv_start != null) {
                                                // Argument order maps ids to fields: check goes to
                                                // checkFrame, check_bg to checkBackground, tv_end to
                                                // endText and tv_start to startText. container is
                                                // both the first and the ninth argument, so root and
                                                // container are the same view.
                                                return new VideoCompressItemBinding(
                                                        container,
                                                        check,
                                                        check_bg,
                                                        check_layout,
                                                        check_selected,
                                                        detail_layout,
                                                        image,
                                                        image_layout,
                                                        container,
                                                        tv_end,
                                                        tv_name,
                                                        tv_start
                                                );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returned null; the message names the full resource name of
        // the id held in viewId.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The root view
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Filled from check, a FrameLayout that is separate from checkLayout and imageLayout.
     */
    @NonNull
    public final FrameLayout checkFrame;

    @NonNull
    public final ImageView checkBackground;

    /**
     * Typed as View rather than a layout class, so only View methods are available on it without a
     * cast.
     */
    @NonNull
    public final View checkLayout;

    @NonNull
    public final TextView checkSelected;

    @NonNull
    public final FrameLayout detailLayout;

    /**
     * Filled from image; typed as ShapeableImageView, not ImageView.
     */
    @NonNull
    public final ShapeableImageView image;

    @NonNull
    public final FrameLayout imageLayout;

    @NonNull
    public final LinearLayout container;

    /**
     * Filled from tv_end; startText comes from tv_start, and both are TextViews, so only argument
     * order keeps them apart.
     */
    @NonNull
    public final TextView endText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView startText;

    public VideoCompressItemBinding(@NonNull LinearLayout root, @NonNull FrameLayout checkFrame, @NonNull ImageView checkBackground, @NonNull View checkLayout, @NonNull TextView checkSelected, @NonNull FrameLayout detailLayout, @NonNull ShapeableImageView image, @NonNull FrameLayout imageLayout, @NonNull LinearLayout container, @NonNull TextView endText, @NonNull TextView nameText, @NonNull TextView startText) {
        this.root = root;
        this.checkFrame = checkFrame;
        this.checkBackground = checkBackground;
        this.checkLayout = checkLayout;
        this.checkSelected = checkSelected;
        this.detailLayout = detailLayout;
        this.image = image;
        this.imageLayout = imageLayout;
        this.container = container;
        this.endText = endText;
        this.nameText = nameText;
        this.startText = startText;
    }

    @NonNull
    public static VideoCompressItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so bind receives the layout's root rather than parent, then attaches by
     * hand; attachToParent true needs a non-null parent.
     */
    @NonNull
    public static VideoCompressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View viewParent = inflater.inflate(R.layout.adapter_video_compress_seletor_content, parent, false);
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
