/*
 * Gives typed access to the views of the settings layout: a toolbar and five setting items held
 * under a LinearLayout root. The layout is inflated in inflate, and bind then looks up each child
 * by its ID and builds the binding through the private constructor. When any child is missing,
 * bind throws and names that child's ID, so a caller never gets a binding with a null field.
 */
package com.galrotor.video2audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.github.daldeno.widget.SettingItemView;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrotor.video2audio.R;

/**
 * Typed references to the views of settings: the toolbar and the settings items.
 */
public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingItemView itemFeedback;

  @NonNull
  public final SettingItemView itemPrivacyPolicy;

  @NonNull
  public final SettingItemView itemShare;

  @NonNull
  public final SettingItemView itemUserAgreement;

  @NonNull
  public final SettingItemView itemVersion;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final MaterialToolbar toolbar;

  private SettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemView itemFeedback,
      @NonNull SettingItemView itemPrivacyPolicy,
      @NonNull SettingItemView itemShare,
      @NonNull SettingItemView itemUserAgreement,
      @NonNull SettingItemView itemVersion,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.itemFeedback = itemFeedback;
    this.itemPrivacyPolicy = itemPrivacyPolicy;
    this.itemShare = itemShare;
    this.itemUserAgreement = itemUserAgreement;
    this.itemVersion = itemVersion;
    this.toolbar = toolbar;
    // layoutRoot is the same LinearLayout as rootView, because the layout's root view also carries
    // an ID.
    this.layoutRoot = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so bind receives the inflated
    // root itself rather than the parent.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each step stores the ID in id before its lookup, so after a break id still holds the one
    // view that was not found.
    int id;
    missingId: {
      id = R.id.itemFeedback;
      SettingItemView itemFeedback = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedback == null) {
        break missingId;
      }

      id = R.id.itemPrivacyPolicy;
      SettingItemView itemPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (itemPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.itemShare;
      SettingItemView itemShare = ViewBindings.findChildViewById(rootView, id);
      if (itemShare == null) {
        break missingId;
      }

      id = R.id.itemUserAgreement;
      SettingItemView itemUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (itemUserAgreement == null) {
        break missingId;
      }

      id = R.id.itemVersion;
      SettingItemView itemVersion = ViewBindings.findChildViewById(rootView, id);
      if (itemVersion == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; the lookups run in a fixed order, so
      // the first missing ID is the one reported.
      return new SettingsBinding((LinearLayout) rootView, itemFeedback, itemPrivacyPolicy, itemShare, itemUserAgreement, itemVersion, toolbar);
    }
    // getResourceName turns the numeric ID into the "package:id/name" form, which makes the
    // exception name the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
