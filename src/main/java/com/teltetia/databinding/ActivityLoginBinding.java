/*
 * Binds the login screen's layout to typed fields so that callers can reach each view without
 * their own lookups. A caller obtains an instance either from inflate, which builds the layout
 * from R.layout.activity_login and then delegates to bind, or from bind alone on a view tree that
 * already exists. bind looks up every required view by id and stops at the first one that is
 * absent, throwing with that id's resource name. Once an instance exists, every field holds a view
 * from the tree under the root, and the instance keeps no other state.
 */
package com.teltetia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.teltetia.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot, and it is the same object as mainLayout, because bind uses the root
   * itself for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button change;

  @NonNull
  public final ContactUsBinding contactUsLayout;

  @NonNull
  public final Button dSponsor;

  @NonNull
  public final Button dchild;

  @NonNull
  public final Button dcoordo;

  @NonNull
  public final Button ddirector;

  @NonNull
  public final LinearLayout debug;

  @NonNull
  public final Button dparent;

  @NonNull
  public final Button dteacher;

  @NonNull
  public final TextInputEditText emailTextInputEditText;

  @NonNull
  public final TextInputLayout emailTextInputLayout;

  @NonNull
  public final Button forgetPassword;

  @NonNull
  public final RelativeLayout localServerChangeLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextInputEditText passwordTextInputEditText;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView sendFeed;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final EditText urlField;

  /**
   * Private, so bind is the only way to build an instance, and it passes each view only after
   * checking it is non-null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button change,
      @NonNull ContactUsBinding contactUsLayout, @NonNull Button dSponsor, @NonNull Button dchild,
      @NonNull Button dcoordo, @NonNull Button ddirector, @NonNull LinearLayout debug,
      @NonNull Button dparent, @NonNull Button dteacher,
      @NonNull TextInputEditText emailTextInputEditText, @NonNull TextInputLayout emailTextInputLayout,
      @NonNull Button forgetPassword, @NonNull RelativeLayout localServerChangeLayout,
      @NonNull Button loginButton, @NonNull ImageView logo, @NonNull LinearLayout mainLayout,
      @NonNull TextInputEditText passwordTextInputEditText,
      @NonNull TextInputLayout passwordTextInputLayout, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView, @NonNull ImageView sendFeed, @NonNull Button signUpButton,
      @NonNull EditText urlField) {
    this.rootView = rootView;
    this.change = change;
    this.contactUsLayout = contactUsLayout;
    this.dSponsor = dSponsor;
    this.dchild = dchild;
    this.dcoordo = dcoordo;
    this.ddirector = ddirector;
    this.debug = debug;
    this.dparent = dparent;
    this.dteacher = dteacher;
    this.emailTextInputEditText = emailTextInputEditText;
    this.emailTextInputLayout = emailTextInputLayout;
    this.forgetPassword = forgetPassword;
    this.localServerChangeLayout = localServerChangeLayout;
    this.loginButton = loginButton;
    this.logo = logo;
    this.mainLayout = mainLayout;
    this.passwordTextInputEditText = passwordTextInputEditText;
    this.passwordTextInputLayout = passwordTextInputLayout;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.sendFeed = sendFeed;
    this.signUpButton = signUpButton;
    this.urlField = urlField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the root's layout_
   * attributes in the XML are not applied until some parent is set.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because inflating with true returns the parent rather than the
    // new root, which bind would then try to search and cast. The parent, when given, only
    // supplies layout params, and attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // The parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds these ids, not only one built by inflate. The root must be a
   * LinearLayout, or the cast further down throws ClassCastException.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup leaves the block with break, so control skips the constructor and reaches
    // the throw, with id still holding the id that failed.
    missingId: {
      id = R.id.change;
      Button change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.contactUsLayout;
      View contactUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactUsLayout == null) {
        break missingId;
      }
      // The nested layout gets its own binding, which is built from the view just found. If that
      // call throws, the exception propagates, and the lookups after it never run.
      ContactUsBinding binding_contactUsLayout = ContactUsBinding.bind(contactUsLayout);

      id = R.id.dSponsor;
      Button dSponsor = ViewBindings.findChildViewById(rootView, id);
      if (dSponsor == null) {
        break missingId;
      }

      id = R.id.dchild;
      Button dchild = ViewBindings.findChildViewById(rootView, id);
      if (dchild == null) {
        break missingId;
      }

      id = R.id.dcoordo;
      Button dcoordo = ViewBindings.findChildViewById(rootView, id);
      if (dcoordo == null) {
        break missingId;
      }

      id = R.id.ddirector;
      Button ddirector = ViewBindings.findChildViewById(rootView, id);
      if (ddirector == null) {
        break missingId;
      }

      id = R.id.debug;
      LinearLayout debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      id = R.id.dparent;
      Button dparent = ViewBindings.findChildViewById(rootView, id);
      if (dparent == null) {
        break missingId;
      }

      id = R.id.dteacher;
      Button dteacher = ViewBindings.findChildViewById(rootView, id);
      if (dteacher == null) {
        break missingId;
      }

      id = R.id.emailTextInputEditText;
      TextInputEditText emailTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInputEditText == null) {
        break missingId;
      }

      id = R.id.emailTextInputLayout;
      TextInputLayout emailTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInputLayout == null) {
        break missingId;
      }

      id = R.id.forgetPassword;
      Button forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.localServerChangeLayout;
      RelativeLayout localServerChangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (localServerChangeLayout == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // No lookup is made here, so this field can never be the cause of the missing-view error.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.passwordTextInputEditText;
      TextInputEditText passwordTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextInputEditText == null) {
        break missingId;
      }

      id = R.id.passwordTextInputLayout;
      TextInputLayout passwordTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextInputLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sendFeed;
      ImageView sendFeed = ViewBindings.findChildViewById(rootView, id);
      if (sendFeed == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      Button signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.urlField;
      EditText urlField = ViewBindings.findChildViewById(rootView, id);
      if (urlField == null) {
        break missingId;
      }

      // Reached only when every lookup has returned non-null, so no field of the new binding is
      // null.
      return new ActivityLoginBinding((LinearLayout) rootView, change, binding_contactUsLayout,
          dSponsor, dchild, dcoordo, ddirector, debug, dparent, dteacher, emailTextInputEditText,
          emailTextInputLayout, forgetPassword, localServerChangeLayout, loginButton, logo,
          mainLayout, passwordTextInputEditText, passwordTextInputLayout, progressBar, scrollView,
          sendFeed, signUpButton, urlField);
    }
    // When several views are absent, only the first in lookup order is reported. For example, if
    // dchild and urlField are both missing, the checks for change, contactUsLayout and dSponsor
    // pass, and the break at dchild leaves id set to R.id.dchild. getResourceName turns that id
    // into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it passes through inflate to whichever caller asked for the
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
