/*
 * Wraps the inflated settings layout in an object with one typed, final reference per required
 * view, so screen code reaches each bar, icon, label and the toolbar through fields instead of
 * repeated lookups. Both inflate overloads read the layout and hand its root to bind, which
 * searches the tree below that root for nineteen ids in a fixed order. Only when every one is
 * found does bind call the private constructor; at the first absent id it throws, so a caller
 * never gets a binding with a missing view.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the tree, exposed only through getRoot; bind fills it by casting the view it was
   * given, and does so only after all nineteen lookups succeed, so a root that is not a
   * LinearLayout fails with ClassCastException only once every child is present.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout changeEmailBar;

  @NonNull
  public final RelativeLayout changePasswordBar;

  @NonNull
  public final RelativeLayout changeProfileBar;

  @NonNull
  public final RelativeLayout deleteAccountSettingsBar;

  @NonNull
  public final ImageView deleteAccountSettingsImageView;

  @NonNull
  public final TextView deleteAccountSettingsTextView;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView identity;

  @NonNull
  public final ImageView imageModifiyMdp;

  @NonNull
  public final ImageView imageModifyEmail;

  @NonNull
  public final ImageView imageModifyIdentity;

  @NonNull
  public final ImageView imageModifyNotifs;

  @NonNull
  public final RelativeLayout mailNotificationsSettingsBar;

  @NonNull
  public final ImageView mailNotificationsSettingsImageView;

  @NonNull
  public final TextView mailNotificationsSettingsTextView;

  @NonNull
  public final TextView notifications;

  @NonNull
  public final RelativeLayout notificationsBar;

  @NonNull
  public final TextView passwordLayout;

  /**
   * This is the androidx.appcompat Toolbar rather than the platform one, so it fits AppCompat APIs
   * such as setSupportActionBar that take this type.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so instances come only from bind, which has already checked each argument for null;
   * the references are stored unchanged.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout changeEmailBar, @NonNull RelativeLayout changePasswordBar,
      @NonNull RelativeLayout changeProfileBar, @NonNull RelativeLayout deleteAccountSettingsBar,
      @NonNull ImageView deleteAccountSettingsImageView,
      @NonNull TextView deleteAccountSettingsTextView, @NonNull TextView email,
      @NonNull TextView identity, @NonNull ImageView imageModifiyMdp,
      @NonNull ImageView imageModifyEmail, @NonNull ImageView imageModifyIdentity,
      @NonNull ImageView imageModifyNotifs,
      @NonNull RelativeLayout mailNotificationsSettingsBar,
      @NonNull ImageView mailNotificationsSettingsImageView,
      @NonNull TextView mailNotificationsSettingsTextView, @NonNull TextView notifications,
      @NonNull RelativeLayout notificationsBar, @NonNull TextView passwordLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.changeEmailBar = changeEmailBar;
    this.changePasswordBar = changePasswordBar;
    this.changeProfileBar = changeProfileBar;
    this.deleteAccountSettingsBar = deleteAccountSettingsBar;
    this.deleteAccountSettingsImageView = deleteAccountSettingsImageView;
    this.deleteAccountSettingsTextView = deleteAccountSettingsTextView;
    this.email = email;
    this.identity = identity;
    this.imageModifiyMdp = imageModifiyMdp;
    this.imageModifyEmail = imageModifyEmail;
    this.imageModifyIdentity = imageModifyIdentity;
    this.imageModifyNotifs = imageModifyNotifs;
    this.mailNotificationsSettingsBar = mailNotificationsSettingsBar;
    this.mailNotificationsSettingsImageView = mailNotificationsSettingsImageView;
    this.mailNotificationsSettingsTextView = mailNotificationsSettingsTextView;
    this.notifications = notifications;
    this.notificationsBar = notificationsBar;
    this.passwordLayout = passwordLayout;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same LinearLayout that bind received, typed narrower than View so callers can use
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container and stays detached; the caller
   * must attach getRoot() itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root, while passing false keeps the
    // return value the layout's own root rather than parent, which is what bind needs; attaching
    // is done in the next step instead.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on any view already inflated from this layout; each lookup goes through
   * ViewBindings.findChildViewById, which searches every depth below the root but never the root
   * itself, and returns null instead of throwing for an absent id.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the one that failed;
    // checks run in field order, so with both email and toolbar absent the error names email, the
    // seventh check, and toolbar's check is never reached.
    missingId: {
      id = R.id.changeEmailBar;
      // findChildViewById is generic, so if the view with this id is not a RelativeLayout the
      // assignment throws ClassCastException rather than breaking out of the block.
      RelativeLayout changeEmailBar = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailBar == null) {
        break missingId;
      }

      id = R.id.changePasswordBar;
      RelativeLayout changePasswordBar = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordBar == null) {
        break missingId;
      }

      id = R.id.changeProfileBar;
      RelativeLayout changeProfileBar = ViewBindings.findChildViewById(rootView, id);
      if (changeProfileBar == null) {
        break missingId;
      }

      id = R.id.deleteAccountSettingsBar;
      RelativeLayout deleteAccountSettingsBar = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountSettingsBar == null) {
        break missingId;
      }

      id = R.id.deleteAccountSettingsImageView;
      ImageView deleteAccountSettingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountSettingsImageView == null) {
        break missingId;
      }

      id = R.id.deleteAccountSettingsTextView;
      TextView deleteAccountSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountSettingsTextView == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.identity;
      TextView identity = ViewBindings.findChildViewById(rootView, id);
      if (identity == null) {
        break missingId;
      }

      id = R.id.imageModifiyMdp;
      ImageView imageModifiyMdp = ViewBindings.findChildViewById(rootView, id);
      if (imageModifiyMdp == null) {
        break missingId;
      }

      id = R.id.imageModifyEmail;
      ImageView imageModifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (imageModifyEmail == null) {
        break missingId;
      }

      id = R.id.imageModifyIdentity;
      ImageView imageModifyIdentity = ViewBindings.findChildViewById(rootView, id);
      if (imageModifyIdentity == null) {
        break missingId;
      }

      id = R.id.imageModifyNotifs;
      ImageView imageModifyNotifs = ViewBindings.findChildViewById(rootView, id);
      if (imageModifyNotifs == null) {
        break missingId;
      }

      id = R.id.mailNotificationsSettingsBar;
      RelativeLayout mailNotificationsSettingsBar = ViewBindings.findChildViewById(rootView, id);
      if (mailNotificationsSettingsBar == null) {
        break missingId;
      }

      id = R.id.mailNotificationsSettingsImageView;
      ImageView mailNotificationsSettingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (mailNotificationsSettingsImageView == null) {
        break missingId;
      }

      id = R.id.mailNotificationsSettingsTextView;
      TextView mailNotificationsSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (mailNotificationsSettingsTextView == null) {
        break missingId;
      }

      id = R.id.notifications;
      TextView notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.notificationsBar;
      RelativeLayout notificationsBar = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBar == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextView passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((LinearLayout) rootView, changeEmailBar,
          changePasswordBar, changeProfileBar, deleteAccountSettingsBar,
          deleteAccountSettingsImageView, deleteAccountSettingsTextView, email, identity,
          imageModifiyMdp, imageModifyEmail, imageModifyIdentity, imageModifyNotifs,
          mailNotificationsSettingsBar, mailNotificationsSettingsImageView,
          mailNotificationsSettingsTextView, notifications, notificationsBar, passwordLayout,
          toolbar);
    }
    // Turns the numeric id into its package:type/entry resource name so the message says which
    // view is absent; the exception type is NullPointerException, so code that wants to catch a
    // missing view must catch that.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
