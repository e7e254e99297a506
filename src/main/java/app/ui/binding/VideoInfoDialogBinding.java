/*
 * Holds the dialog_video_info layout's root and its five text views as typed fields. inflate
 * builds the layout and passes its root to bind. bind looks the views up by id one after another,
 * stops at the first that is absent and throws with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;

/**
 * Typed references to the views of dialog_video_info: the video's date, name, size, path and picture details.
 */
public final class VideoInfoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvVideoInfo;

  private VideoInfoDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDate,
      @NonNull TextView tvDisplayName,
      @NonNull TextView tvFileSize,
      @NonNull TextView tvPath,
      @NonNull TextView tvVideoInfo) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvDisplayName = tvDisplayName;
    this.tvFileSize = tvFileSize;
    this.tvPath = tvPath;
    this.tvVideoInfo = tvVideoInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false lets the parent set layout parameters without adding the view; the
    // addView below does that when asked.
    View root = inflater.inflate(R.layout.dialog_video_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoInfoDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it still names the view not found. When
    // several are absent, the first in the order date, display name, file size, path, video info
    // is reported.
    missingId: {
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_display_name;
      TextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tv_path;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      id = R.id.tv_video_info;
      // A view with this id that isn't a TextView fails with a ClassCastException at this
      // assignment, not through the missing-view path.
      TextView tvVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoInfo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new VideoInfoDialogBinding((LinearLayout) rootView, tvDate, tvDisplayName, tvFileSize, tvPath, tvVideoInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
