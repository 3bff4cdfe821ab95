/*
 * Wraps the contact_us layout, whose root is itself the container: inflate() builds the tree and
 * bind() wraps that root without looking up any child views.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teltetia.R;

/**
 * Binds R.layout.contact_us; its root, contactUsContainer, is a LinearLayout.
 */
public final class ContactUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contactUsContainer;

  private ContactUsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contactUsContainer) {
    this.rootView = rootView;
    this.contactUsContainer = contactUsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root the parent's layout parameters;
    // it is added only when attachToParent is true.
    View root = inflater.inflate(R.layout.contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactUsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is the container, so both fields refer to the same LinearLayout; a root of any
    // other type throws ClassCastException here.
    LinearLayout contactUsContainer = (LinearLayout) rootView;
    return new ContactUsBinding((LinearLayout) rootView, contactUsContainer);
  }
}
