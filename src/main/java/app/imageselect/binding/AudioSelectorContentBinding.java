/*
 * Binds the adapter_audio_seletor_content layout's root and its four named children to typed final
 * fields. inflate builds the layout and always ends in bind. bind looks up cb_select, iv_play,
 * tv_info and tv_name in that order and throws a NullPointerException naming the first one that is
 * absent. Only when all four are found does it call the constructor, after which the fields are
 * set once and never change.
 */
package app.imageselect.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lorlezo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioSelectorContentBinding implements ViewBinding {

    /**
     * Each step overwrites viewId before its lookup, so when the chain falls through, viewId still
     * holds the id that came back null. For example, if cb_select and iv_play exist but tv_info
     * does not, tv_name is never searched and the message names tv_info. The root cast runs only
     * after cb_select is found, so a root that is not a LinearLayout throws ClassCastException
     * only in that case.
     */
    @NonNull
    public static AudioSelectorContentBinding bind(@NonNull View rootView) {
        int viewId;
        viewId = R.id.cb_select;
        CheckBox cb_select = ViewBindings.findChildViewById(rootView, viewId);
        if (cb_select != null) {
            // The root view doubles as the container
            LinearLayout container = (LinearLayout) rootView;
            viewId = R.id.iv_play;
            ImageView iv_play = ViewBindings.findChildViewById(rootView, viewId);
            if (iv_play != null) {
                viewId = R.id.tv_info;
                TextView tv_info = ViewBindings.findChildViewById(rootView, viewId);
                if (tv_info != null) {
                    viewId = R.id.tv_name;
                    TextView tv_name = ViewBindings.findChildViewById(rootView, viewId);
                    if (tv_name != null) {
                        // The first and third arguments are the same view, so root and container
                        // are identical. cb_select, iv_play, tv_info and tv_name fill selectBox,
                        // playIcon, infoText and nameText.
                        return new AudioSelectorContentBinding(
                                container,
                                cb_select,
                                container,
                                iv_play,
                                tv_info,
                                tv_name
                        );

                    }
                }
            }
        }
        // getResourceName turns the integer id into its full package:type/entry name, so the
        // message points at the layout entry rather than a bare number.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The root view
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final CheckBox selectBox;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView playIcon;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextView nameText;

    public AudioSelectorContentBinding(@NonNull LinearLayout root, @NonNull CheckBox selectBox, @NonNull LinearLayout container, @NonNull ImageView playIcon, @NonNull TextView infoText, @NonNull TextView nameText) {
        this.root = root;
        this.selectBox = selectBox;
        this.container = container;
        this.playIcon = playIcon;
        this.infoText = infoText;
        this.nameText = nameText;
    }

    @NonNull
    public static AudioSelectorContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false for attaching, so LayoutInflater returns the layout's own root
     * rather than parent, while a given parent still shapes the root's layout params. Attaching is
     * done by hand afterwards, so attachToParent true needs a non-null parent.
     */
    @NonNull
    public static AudioSelectorContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View viewParent = inflater.inflate(R.layout.adapter_audio_seletor_content, parent, false);
        if (attachToParent) {
            parent.addView(viewParent);
        }

        return bind(viewParent);
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
