/*
 * Holds the processing_container layout's root and seven child views as typed fields: toolbar,
 * action button, two frame containers, the content column, the status view and a stub. inflate
 * builds the layout and hands its root to bind. bind looks the children up in a fixed order and
 * throws at the first that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.garsario.R;
import com.github.garsario.features.processing.ProcessingStatusView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Typed references to the views of processing_container: the progress while a conversion runs,
 * and the stub its result is shown in.
 */
public final class ProcessingContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final FrameLayout layoutProcessing;

  @NonNull
  public final ProcessingStatusView processingView;

  /**
   * A ViewStub can be inflated only once and then leaves the view tree. So this field is the stub
   * itself, usable for a single inflate.
   */
  @NonNull
  public final ViewStub stubSuccessResult;

  @NonNull
  public final MaterialToolbar toolbar;

  private ProcessingContainerBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton actionButton,
      @NonNull FrameLayout adContainer, @NonNull LinearLayout layoutContent,
      @NonNull FrameLayout layoutProcessing, @NonNull ProcessingStatusView processingView,
      @NonNull ViewStub stubSuccessResult, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.adContainer = adContainer;
    this.layoutContent = layoutContent;
    this.layoutProcessing = layoutProcessing;
    this.processingView = processingView;
    this.stubSuccessResult = stubSuccessResult;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProcessingContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProcessingContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching happens below when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.processing_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProcessingContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so after a jump out of this block id still holds the
    // view that was not found. The check order (action_button, ad_container, layout_content,
    // layout_processing, processing_view, stub_success_result, toolbar) decides which one is
    // reported when several are absent.
    missingId: {
      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_processing;
      FrameLayout layoutProcessing = ViewBindings.findChildViewById(rootView, id);
      if (layoutProcessing == null) {
        break missingId;
      }

      id = R.id.processing_view;
      // The lookup's type follows the variable. A view with this id that isn't a
      // ProcessingStatusView fails with a ClassCastException, not the missing-view error.
      ProcessingStatusView processingView = ViewBindings.findChildViewById(rootView, id);
      if (processingView == null) {
        break missingId;
      }

      id = R.id.stub_success_result;
      ViewStub stubSuccessResult = ViewBindings.findChildViewById(rootView, id);
      if (stubSuccessResult == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, as the cast requires.
      return new ProcessingContainerBinding((LinearLayout) rootView, actionButton, adContainer,
          layoutContent, layoutProcessing, processingView, stubSuccessResult, toolbar);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
