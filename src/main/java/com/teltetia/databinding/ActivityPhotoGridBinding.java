/*
 * Gives typed access to the views of the photo grid layout, which holds a RecyclerView, two
 * SquareImageViews, a loader and several TextViews under a RelativeLayout root. inflate creates
 * the view tree from R.layout.activity_photo_grid and passes its root to bind. bind resolves each
 * id in a fixed order and fails on the first absent view by naming it in an exception. getRoot
 * returns that same root.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;
import com.teltetia.ui.view.SquareImageView;

public final class ActivityPhotoGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RelativeLayout block;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView downloadagain;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SquareImageView sahder;

  @NonNull
  public final SquareImageView squareImageView;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which checks every argument against null before
   * calling this.
   */
  private ActivityPhotoGridBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull RelativeLayout block, @NonNull TextView date, @NonNull TextView details,
      @NonNull TextView download, @NonNull TextView downloadagain, @NonNull ProgressBar loader,
      @NonNull RecyclerView recyclerview, @NonNull SquareImageView sahder,
      @NonNull SquareImageView squareImageView, @NonNull TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.block = block;
    this.date = date;
    this.details = details;
    this.download = download;
    this.downloadagain = downloadagain;
    this.loader = loader;
    this.recyclerview = recyclerview;
    this.sahder = sahder;
    this.squareImageView = squareImageView;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new root itself, which is
    // what bind needs. The parent is used only for layout params, and addView below attaches the
    // root when the caller asks for that.
    View root = inflater.inflate(R.layout.activity_photo_grid, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must be a RelativeLayout that contains every listed id. If it is not a
   * RelativeLayout, the cast at the end throws ClassCastException, and that cast runs only after
   * all the lookups have succeeded.
   */
  @NonNull
  public static ActivityPhotoGridBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // break leaves this block with id set to the failing lookup, so the code after the block can
    // report that view by name.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.block;
      RelativeLayout block = ViewBindings.findChildViewById(rootView, id);
      if (block == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.downloadagain;
      TextView downloadagain = ViewBindings.findChildViewById(rootView, id);
      if (downloadagain == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.sahder;
      SquareImageView sahder = ViewBindings.findChildViewById(rootView, id);
      if (sahder == null) {
        break missingId;
      }

      id = R.id.squareImageView;
      SquareImageView squareImageView = ViewBindings.findChildViewById(rootView, id);
      if (squareImageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every lookup succeeded by this point, so each field of the new binding is a non-null view
      // from the tree under the root.
      return new ActivityPhotoGridBinding((RelativeLayout) rootView, back, block, date, details,
          download, downloadagain, loader, recyclerview, sahder, squareImageView, title);
    }
    // The id reported is the first absent one in lookup order. For example, with both loader and
    // title missing, the break happens at R.id.loader, and its package:type/entry name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
