/*
 * Gives typed access to the photo grid item layout: a LinearLayout root holding an ImageView and a
 * RelativeLayout. inflate creates the view from item_photo_grid and delegates to bind, which looks
 * up both children and builds the binding only when both exist.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

public final class ItemPhotoGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCard;

  @NonNull
  public final RelativeLayout listUserRelative;

  private ItemPhotoGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgCard,
      @NonNull RelativeLayout listUserRelative) {
    this.rootView = rootView;
    this.imgCard = imgCard;
    this.listUserRelative = listUserRelative;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent, since attaching is handled separately;
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_photo_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoGridBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If img_card is missing the list_user_relative lookup never runs and the exception names
    // img_card; if only list_user_relative is missing, id has moved on and the message names it.
    missingId: {
      id = R.id.img_card;
      ImageView imgCard = ViewBindings.findChildViewById(rootView, id);
      if (imgCard == null) {
        break missingId;
      }

      id = R.id.list_user_relative;
      RelativeLayout listUserRelative = ViewBindings.findChildViewById(rootView, id);
      if (listUserRelative == null) {
        break missingId;
      }

      return new ItemPhotoGridBinding((LinearLayout) rootView, imgCard, listUserRelative);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
