/*
 * Binds the views of the signup_activity_four layout to typed final fields so callers reach them
 * without repeated ID lookups. Either inflate overload builds the view tree and passes its root to
 * bind. bind looks up each of the 43 child views by resource ID in a fixed sequence and, only when
 * every lookup succeeds, hands them all with the root to the private constructor. A missing view
 * ends binding with a NullPointerException naming that ID, so a returned binding never has a null
 * field. The root must be a RelativeLayout, because bind casts it just before construction.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltetia.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class SignupActivityFourBinding implements ViewBinding {
  /**
   * Holds the same root view passed to bind; it is not looked up by ID like the other fields, and
   * getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRelation;

  @NonNull
  public final LinearLayout condition;

  @NonNull
  public final Switch conditionSwitch;

  @NonNull
  public final TextView conditionText;

  @NonNull
  public final EditText firstNameField;

  @NonNull
  public final TextView firstname;

  @NonNull
  public final ImageView fond;

  /**
   * The twelve RelativeLayout fields item01 to item12 are each found by their own ID, so the
   * layout must declare all twelve or binding fails.
   */
  @NonNull
  public final RelativeLayout item01;

  @NonNull
  public final RelativeLayout item02;

  @NonNull
  public final RelativeLayout item03;

  @NonNull
  public final RelativeLayout item04;

  @NonNull
  public final RelativeLayout item05;

  @NonNull
  public final RelativeLayout item06;

  @NonNull
  public final RelativeLayout item07;

  @NonNull
  public final RelativeLayout item08;

  @NonNull
  public final RelativeLayout item09;

  @NonNull
  public final RelativeLayout item10;

  @NonNull
  public final RelativeLayout item11;

  @NonNull
  public final RelativeLayout item12;

  /**
   * Only four ImageView fields, ivItem01 to ivItem04, are bound here, so the twelve item layouts
   * do not each have a matching image field.
   */
  @NonNull
  public final ImageView ivItem01;

  @NonNull
  public final ImageView ivItem02;

  @NonNull
  public final ImageView ivItem03;

  @NonNull
  public final ImageView ivItem04;

  @NonNull
  public final EditText lastNameField;

  @NonNull
  public final TextView lastname;

  @NonNull
  public final RelativeLayout next;

  @NonNull
  public final TextView nexttext;

  @NonNull
  public final ProgressBar progressBar14;

  /**
   * The field name differs in form from its layout ID, sliding_layout, so search for that ID
   * rather than the field name when editing the layout.
   */
  @NonNull
  public final SlidingUpPanelLayout slidingLayout;

  @NonNull
  public final TextView textView70;

  @NonNull
  public final RelativeLayout top;

  /**
   * The eleven TextView fields tvItem01 to tvItem11 are bound one by one; a twelfth would need its
   * own field, constructor parameter and lookup in bind.
   */
  @NonNull
  public final TextView tvItem01;

  @NonNull
  public final TextView tvItem02;

  @NonNull
  public final TextView tvItem03;

  @NonNull
  public final TextView tvItem04;

  @NonNull
  public final TextView tvItem05;

  @NonNull
  public final TextView tvItem06;

  @NonNull
  public final TextView tvItem07;

  @NonNull
  public final TextView tvItem08;

  @NonNull
  public final TextView tvItem09;

  @NonNull
  public final TextView tvItem10;

  @NonNull
  public final TextView tvItem11;

  /**
   * Declared as an EditText, so the view with ID tvRelation must be an EditText or a subclass in
   * the layout.
   */
  @NonNull
  public final EditText tvRelation;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after every
   * lookup returned a view. Adding a view means changing the field, this parameter list, this
   * assignment block and the call in bind, keeping the argument order identical.
   */
  private SignupActivityFourBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRelation,
      @NonNull LinearLayout condition, @NonNull Switch conditionSwitch,
      @NonNull TextView conditionText, @NonNull EditText firstNameField,
      @NonNull TextView firstname, @NonNull ImageView fond, @NonNull RelativeLayout item01,
      @NonNull RelativeLayout item02, @NonNull RelativeLayout item03,
      @NonNull RelativeLayout item04, @NonNull RelativeLayout item05,
      @NonNull RelativeLayout item06, @NonNull RelativeLayout item07,
      @NonNull RelativeLayout item08, @NonNull RelativeLayout item09,
      @NonNull RelativeLayout item10, @NonNull RelativeLayout item11,
      @NonNull RelativeLayout item12, @NonNull ImageView ivItem01, @NonNull ImageView ivItem02,
      @NonNull ImageView ivItem03, @NonNull ImageView ivItem04, @NonNull EditText lastNameField,
      @NonNull TextView lastname, @NonNull RelativeLayout next, @NonNull TextView nexttext,
      @NonNull ProgressBar progressBar14, @NonNull SlidingUpPanelLayout slidingLayout,
      @NonNull TextView textView70, @NonNull RelativeLayout top, @NonNull TextView tvItem01,
      @NonNull TextView tvItem02, @NonNull TextView tvItem03, @NonNull TextView tvItem04,
      @NonNull TextView tvItem05, @NonNull TextView tvItem06, @NonNull TextView tvItem07,
      @NonNull TextView tvItem08, @NonNull TextView tvItem09, @NonNull TextView tvItem10,
      @NonNull TextView tvItem11, @NonNull EditText tvRelation) {
    this.rootView = rootView;
    this.btnRelation = btnRelation;
    this.condition = condition;
    this.conditionSwitch = conditionSwitch;
    this.conditionText = conditionText;
    this.firstNameField = firstNameField;
    this.firstname = firstname;
    this.fond = fond;
    this.item01 = item01;
    this.item02 = item02;
    this.item03 = item03;
    this.item04 = item04;
    this.item05 = item05;
    this.item06 = item06;
    this.item07 = item07;
    this.item08 = item08;
    this.item09 = item09;
    this.item10 = item10;
    this.item11 = item11;
    this.item12 = item12;
    this.ivItem01 = ivItem01;
    this.ivItem02 = ivItem02;
    this.ivItem03 = ivItem03;
    this.ivItem04 = ivItem04;
    this.lastNameField = lastNameField;
    this.lastname = lastname;
    this.next = next;
    this.nexttext = nexttext;
    this.progressBar14 = progressBar14;
    this.slidingLayout = slidingLayout;
    this.textView70 = textView70;
    this.top = top;
    this.tvItem01 = tvItem01;
    this.tvItem02 = tvItem02;
    this.tvItem03 = tvItem03;
    this.tvItem04 = tvItem04;
    this.tvItem05 = tvItem05;
    this.tvItem06 = tvItem06;
    this.tvItem07 = tvItem07;
    this.tvItem08 = tvItem08;
    this.tvItem09 = tvItem09;
    this.tvItem10 = tvItem10;
    this.tvItem11 = tvItem11;
    this.tvRelation = tvRelation;
  }

  /**
   * Returns the root stored at construction, which is the view that bind received, not a new
   * lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With a null parent, LayoutInflater cannot resolve
   * the root's layout parameters against a container, so callers that need those should use the
   * three-argument overload with a parent.
   */
  @NonNull
  public static SignupActivityFourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static SignupActivityFourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned view is the layout's own root rather
    // than the parent; the parent, when given, still supplies layout parameters for that root.
    // Attaching is then done separately below.
    View root = inflater.inflate(R.layout.signup_activity_four, parent, false);
    if (attachToParent) {
      // Adding the view here, after inflating, keeps root pointing at the inflated RelativeLayout
      // that bind needs, which would not hold if the inflater attached it and returned the parent.
      parent.addView(root);
    }
    // bind performs all the lookups, so a view missing from the inflated layout surfaces here as a
    // NullPointerException.
    return bind(root);
  }

  @NonNull
  public static SignupActivityFourBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID for the error message.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code after it; only
    // the return at the end of the block leaves the method normally.
    missingId: {
      id = R.id.btnRelation;
      // findChildViewById returns null when no view with this ID is found, and the null check
      // below turns that into a jump out of the block.
      Button btnRelation = ViewBindings.findChildViewById(rootView, id);
      if (btnRelation == null) {
        break missingId;
      }

      id = R.id.condition;
      LinearLayout condition = ViewBindings.findChildViewById(rootView, id);
      if (condition == null) {
        break missingId;
      }

      // Example: if the layout lacks conditionSwitch, id is set to R.id.conditionSwitch, the
      // lookup returns null, the break skips every later lookup, and the message ends in
      // id/conditionSwitch. If two views are missing, only the one earlier in this sequence is
      // reported.
      id = R.id.conditionSwitch;
      Switch conditionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (conditionSwitch == null) {
        break missingId;
      }

      id = R.id.conditionText;
      TextView conditionText = ViewBindings.findChildViewById(rootView, id);
      if (conditionText == null) {
        break missingId;
      }

      id = R.id.firstNameField;
      EditText firstNameField = ViewBindings.findChildViewById(rootView, id);
      if (firstNameField == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextView firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.fond;
      ImageView fond = ViewBindings.findChildViewById(rootView, id);
      if (fond == null) {
        break missingId;
      }

      id = R.id.item01;
      RelativeLayout item01 = ViewBindings.findChildViewById(rootView, id);
      if (item01 == null) {
        break missingId;
      }

      id = R.id.item02;
      RelativeLayout item02 = ViewBindings.findChildViewById(rootView, id);
      if (item02 == null) {
        break missingId;
      }

      id = R.id.item03;
      RelativeLayout item03 = ViewBindings.findChildViewById(rootView, id);
      if (item03 == null) {
        break missingId;
      }

      id = R.id.item04;
      RelativeLayout item04 = ViewBindings.findChildViewById(rootView, id);
      if (item04 == null) {
        break missingId;
      }

      id = R.id.item05;
      RelativeLayout item05 = ViewBindings.findChildViewById(rootView, id);
      if (item05 == null) {
        break missingId;
      }

      id = R.id.item06;
      RelativeLayout item06 = ViewBindings.findChildViewById(rootView, id);
      if (item06 == null) {
        break missingId;
      }

      id = R.id.item07;
      RelativeLayout item07 = ViewBindings.findChildViewById(rootView, id);
      if (item07 == null) {
        break missingId;
      }

      id = R.id.item08;
      RelativeLayout item08 = ViewBindings.findChildViewById(rootView, id);
      if (item08 == null) {
        break missingId;
      }

      id = R.id.item09;
      RelativeLayout item09 = ViewBindings.findChildViewById(rootView, id);
      if (item09 == null) {
        break missingId;
      }

      id = R.id.item10;
      RelativeLayout item10 = ViewBindings.findChildViewById(rootView, id);
      if (item10 == null) {
        break missingId;
      }

      id = R.id.item11;
      RelativeLayout item11 = ViewBindings.findChildViewById(rootView, id);
      if (item11 == null) {
        break missingId;
      }

      id = R.id.item12;
      RelativeLayout item12 = ViewBindings.findChildViewById(rootView, id);
      if (item12 == null) {
        break missingId;
      }

      id = R.id.ivItem01;
      ImageView ivItem01 = ViewBindings.findChildViewById(rootView, id);
      if (ivItem01 == null) {
        break missingId;
      }

      id = R.id.ivItem02;
      ImageView ivItem02 = ViewBindings.findChildViewById(rootView, id);
      if (ivItem02 == null) {
        break missingId;
      }

      id = R.id.ivItem03;
      ImageView ivItem03 = ViewBindings.findChildViewById(rootView, id);
      if (ivItem03 == null) {
        break missingId;
      }

      id = R.id.ivItem04;
      ImageView ivItem04 = ViewBindings.findChildViewById(rootView, id);
      if (ivItem04 == null) {
        break missingId;
      }

      id = R.id.lastNameField;
      EditText lastNameField = ViewBindings.findChildViewById(rootView, id);
      if (lastNameField == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextView lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.next;
      RelativeLayout next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.nexttext;
      TextView nexttext = ViewBindings.findChildViewById(rootView, id);
      if (nexttext == null) {
        break missingId;
      }

      id = R.id.progressBar14;
      ProgressBar progressBar14 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar14 == null) {
        break missingId;
      }

      // The field slidingLayout is filled from the ID sliding_layout; a rename in the layout must
      // update this reference.
      id = R.id.sliding_layout;
      SlidingUpPanelLayout slidingLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingLayout == null) {
        break missingId;
      }

      id = R.id.textView70;
      TextView textView70 = ViewBindings.findChildViewById(rootView, id);
      if (textView70 == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.tvItem01;
      TextView tvItem01 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem01 == null) {
        break missingId;
      }

      id = R.id.tvItem02;
      TextView tvItem02 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem02 == null) {
        break missingId;
      }

      id = R.id.tvItem03;
      TextView tvItem03 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem03 == null) {
        break missingId;
      }

      id = R.id.tvItem04;
      TextView tvItem04 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem04 == null) {
        break missingId;
      }

      id = R.id.tvItem05;
      TextView tvItem05 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem05 == null) {
        break missingId;
      }

      id = R.id.tvItem06;
      TextView tvItem06 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem06 == null) {
        break missingId;
      }

      id = R.id.tvItem07;
      TextView tvItem07 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem07 == null) {
        break missingId;
      }

      id = R.id.tvItem08;
      TextView tvItem08 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem08 == null) {
        break missingId;
      }

      id = R.id.tvItem09;
      TextView tvItem09 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem09 == null) {
        break missingId;
      }

      id = R.id.tvItem10;
      TextView tvItem10 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem10 == null) {
        break missingId;
      }

      id = R.id.tvItem11;
      TextView tvItem11 = ViewBindings.findChildViewById(rootView, id);
      if (tvItem11 == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 43 views were found.
      id = R.id.tvRelation;
      EditText tvRelation = ViewBindings.findChildViewById(rootView, id);
      if (tvRelation == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after every lookup succeeded, so a root of another
      // type throws ClassCastException here rather than the missing-view error. Arguments must
      // stay in the constructor's parameter order, since many share a type and a swap would still
      // compile.
      return new SignupActivityFourBinding((RelativeLayout) rootView, btnRelation, condition,
          conditionSwitch, conditionText, firstNameField, firstname, fond, item01, item02, item03,
          item04, item05, item06, item07, item08, item09, item10, item11, item12, ivItem01,
          ivItem02, ivItem03, ivItem04, lastNameField, lastname, next, nexttext, progressBar14,
          slidingLayout, textView70, top, tvItem01, tvItem02, tvItem03, tvItem04, tvItem05,
          tvItem06, tvItem07, tvItem08, tvItem09, tvItem10, tvItem11, tvRelation);
    }
    // Reached only through a break, when id holds the ID of the first view not found;
    // getResourceName gives its full name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than returning null, so callers of bind and inflate
    // never receive a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
