/*
 * Maps the views of the default_activity_image_selector layout onto typed final fields, so callers
 * reach them without repeated lookups. bind searches the layout for 24 ids in a fixed order. It
 * stops at the first one that is absent and throws a NullPointerException naming it; only when
 * every lookup succeeds does it call the 26-argument constructor. inflate builds the layout
 * through a LayoutInflater, can add it to a parent, and always hands the result to bind, so both
 * entry points pass the same checks. getRoot exposes the root RelativeLayout.
 */
package app.imageselect.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.daldeno.ads.widget.AdContainerView;
import com.github.lorlezo.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of default_activity_image_selector. When built by bind, the root RelativeLayout
 * is stored twice, as root and as layoutRoot, so both fields refer to the same view.
 */
public final class ImageSelectorActivityBinding implements ViewBinding {

    /**
     * Each successful lookup nests the next check, so the id reported on failure is the earliest
     * missing one in this order. For example, if both back and bottom are absent, bottom is never
     * searched and the message names back. ViewBindings.findChildViewById returns null when no
     * view has the id, and that null is what drives the fall-through to the error.
     */
    @NonNull
    public static ImageSelectorActivityBinding bind(@NonNull View rootView) {
        int viewId;
        viewId = R.id.appbar;
        // findChildViewById has a generic return type, so the cast happens at this assignment. A
        // view with this id but of another type throws ClassCastException here instead of taking
        // the missing-view path, and the same holds for every later lookup.
        AppBarLayout appbar = ViewBindings.findChildViewById(rootView, viewId);
        if (appbar != null) {
            viewId = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, viewId);
            if (back != null) {
                viewId = R.id.bottom;
                // appbar and bottom are two AppBarLayouts found by separate ids; appbar fills
                // appBar and bottom fills bottom.
                AppBarLayout bottom = ViewBindings.findChildViewById(rootView, viewId);
                if (bottom != null) {
                    viewId = R.id.bottom_action_container;
                    FrameLayout bottomActionContainer = ViewBindings.findChildViewById(rootView, viewId);
                    if (bottomActionContainer != null) {
                        viewId = R.id.bottom_ad_container;
                        AdContainerView bottomAdContainer = ViewBindings.findChildViewById(rootView, viewId);
                        if (bottomAdContainer != null) {
                            viewId = R.id.bt_settings;
                            // The lookup is typed as Button. MaterialButton extends Button, so a
                            // MaterialButton with id bt_settings also satisfies it.
                            Button bt_settings = ViewBindings.findChildViewById(rootView, viewId);
                            if (bt_settings != null) {
                                viewId = R.id.et_search;
                                EditText et_search = ViewBindings.findChildViewById(rootView, viewId);
                                if (et_search != null) {
                                    viewId = R.id.iv_clear_search;
                                    ImageView iv_clear_search = ViewBindings.findChildViewById(rootView, viewId);
                                    if (iv_clear_search != null) {
                                        viewId = R.id.iv_current_sort;
                                        ImageView iv_current_sort = ViewBindings.findChildViewById(rootView, viewId);
                                        if (iv_current_sort != null) {
                                            viewId = R.id.iv_manual_pick;
                                            ImageView iv_manual_pick = ViewBindings.findChildViewById(rootView, viewId);
                                            if (iv_manual_pick != null) {
                                                viewId = R.id.iv_search;
                                                ImageView iv_search = ViewBindings.findChildViewById(rootView, viewId);
                                                if (iv_search != null) {
                                                    viewId = R.id.layout_normal_toolbar;
                                                    RelativeLayout layout_normal_toolbar = ViewBindings.findChildViewById(rootView, viewId);
                                                    // The root cast sits between the twelfth and
                                                    // thirteenth lookups. A root that is not a
                                                    // RelativeLayout therefore throws ClassCastException
                                                    // only once appbar through layout_normal_toolbar are
                                                    // all found; an earlier missing view yields the
                                                    // NullPointerException instead.
                                                    if (layout_normal_toolbar != null) {
                                                        // The root view doubles as the layoutRoot
                                                        RelativeLayout layout_root = (RelativeLayout) rootView;
                                                        viewId = R.id.layout_search;
                                                        RelativeLayout layout_search = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (layout_search != null) {
                                                            viewId = R.id.layout_title_right;
                                                            LinearLayout layout_title_right = ViewBindings.findChildViewById(rootView, viewId);
                                                            if (layout_title_right != null) {
                                                                viewId = R.id.loading;
                                                                ProgressBar loading = ViewBindings.findChildViewById(rootView, viewId);
                                                                if (loading != null) {
                                                                    viewId = R.id.permission_layout;
                                                                    LinearLayout permission_layout = ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (permission_layout != null) {
                                                                        viewId = R.id.recyclerView;
                                                                        // recyclerView and recyclerViewFolder are separate
                                                                        // lookups; the first fills recyclerView and the
                                                                        // second fills folderRecyclerView.
                                                                        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (recyclerView != null) {
                                                                            viewId = R.id.recyclerViewFolder;
                                                                            RecyclerView recyclerViewFolder = ViewBindings.findChildViewById(rootView, viewId);
                                                                            if (recyclerViewFolder != null) {
                                                                                viewId = R.id.sort_layout;
                                                                                LinearLayout sort_layout = ViewBindings.findChildViewById(rootView, viewId);
                                                                                if (sort_layout != null) {
                                                                                    viewId = R.id.title;
                                                                                    // Looked up as a MaterialButton, not a TextView; it
                                                                                    // fills title.
                                                                                    MaterialButton title = ViewBindings.findChildViewById(rootView, viewId);
                                                                                    if (title != null) {
                                                                                        viewId = R.id.tv_current_sort;
                                                                                        TextView tv_current_sort = ViewBindings.findChildViewById(rootView, viewId);
                                                                                        if (tv_current_sort != null) {
                                                                                            viewId = R.id.tv_empty_desc;
                                                                                            TextView tv_empty_desc = ViewBindings.findChildViewById(rootView, viewId);
                                                                                            if (tv_empty_desc != null) {
                                                                                                viewId = R.id.tv_permission_desc;
                                                                                                TextView tv_permission_desc = ViewBindings.findChildViewById(rootView, viewId);
                                                                                                if (tv_permission_desc != null) {
                                                                                                    viewId = R.id.tv_sort_title;
                                                                                                    TextView tv_sort_title = ViewBindings.findChildViewById(rootView, viewId);
                                                                                                    // tv_sort_title is the last of the 24 lookups, so
                                                                                                    // reaching this branch proves every required view
                                                                                                    // exists.
                                                                                                    if (tv_sort_title != null) {
                                                                                                        // layout_root is passed twice, first as root and
                                                                                                        // later as layoutRoot. Moving any argument shifts
                                                                                                        // every later field, and several neighbours share a
                                                                                                        // type.
                                                                                                        return new ImageSelectorActivityBinding(
                                                                                                                layout_root,
                                                                                                                appbar,
                                                                                                                back,
                                                                                                                bottom,
                                                                                                                bottomActionContainer,
                                                                                                                bottomAdContainer,
                                                                                                                bt_settings,
                                                                                                                et_search,
                                                                                                                iv_clear_search,
                                                                                                                iv_current_sort,
                                                                                                                iv_manual_pick,
                                                                                                                iv_search,
                                                                                                                layout_normal_toolbar,
                                                                                                                layout_root,
                                                                                                                layout_search,
                                                                                                                layout_title_right,
                                                                                                                loading,
                                                                                                                permission_layout,
                                                                                                                recyclerView,
                                                                                                                recyclerViewFolder,
                                                                                                                sort_layout,
                                                                                                                title,
                                                                                                                tv_current_sort,
                                                                                                                tv_empty_desc,
                                                                                                                tv_permission_desc,
                                                                                                                tv_sort_title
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
                    }
                }
            }
        }
        // Reached whenever any lookup returned null. viewId then holds that id, and
        // getResourceName turns it into its full name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The root view
     */
    @NonNull
    public final RelativeLayout root;

    /**
     * Filled from the view with id appbar, the AppBarLayout that is separate from bottom.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView back;

    @NonNull
    public final AppBarLayout bottom;

    /**
     * Filled from bottom_action_container.
     */
    @NonNull
    public final FrameLayout bottomActionContainer;

    /**
     * Filled from bottom_ad_container, which must be an AdContainerView or the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final AdContainerView bottomAdContainer;

    @NonNull
    public final Button settingsButton;

    @NonNull
    public final EditText searchEdit;

    /**
     * Filled from iv_clear_search.
     */
    @NonNull
    public final ImageView ivClearSearch;

    /**
     * Filled from iv_current_sort; currentSortText comes from the separate tv_current_sort.
     */
    @NonNull
    public final ImageView ivCurrentSort;

    /**
     * Filled from iv_manual_pick.
     */
    @NonNull
    public final ImageView ivManualPick;

    /**
     * Filled from iv_search; the text field is searchEdit and its enclosing layout is
     * searchLayout.
     */
    @NonNull
    public final ImageView ivSearch;

    @NonNull
    public final RelativeLayout normalToolbar;

    /**
     * Not found by id: bind casts rootView for it, so no missing-view error can ever name it.
     */
    @NonNull
    public final RelativeLayout layoutRoot;

    /**
     * Filled from layout_search.
     */
    @NonNull
    public final RelativeLayout searchLayout;

    @NonNull
    public final LinearLayout titleRight;

    @NonNull
    public final ProgressBar loadingProgress;

    /**
     * Filled from permission_layout; its text is reached through permissionDescText, filled from
     * tv_permission_desc.
     */
    @NonNull
    public final LinearLayout permissionLayout;

    /**
     * Filled from recyclerView, a different view from folderRecyclerView.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RecyclerView folderRecyclerView;

    /**
     * Filled from sort_layout; sortTitleText and currentSortText come from tv_sort_title and
     * tv_current_sort.
     */
    @NonNull
    public final LinearLayout sortLayout;

    @NonNull
    public final MaterialButton title;

    /**
     * Filled from tv_current_sort.
     */
    @NonNull
    public final TextView currentSortText;

    /**
     * Filled from tv_empty_desc.
     */
    @NonNull
    public final TextView emptyDescText;

    /**
     * Filled from tv_permission_desc.
     */
    @NonNull
    public final TextView permissionDescText;

    /**
     * Filled from tv_sort_title, the final lookup in bind.
     */
    @NonNull
    public final TextView sortTitleText;

    /**
     * Field names differ from the layout ids: back is back, bottom is bottom, bt_settings
     * is settingsButton, et_search is searchEdit, layout_normal_toolbar is normalToolbar,
     * layout_title_right is titleRight, loading is loadingProgress, recyclerViewFolder is
     * folderRecyclerView, title is title.
     */
    public ImageSelectorActivityBinding(@NonNull RelativeLayout root, @NonNull AppBarLayout appBar, @NonNull ImageView back, @NonNull AppBarLayout bottom, @NonNull FrameLayout bottomActionContainer, @NonNull AdContainerView bottomAdContainer, @NonNull Button settingsButton, @NonNull EditText searchEdit, @NonNull ImageView ivClearSearch, @NonNull ImageView ivCurrentSort, @NonNull ImageView ivManualPick, @NonNull ImageView ivSearch, @NonNull RelativeLayout normalToolbar, @NonNull RelativeLayout layoutRoot, @NonNull RelativeLayout searchLayout, @NonNull LinearLayout titleRight, @NonNull ProgressBar loadingProgress, @NonNull LinearLayout permissionLayout, @NonNull RecyclerView recyclerView, @NonNull RecyclerView folderRecyclerView, @NonNull LinearLayout sortLayout, @NonNull MaterialButton title, @NonNull TextView currentSortText, @NonNull TextView emptyDescText, @NonNull TextView permissionDescText, @NonNull TextView sortTitleText) {
        // Each parameter is copied into its same-named field with no checks. @NonNull is not
        // enforced at runtime, so only bind guarantees non-null views; a direct constructor call
        // does not.
        this.root = root;
        this.appBar = appBar;
        this.back = back;
        this.bottom = bottom;
        this.bottomActionContainer = bottomActionContainer;
        this.bottomAdContainer = bottomAdContainer;
        this.settingsButton = settingsButton;
        this.searchEdit = searchEdit;
        this.ivClearSearch = ivClearSearch;
        this.ivCurrentSort = ivCurrentSort;
        this.ivManualPick = ivManualPick;
        this.ivSearch = ivSearch;
        this.normalToolbar = normalToolbar;
        // layoutRoot is assigned separately from root. A direct constructor call may pass two
        // different layouts here; only bind passes the same one.
        this.layoutRoot = layoutRoot;
        this.searchLayout = searchLayout;
        this.titleRight = titleRight;
        this.loadingProgress = loadingProgress;
        this.permissionLayout = permissionLayout;
        this.recyclerView = recyclerView;
        this.folderRecyclerView = folderRecyclerView;
        this.sortLayout = sortLayout;
        this.title = title;
        this.currentSortText = currentSortText;
        this.emptyDescText = emptyDescText;
        this.permissionDescText = permissionDescText;
        this.sortTitleText = sortTitleText;
    }

    /**
     * Passes no parent, so the layout's root gets no layout params from a parent and is not
     * attached anywhere.
     */
    @NonNull
    public static ImageSelectorActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates unattached so LayoutInflater returns the layout's own root and not parent,
     * while a given parent still supplies layout params. When attachToParent is true, parent must
     * be non-null because addView is called on it.
     */
    @NonNull
    public static ImageSelectorActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View viewParent = inflater.inflate(R.layout.default_activity_image_selector, parent, false);
        if (attachToParent) {
            parent.addView(viewParent);
        }

        // Delegating to bind means every inflated layout passes the same 24 checks before a
        // binding is returned.
        return ImageSelectorActivityBinding.bind(viewParent);
    }

    /**
     * Narrows ViewBinding's View return type to RelativeLayout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }
}
