/*
 * Binds the gallery item layout, a RelativeLayout root with six named children including two
 * SquareImageView views, to typed fields. Both inflate overloads inflate item_gallery_layout and
 * route through bind, which resolves children in the order block, card, count, image, shader,
 * title and stops at the first absent one with an exception carrying its resource name.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;
import com.teltetia.ui.view.SquareImageView;

public final class ItemGalleryLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout block;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView count;

  @NonNull
  public final SquareImageView image;

  @NonNull
  public final SquareImageView shader;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after confirming each child exists, so none of the public fields is ever
   * null.
   */
  private ItemGalleryLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout block,
      @NonNull CardView card, @NonNull TextView count, @NonNull SquareImageView image,
      @NonNull SquareImageView shader, @NonNull TextView title) {
    this.rootView = rootView;
    this.block = block;
    this.card = card;
    this.count = count;
    this.image = image;
    this.shader = shader;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here keeps the returned view the layout root; when attachToParent is true the root is
    // added to parent afterwards, which fails if parent is null.
    View root = inflater.inflate(R.layout.item_gallery_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block early skips the constructor and falls through to the throw below, with id
    // still holding the id whose lookup returned null.
    missingId: {
      id = R.id.block;
      RelativeLayout block = ViewBindings.findChildViewById(rootView, id);
      if (block == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.image;
      SquareImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.shader;
      SquareImageView shader = ViewBindings.findChildViewById(rootView, id);
      if (shader == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every child was found; a layout whose root is not a
      // RelativeLayout fails here with ClassCastException.
      return new ItemGalleryLayoutBinding((RelativeLayout) rootView, block, card, count, image,
          shader, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
