/*
 * Maps the profile screen's layout onto typed fields, with a RelativeLayout as the root. inflate
 * builds the views from R.layout.activity_profil and hands the root to bind, which finds each
 * required view by id and builds the instance only when all are present. A missing view stops
 * binding at once with an exception naming it, so callers either get a complete binding or none at
 * all. Instances hold only view references fixed at construction.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

public final class ActivityProfilBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout add;

  @NonNull
  public final LinearLayout addchildLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView fade;

  @NonNull
  public final RelativeLayout fond;

  @NonNull
  public final ImageView imageView60;

  @NonNull
  public final ImageView imageView96;

  @NonNull
  public final ImageView imageView98;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView profilImage;

  @NonNull
  public final TextView profilName;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView textView23;

  /**
   * Private, so every instance passes through bind, and no field can be null.
   */
  private ActivityProfilBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout add,
      @NonNull LinearLayout addchildLayout, @NonNull ImageView backButton,
      @NonNull LinearLayout container, @NonNull ImageView fade, @NonNull RelativeLayout fond,
      @NonNull ImageView imageView60, @NonNull ImageView imageView96, @NonNull ImageView imageView98,
      @NonNull ProgressBar loading, @NonNull ImageView profilImage, @NonNull TextView profilName,
      @NonNull RecyclerView recycler, @NonNull TextView textView23) {
    this.rootView = rootView;
    this.add = add;
    this.addchildLayout = addchildLayout;
    this.backButton = backButton;
    this.container = container;
    this.fade = fade;
    this.fond = fond;
    this.imageView60 = imageView60;
    this.imageView96 = imageView96;
    this.imageView98 = imageView98;
    this.loading = loading;
    this.profilImage = profilImage;
    this.profilName = profilName;
    this.recycler = recycler;
    this.textView23 = textView23;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root itself rather than the
    // parent. The parent, if any, only provides layout params, and attaching is left to addView
    // just below.
    View root = inflater.inflate(R.layout.activity_profil, parent, false);
    // Passing true with a null parent fails at addView, so callers must pass a parent whenever
    // they set the flag.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a tree that was inflated elsewhere, as long as its root is a RelativeLayout that
   * contains each of the ids below.
   */
  @NonNull
  public static ActivityProfilBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break jumps past the constructor call to the throw at the end, carrying the failing id
    // in id.
    missingId: {
      id = R.id.add;
      RelativeLayout add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      // The resource id uses underscores while the field uses camel case, so when searching the
      // XML for this view, look for addchild_layout.
      id = R.id.addchild_layout;
      LinearLayout addchildLayout = ViewBindings.findChildViewById(rootView, id);
      if (addchildLayout == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.fade;
      ImageView fade = ViewBindings.findChildViewById(rootView, id);
      if (fade == null) {
        break missingId;
      }

      id = R.id.fond;
      RelativeLayout fond = ViewBindings.findChildViewById(rootView, id);
      if (fond == null) {
        break missingId;
      }

      id = R.id.imageView60;
      ImageView imageView60 = ViewBindings.findChildViewById(rootView, id);
      if (imageView60 == null) {
        break missingId;
      }

      id = R.id.imageView96;
      ImageView imageView96 = ViewBindings.findChildViewById(rootView, id);
      if (imageView96 == null) {
        break missingId;
      }

      id = R.id.imageView98;
      ImageView imageView98 = ViewBindings.findChildViewById(rootView, id);
      if (imageView98 == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Same naming split as above: profil_image in the layout corresponds to profilImage here,
      // and profil_name to profilName.
      id = R.id.profil_image;
      ImageView profilImage = ViewBindings.findChildViewById(rootView, id);
      if (profilImage == null) {
        break missingId;
      }

      id = R.id.profil_name;
      TextView profilName = ViewBindings.findChildViewById(rootView, id);
      if (profilName == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups return non-null. The root cast happens last, so a
      // missing view is reported before a wrong root type would be.
      return new ActivityProfilBinding((RelativeLayout) rootView, add, addchildLayout, backButton,
          container, fade, fond, imageView60, imageView96, imageView98, loading, profilImage,
          profilName, recycler, textView23);
    }
    // Only the first absent view in lookup order is named. For example, if fond and recycler are
    // both missing, id is R.id.fond when the break occurs, so the message names fond, and recycler
    // is not checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, which reaches the caller of bind or inflate
    // unless it is caught.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
