/*
 * Wraps the bottom_cell_v3 layout: inflate() builds the view tree and passes its root to bind(),
 * which finds the laugh, like and love images and the reaction count text by ID and keeps them in
 * final fields. bind() also works on a view inflated elsewhere.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

/**
 * Binds R.layout.bottom_cell_v3: the reactions of a news item.
 */
public final class BottomCellV3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView laugh;

  @NonNull
  public final ImageView like;

  @NonNull
  public final ImageView love;

  @NonNull
  public final TextView reactionCount;

  private BottomCellV3Binding(@NonNull LinearLayout rootView, @NonNull ImageView laugh, @NonNull ImageView like, @NonNull ImageView love, @NonNull TextView reactionCount) {
    this.rootView = rootView;
    this.laugh = laugh;
    this.like = like;
    this.love = love;
    this.reactionCount = reactionCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomCellV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomCellV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root gets the parent's layout
    // parameters without being added; it is added on the next lines only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.bottom_cell_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomCellV3Binding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id naming the
    // first missing view, checked in the order laugh, like, love, reactionCount.
    missingId: {
      id = R.id.laugh;
      ImageView laugh = ViewBindings.findChildViewById(rootView, id);
      if (laugh == null) {
        break missingId;
      }

      id = R.id.like;
      ImageView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.love;
      ImageView love = ViewBindings.findChildViewById(rootView, id);
      if (love == null) {
        break missingId;
      }

      id = R.id.reactionCount;
      TextView reactionCount = ViewBindings.findChildViewById(rootView, id);
      if (reactionCount == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new BottomCellV3Binding((LinearLayout) rootView, laugh, like, love, reactionCount);
    }
    // getResourceName gives the full name of the missing ID, in the form package:id/name, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
