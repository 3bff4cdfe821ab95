/*
 * Wraps the menu screen layout in an object holding typed references to its ConstraintLayout root
 * and eight child views, so callers read fields instead of repeating view lookups. Both inflate
 * overloads inflate fragment_menu and hand the result to bind, which can also be called on a view
 * inflated elsewhere. bind is the only caller of the private constructor and finds each child in a
 * fixed order, so a binding exists only when all eight views were found.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatarImageView;

  @NonNull
  public final ImageView editImageView;

  @NonNull
  public final ImageView fade;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ListView menuListView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView userNameTextView;

  @NonNull
  public final TextView userTypeTextView;

  /**
   * Private so that bind, having checked every view for null, is the sole source of instances.
   */
  private FragmentMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatarImageView, @NonNull ImageView editImageView,
      @NonNull ImageView fade, @NonNull LinearLayout linearLayout, @NonNull ListView menuListView,
      @NonNull ProgressBar progressBar, @NonNull TextView userNameTextView,
      @NonNull TextView userTypeTextView) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.editImageView = editImageView;
    this.fade = fade;
    this.linearLayout = linearLayout;
    this.menuListView = menuListView;
    this.progressBar = progressBar;
    this.userNameTextView = userNameTextView;
    this.userTypeTextView = userTypeTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and gets no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the layout root, since with true LayoutInflater returns
    // the parent; the parent still supplies layout params. Attaching is done by hand below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id at the missing view: if
    // avatarImageView is found but editImageView is not, the message names editImageView and later
    // ids are never tried.
    missingId: {
      id = R.id.avatarImageView;
      ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.editImageView;
      ImageView editImageView = ViewBindings.findChildViewById(rootView, id);
      if (editImageView == null) {
        break missingId;
      }

      id = R.id.fade;
      ImageView fade = ViewBindings.findChildViewById(rootView, id);
      if (fade == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.menuListView;
      ListView menuListView = ViewBindings.findChildViewById(rootView, id);
      if (menuListView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      id = R.id.userTypeTextView;
      TextView userTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (userTypeTextView == null) {
        break missingId;
      }

      return new FragmentMenuBinding((ConstraintLayout) rootView, avatarImageView, editImageView,
          fade, linearLayout, menuListView, progressBar, userNameTextView, userTypeTextView);
    }
    // getResourceName turns the integer id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
