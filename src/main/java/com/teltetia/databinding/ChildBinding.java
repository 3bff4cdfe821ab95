/*
 * Holds typed references to the views of one inflated child layout, so code that fills it reads
 * fields instead of calling findViewById. The inflate overloads read the layout and pass its root
 * to bind, which looks up eleven ids below the root in order, takes the root itself by cast, and
 * builds the binding only when all eleven are found; otherwise it throws, naming the first missing
 * id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

public final class ChildBinding implements ViewBinding {
  /**
   * Same object as childLayout: bind passes the one view it received in both positions, cast to
   * LinearLayout each time.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView birth;

  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final ImageView chicken;

  @NonNull
  public final RelativeLayout child;

  @NonNull
  public final ImageView childAvatar;

  /**
   * This is the root itself rather than a child, so bind takes it by cast instead of by id.
   */
  @NonNull
  public final LinearLayout childLayout;

  @NonNull
  public final TextView childname;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageView24;

  @NonNull
  public final TextView key;

  @NonNull
  public final TextView school;

  @NonNull
  public final LinearLayout top;

  private ChildBinding(@NonNull LinearLayout rootView, @NonNull TextView birth,
      @NonNull RelativeLayout bottom, @NonNull ImageView chicken, @NonNull RelativeLayout child,
      @NonNull ImageView childAvatar, @NonNull LinearLayout childLayout,
      @NonNull TextView childname, @NonNull ImageView image, @NonNull ImageView imageView24,
      @NonNull TextView key, @NonNull TextView school, @NonNull LinearLayout top) {
    this.rootView = rootView;
    this.birth = birth;
    this.bottom = bottom;
    this.chicken = chicken;
    this.child = child;
    this.childAvatar = childAvatar;
    this.childLayout = childLayout;
    this.childname = childname;
    this.image = image;
    this.imageView24 = imageView24;
    this.key = key;
    this.school = school;
    this.top = top;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent only supplies layout params; the root stays detached until the next step, and a true
    // attachToParent with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // id tracks the current lookup so that a break leaves it naming the failed view; for example,
    // with key and top both missing the message names key, since key is checked first.
    missingId: {
      id = R.id.birth;
      TextView birth = ViewBindings.findChildViewById(rootView, id);
      if (birth == null) {
        break missingId;
      }

      id = R.id.bottom;
      RelativeLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.chicken;
      ImageView chicken = ViewBindings.findChildViewById(rootView, id);
      if (chicken == null) {
        break missingId;
      }

      id = R.id.child;
      RelativeLayout child = ViewBindings.findChildViewById(rootView, id);
      if (child == null) {
        break missingId;
      }

      id = R.id.child_avatar;
      ImageView childAvatar = ViewBindings.findChildViewById(rootView, id);
      if (childAvatar == null) {
        break missingId;
      }

      // findChildViewById never returns the root, so the root is taken by cast; a root that is not
      // a LinearLayout throws ClassCastException here, after child_avatar is found and before
      // childname is checked.
      LinearLayout childLayout = (LinearLayout) rootView;

      id = R.id.childname;
      TextView childname = ViewBindings.findChildViewById(rootView, id);
      if (childname == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageView24;
      ImageView imageView24 = ViewBindings.findChildViewById(rootView, id);
      if (imageView24 == null) {
        break missingId;
      }

      id = R.id.key;
      TextView key = ViewBindings.findChildViewById(rootView, id);
      if (key == null) {
        break missingId;
      }

      id = R.id.school;
      TextView school = ViewBindings.findChildViewById(rootView, id);
      if (school == null) {
        break missingId;
      }

      id = R.id.top;
      LinearLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      return new ChildBinding((LinearLayout) rootView, birth, bottom, chicken, child, childAvatar,
          childLayout, childname, image, imageView24, key, school, top);
    }
    // The block returns on success, so this point is reached only through a break, and bind never
    // returns a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
