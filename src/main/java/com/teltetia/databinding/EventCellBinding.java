/*
 * Binds the views of one event cell layout: the root ConstraintLayout plus nine image and text
 * children. The inflate overloads read the layout and hand its root to bind, which finds each
 * child by id in order and builds the binding only when every one is present. Otherwise it throws
 * with the resource name of the first absent id.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

public final class EventCellBinding implements ViewBinding {
  /**
   * Same object as cellitem; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView birthdayImageView;

  @NonNull
  public final ImageView bottom;

  @NonNull
  public final ConstraintLayout cellitem;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView eventDate1;

  @NonNull
  public final TextView eventDay1;

  @NonNull
  public final TextView eventDayText;

  @NonNull
  public final ImageView imageView26;

  @NonNull
  public final ImageView imageView30;

  private EventCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView birthdayImageView, @NonNull ImageView bottom,
      @NonNull ConstraintLayout cellitem, @NonNull TextView content, @NonNull TextView dateTextView,
      @NonNull TextView eventDate1, @NonNull TextView eventDay1, @NonNull TextView eventDayText,
      @NonNull ImageView imageView26, @NonNull ImageView imageView30) {
    this.rootView = rootView;
    this.birthdayImageView = birthdayImageView;
    this.bottom = bottom;
    this.cellitem = cellitem;
    this.content = content;
    this.dateTextView = dateTextView;
    this.eventDate1 = eventDate1;
    this.eventDay1 = eventDay1;
    this.eventDayText = eventDayText;
    this.imageView26 = imageView26;
    this.imageView30 = imageView30;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params while
    // returning the cell's own root to bind; attaching, when asked for, follows in the next step
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.event_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventCellBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The checks run in field order and id keeps the last one tried; for example, if event_day1
    // and imageView30 are both absent, the message names event_day1, the sixth lookup.
    missingId: {
      id = R.id.birthdayImageView;
      ImageView birthdayImageView = ViewBindings.findChildViewById(rootView, id);
      if (birthdayImageView == null) {
        break missingId;
      }

      id = R.id.bottom;
      // Here bottom is an ImageView; findChildViewById is generic, so a view with this id of
      // another type throws ClassCastException at this assignment instead of breaking out.
      ImageView bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById only searches below the root; a root
      // that is not a ConstraintLayout throws ClassCastException here, before content is looked
      // up.
      ConstraintLayout cellitem = (ConstraintLayout) rootView;

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.event_date1;
      TextView eventDate1 = ViewBindings.findChildViewById(rootView, id);
      if (eventDate1 == null) {
        break missingId;
      }

      id = R.id.event_day1;
      TextView eventDay1 = ViewBindings.findChildViewById(rootView, id);
      if (eventDay1 == null) {
        break missingId;
      }

      id = R.id.event_day_text;
      TextView eventDayText = ViewBindings.findChildViewById(rootView, id);
      if (eventDayText == null) {
        break missingId;
      }

      id = R.id.imageView26;
      ImageView imageView26 = ViewBindings.findChildViewById(rootView, id);
      if (imageView26 == null) {
        break missingId;
      }

      id = R.id.imageView30;
      ImageView imageView30 = ViewBindings.findChildViewById(rootView, id);
      if (imageView30 == null) {
        break missingId;
      }

      return new EventCellBinding((ConstraintLayout) rootView, birthdayImageView, bottom, cellitem,
          content, dateTextView, eventDate1, eventDay1, eventDayText, imageView26, imageView30);
    }
    // Maps the failing id to its package:type/entry name for the message, so a layout change that
    // drops or renames a view is reported by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
