/*
 * Inflates the mail notification settings layout and looks up its six views once, exposing them as
 * fields: the weekly and birthday switches with their rows, the progress bar and the toolbar. Both
 * inflate overloads end in bind; inflate only creates the view tree and, if asked, attaches it to
 * a parent first. A layout without one of these ids fails in bind with the id's resource name,
 * rather than later with a null field.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

/**
 * Binds R.layout.activity_change_mail_notification_settings; its root must be a LinearLayout for the cast in bind.
 */
public final class ActivityChangeMailNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout birthdayLayout;

  @NonNull
  public final SwitchCompat birthdaySwitch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout weeklyLayout;

  @NonNull
  public final SwitchCompat weeklySwitch;

  private ActivityChangeMailNotificationSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout birthdayLayout, @NonNull SwitchCompat birthdaySwitch, @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar, @NonNull LinearLayout weeklyLayout, @NonNull SwitchCompat weeklySwitch) {
    this.rootView = rootView;
    this.birthdayLayout = birthdayLayout;
    this.birthdaySwitch = birthdaySwitch;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.weeklyLayout = weeklyLayout;
    this.weeklySwitch = weeklySwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeMailNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeMailNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach set to false lets the parent supply layout params
    // for the root without adding it yet; the explicit addView follows.
    View root = inflater.inflate(R.layout.activity_change_mail_notification_settings, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeMailNotificationSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves id naming the first view not found; the
    // checks stop at the first gap.
    missingId: {
      id = R.id.birthdayLayout;
      LinearLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.birthdaySwitch;
      SwitchCompat birthdaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (birthdaySwitch == null) {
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

      id = R.id.weeklyLayout;
      LinearLayout weeklyLayout = ViewBindings.findChildViewById(rootView, id);
      if (weeklyLayout == null) {
        break missingId;
      }

      id = R.id.weeklySwitch;
      SwitchCompat weeklySwitch = ViewBindings.findChildViewById(rootView, id);
      if (weeklySwitch == null) {
        break missingId;
      }

      // This is reached only when all six views were found; any root type other than LinearLayout
      // makes the cast throw ClassCastException.
      return new ActivityChangeMailNotificationSettingsBinding((LinearLayout) rootView, birthdayLayout, birthdaySwitch, progressBar, toolbar, weeklyLayout, weeklySwitch);
    }
    // getResourceName gives the full name, in the form package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
