/*
 * Wraps the sondage_detail_activity layout: inflate() builds the view tree and passes its root to
 * bind(), which finds seven views by ID: the count and title texts, the two RecyclerViews and the
 * search field. It keeps them in final fields for a screen to fill. Any one missing view stops the
 * whole binding with an exception naming that view.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;

/**
 * Binds R.layout.sondage_detail_activity: a poll, its options and the people it was shared with.
 */
public final class SondageDetailActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childCount;

  @NonNull
  public final RecyclerView choiceRecyclerView;

  @NonNull
  public final TextView guardiansCount;

  @NonNull
  public final TextView nbvote;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView titlep;

  private SondageDetailActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView childCount, @NonNull RecyclerView choiceRecyclerView, @NonNull TextView guardiansCount, @NonNull TextView nbvote, @NonNull RecyclerView recycler, @NonNull EditText searchEditText, @NonNull TextView titlep) {
    this.rootView = rootView;
    this.childCount = childCount;
    this.choiceRecyclerView = choiceRecyclerView;
    this.guardiansCount = guardiansCount;
    this.nbvote = nbvote;
    this.recycler = recycler;
    this.searchEditText = searchEditText;
    this.titlep = titlep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SondageDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SondageDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root gets the parent's layout
    // parameters; it is added to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.sondage_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SondageDetailActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id naming the
    // first missing view, checked in the order childCount, choiceRecyclerView, guardiansCount,
    // nbvote, recycler, searchEditText, titlep.
    missingId: {
      id = R.id.childCount;
      TextView childCount = ViewBindings.findChildViewById(rootView, id);
      if (childCount == null) {
        break missingId;
      }

      id = R.id.choiceRecyclerView;
      // The RecyclerViews are only found here; no adapter or layout manager is set on them in this
      // class.
      RecyclerView choiceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (choiceRecyclerView == null) {
        break missingId;
      }

      id = R.id.guardiansCount;
      TextView guardiansCount = ViewBindings.findChildViewById(rootView, id);
      if (guardiansCount == null) {
        break missingId;
      }

      id = R.id.nbvote;
      TextView nbvote = ViewBindings.findChildViewById(rootView, id);
      if (nbvote == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.titlep;
      TextView titlep = ViewBindings.findChildViewById(rootView, id);
      if (titlep == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new SondageDetailActivityBinding((LinearLayout) rootView, childCount, choiceRecyclerView, guardiansCount, nbvote, recycler, searchEditText, titlep);
    }
    // getResourceName gives the full name of the missing ID, in the form package:id/name, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
