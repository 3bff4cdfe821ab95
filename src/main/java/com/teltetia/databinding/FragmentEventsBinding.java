/*
 * Gives typed access to the events screen's views: a MaterialCalendarView, a FloatingActionButton,
 * a TextView, a RecyclerView, a SwipeRefreshLayout, an ImageView and a RelativeLayout, with the
 * ConstraintLayout root. The inflate overloads read the layout and pass its root to bind. bind
 * checks each id in order below the root and constructs the binding only when all seven are found.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class FragmentEventsBinding implements ViewBinding {
  /**
   * Same object as eventPageBg; both are set from the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCalendarView calendarView2;

  @NonNull
  public final ConstraintLayout eventPageBg;

  @NonNull
  public final ImageView imageView67;

  @NonNull
  public final FloatingActionButton newEvent;

  @NonNull
  public final TextView noEvent;

  @NonNull
  public final RecyclerView recyclerviewevent;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RelativeLayout view10;

  private FragmentEventsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCalendarView calendarView2, @NonNull ConstraintLayout eventPageBg,
      @NonNull ImageView imageView67, @NonNull FloatingActionButton newEvent,
      @NonNull TextView noEvent, @NonNull RecyclerView recyclerviewevent,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RelativeLayout view10) {
    this.rootView = rootView;
    this.calendarView2 = calendarView2;
    this.eventPageBg = eventPageBg;
    this.imageView67 = imageView67;
    this.newEvent = newEvent;
    this.noEvent = noEvent;
    this.recyclerviewevent = recyclerviewevent;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.view10 = view10;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout params without attaching, so bind sees the layout's own root; with
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // id holds the id of the lookup in progress, so a break leaves it on the failing one; for
    // example, with no_event and view10 both absent the message names no_event, the fourth id
    // checked.
    missingId: {
      id = R.id.calendarView2;
      MaterialCalendarView calendarView2 = ViewBindings.findChildViewById(rootView, id);
      if (calendarView2 == null) {
        break missingId;
      }

      // Taken by cast since findChildViewById never returns the root; a root of another type
      // throws ClassCastException right after calendarView2 is found.
      ConstraintLayout eventPageBg = (ConstraintLayout) rootView;

      id = R.id.imageView67;
      ImageView imageView67 = ViewBindings.findChildViewById(rootView, id);
      if (imageView67 == null) {
        break missingId;
      }

      id = R.id.newEvent;
      FloatingActionButton newEvent = ViewBindings.findChildViewById(rootView, id);
      if (newEvent == null) {
        break missingId;
      }

      id = R.id.no_event;
      TextView noEvent = ViewBindings.findChildViewById(rootView, id);
      if (noEvent == null) {
        break missingId;
      }

      id = R.id.recyclerviewevent;
      // Lookups reach any depth below the root, so this finds the RecyclerView even when it sits
      // inside the SwipeRefreshLayout or another container.
      RecyclerView recyclerviewevent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewevent == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.view10;
      RelativeLayout view10 = ViewBindings.findChildViewById(rootView, id);
      if (view10 == null) {
        break missingId;
      }

      return new FragmentEventsBinding((ConstraintLayout) rootView, calendarView2, eventPageBg,
          imageView67, newEvent, noEvent, recyclerviewevent, swipeRefreshLayout, view10);
    }
    // Reached only by a break; the resource name in the message identifies the absent view, and no
    // binding is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
