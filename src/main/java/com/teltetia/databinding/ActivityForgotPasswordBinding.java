/*
 * Binds the forgot-password layout: it inflates the view tree and keeps references to its
 * background image, email field, explanation text, progress bar, toolbar and validate row. Both
 * inflate overloads end in bind, which looks up each id under the root one after another. Screens
 * read the public fields instead of searching the tree again, and a layout missing one of the ids
 * is reported by name at bind time.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

/**
 * Binds R.layout.activity_forgot_password; its root must be a LinearLayout for the cast in bind.
 */
public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final TextView explanationTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout validateLayout;

  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull EditText emailEditText,
      @NonNull TextView explanationTextView, @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbar, @NonNull LinearLayout validateLayout) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.emailEditText = emailEditText;
    this.explanationTextView = explanationTextView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.validateLayout = validateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // This behaves like passing no parent: the root gets no layout params from a parent and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params; the root is added below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left by break at the first null lookup, and id still holds that
    // lookup's id. For example, if emailEditText is missing after backgroundImageView was found,
    // id is left at R.id.emailEditText.
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.explanationTextView;
      TextView explanationTextView = ViewBindings.findChildViewById(rootView, id);
      if (explanationTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.validateLayout;
      LinearLayout validateLayout = ViewBindings.findChildViewById(rootView, id);
      if (validateLayout == null) {
        break missingId;
      }

      // This is reached only with all six views found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, backgroundImageView,
          emailEditText, explanationTextView, progressBar, toolbar, validateLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name of the missing id, so the message says which view
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
