/*
 * Holds typed references to the views of the activity_video_merge layout, so callers can reach
 * them without repeated lookups. inflate builds the view tree from that layout and hands its root
 * to bind. bind finds each required child by id, stops at the first one that is absent and throws,
 * and otherwise packs all of them into a new instance. The fields are set once in the constructor
 * and never reassigned, so an instance stays tied to the single view tree it was bound from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.github.daldeno.widget.SimpleTitleBar;
import com.github.garsario.R;
import com.github.garsario.features.video.merge2.MergePreviewView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

public final class CyriDorActivityBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the root view to LinearLayout, so
   * a layout with another root type fails there with a ClassCastException.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ShapeableImageView ivPlayCenter;

  /**
   * Not looked up by id: bind assigns the root view itself here, so contentRoot and root are the
   * same object.
   */
  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final LinearLayout playbackControls;

  @NonNull
  public final MergePreviewView previewView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final SimpleTitleBar titleBar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ViewPager2 viewPager;

  public CyriDorActivityBinding(@NonNull LinearLayout root,
      @NonNull ShapeableImageView ivPlayCenter, @NonNull LinearLayout contentRoot,
      @NonNull LinearLayout playbackControls, @NonNull MergePreviewView previewView,
      @NonNull SeekBar seekBar, @NonNull TabLayout tabLayout, @NonNull SimpleTitleBar titleBar,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvTotalTime,
      @NonNull FrameLayout videoContainer, @NonNull ViewPager2 viewPager) {
    this.root = root;
    this.ivPlayCenter = ivPlayCenter;
    this.contentRoot = contentRoot;
    this.playbackControls = playbackControls;
    this.previewView = previewView;
    this.seekBar = seekBar;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
    this.videoContainer = videoContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static CyriDorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CyriDorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout params from that parent while
    // still returning the layout's own root rather than the parent. Attaching is done by addView
    // just below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_merge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CyriDorActivityBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // Lookups run in this fixed order and search the descendants of rootView; control reaches the
    // return only when every one succeeds, so the return and the throw below are the only exits.
    missingId: {
      id = R.id.ivPlayCenter;
      ShapeableImageView ivPlayCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayCenter == null) {
        break missingId;
      }

      // The cast sits after the first lookup, so a layout missing ivPlayCenter reports that id
      // before a wrong root type could raise a ClassCastException here.
      LinearLayout contentRoot = (LinearLayout) rootView;

      id = R.id.playbackControls;
      LinearLayout playbackControls = ViewBindings.findChildViewById(rootView, id);
      if (playbackControls == null) {
        break missingId;
      }

      id = R.id.previewView;
      MergePreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      SimpleTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new CyriDorActivityBinding((LinearLayout) rootView, ivPlayCenter, contentRoot,
          playbackControls, previewView, seekBar, tabLayout, titleBar, tvCurrentTime, tvTotalTime,
          videoContainer, viewPager);
    }
    // getResourceName turns the numeric id into the form package:type/entry. For example, if
    // seekBar and tabLayout are both absent, the block breaks at seekBar first and the message
    // ends with :id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
