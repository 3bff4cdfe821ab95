/*
 * Holds typed references to the views of the nap_daily_layout item: a RelativeLayout root, a date
 * text and icon, a LinearLayout, an observation text, a type text and three numbered pairs of prop
 * and value texts. inflate builds the layout and passes it to bind, the only route to the private
 * constructor. bind checks eleven children one by one and either returns a binding with all of
 * them set or throws naming the first id it could not resolve.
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

public final class NapDailyLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateTransmission;

  @NonNull
  public final ImageView iconTransmission;

  @NonNull
  public final LinearLayout napeLayout;

  @NonNull
  public final TextView observation;

  /**
   * The numbered prop and value fields are independent references; the class enforces no link
   * between prop1 and value1 beyond both being required.
   */
  @NonNull
  public final TextView prop1;

  @NonNull
  public final TextView prop2;

  @NonNull
  public final TextView prop3;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView value1;

  @NonNull
  public final TextView value2;

  @NonNull
  public final TextView value3;

  private NapDailyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dateTransmission, @NonNull ImageView iconTransmission,
      @NonNull LinearLayout napeLayout, @NonNull TextView observation, @NonNull TextView prop1,
      @NonNull TextView prop2, @NonNull TextView prop3, @NonNull TextView type,
      @NonNull TextView value1, @NonNull TextView value2, @NonNull TextView value3) {
    this.rootView = rootView;
    this.dateTransmission = dateTransmission;
    this.iconTransmission = iconTransmission;
    this.napeLayout = napeLayout;
    this.observation = observation;
    this.prop1 = prop1;
    this.prop2 = prop2;
    this.prop3 = prop3;
    this.type = type;
    this.value1 = value1;
    this.value2 = value2;
    this.value3 = value3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NapDailyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NapDailyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false means the result is the RelativeLayout root, which bind expects;
    // adding it to parent is then done explicitly.
    View root = inflater.inflate(R.layout.nap_daily_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NapDailyLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, date_transmission first and value3 last; id is reassigned
    // before each search so a break reports the child that was actually absent.
    missingId: {
      id = R.id.date_transmission;
      TextView dateTransmission = ViewBindings.findChildViewById(rootView, id);
      if (dateTransmission == null) {
        break missingId;
      }

      id = R.id.icon_transmission;
      ImageView iconTransmission = ViewBindings.findChildViewById(rootView, id);
      if (iconTransmission == null) {
        break missingId;
      }

      id = R.id.napeLayout;
      LinearLayout napeLayout = ViewBindings.findChildViewById(rootView, id);
      if (napeLayout == null) {
        break missingId;
      }

      id = R.id.observation;
      TextView observation = ViewBindings.findChildViewById(rootView, id);
      if (observation == null) {
        break missingId;
      }

      id = R.id.prop1;
      TextView prop1 = ViewBindings.findChildViewById(rootView, id);
      if (prop1 == null) {
        break missingId;
      }

      id = R.id.prop2;
      TextView prop2 = ViewBindings.findChildViewById(rootView, id);
      if (prop2 == null) {
        break missingId;
      }

      id = R.id.prop3;
      TextView prop3 = ViewBindings.findChildViewById(rootView, id);
      if (prop3 == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.value1;
      TextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.value2;
      TextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      id = R.id.value3;
      TextView value3 = ViewBindings.findChildViewById(rootView, id);
      if (value3 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the cast of rootView throws
      // ClassCastException if the root is not a RelativeLayout.
      return new NapDailyLayoutBinding((RelativeLayout) rootView, dateTransmission, iconTransmission,
          napeLayout, observation, prop1, prop2, prop3, type, value1, value2, value3);
    }
    // For example, if every view up to type was found but value1 was not, id equals R.id.value1
    // here and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
