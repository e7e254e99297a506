/*
 * Binds the views of the view_mk_video_to_audio_item layout, which is inflated straight into a
 * given parent rather than under a root of its own. inflate adds the layout's views to parent and
 * then binds parent itself. As a result, rootView is the parent, and the children are found among
 * its descendants. bind needs five children by id and throws, naming the first missing one, if any
 * is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;

public final class VideoToAudioItemBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view bind was given, not a view from the
   * inflated layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final View layoutEnable;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  public VideoToAudioItemBinding(@NonNull View rootView, @NonNull ImageView ivIcon,
      @NonNull View layoutEnable, @NonNull TextView tvBadge, @NonNull TextView tvDesc,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.layoutEnable = layoutEnable;
    this.tvBadge = tvBadge;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is required, and no overload without one exists here, because the inflated views are
   * added into it.
   */
  @NonNull
  public static VideoToAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws with the message parent before any inflation, so a null parent leaves nothing
    // half-built.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent.
    inflater.inflate(R.layout.view_mk_video_to_audio_item, parent);
    // The search covers all of parent's descendants, so a view already in parent that has one of
    // these ids can be matched instead.
    return bind(parent);
  }

  @NonNull
  public static VideoToAudioItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id, so a missing view can be named.
    int id;
    // Each null lookup breaks out of this block to the throw. The return runs only when all five
    // children are found.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_enable;
      View layoutEnable = ViewBindings.findChildViewById(rootView, id);
      if (layoutEnable == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new VideoToAudioItemBinding(rootView, ivIcon, layoutEnable, tvBadge, tvDesc, tvName);
    }
    // id is the lookup that failed. For example, a missing tv_badge stops the block at the third
    // lookup and is named by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
