/*
 * Hosts a sign-up flow built from fragments in R.id.frame, starting with a SignUpFragmentCode
 * tagged ONE, and provides the SignUpInterface callbacks for the keyboard, focus, error display
 * and header animation. onCreate copies the "Adding" intent extra into a static flag that any
 * class can read. It also installs the toolbar as the platform action bar, with an up arrow and an
 * empty title. Back navigation checks the fragment tagged FOUR and the static code held by
 * SignUpFragmentCode before it lets the activity pop or close. The error and header helpers look
 * up their views on each call and play YoYo animations on them.
 */
package com.teltetia.ui.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.teltetia.R;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentCode;
import com.teltetia.ui.activity.fragment.signUp.SignUpFragmentProfil;
import com.teltetia.util.SignUpInterface;

public class NewSignUpActivity extends FragmentActivity implements
    NavigationView.OnNavigationItemSelectedListener, SignUpInterface {

    /**
     * Fragment tags for the sign-up steps; only ONE and FOUR are looked up in this class.
     */
    public static final String ONE = "ONE";
    public static final String TWO = "TWO";
    public static final String THREE = "THREE";
    public static final String FOUR = "FOUR";
    public static final String FIVE = "FIVE";
    public static final String SIX = "SIX";
    public static final String LOGIN = "LOGIN";
    FragmentManager fm;
    ImageView fond;
    /**
     * Static, so every instance shares it and each onCreate overwrites it; it is false when the
     * launching intent has no "Adding" extra.
     */
    public static boolean Adding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_fragment);

        Adding = getIntent().getBooleanExtra("Adding", false);

        FragmentTransaction ft;
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        // The first step opens under tag ONE, unless the steps come back restored (a rotation); the
        // later steps look fragments up by these tags, so the tag strings must stay in step with them.
        if (savedInstanceState == null) ft.replace(R.id.frame, new SignUpFragmentCode(), ONE);

        ft.commit();

        // setActionBar takes the platform toolbar widget, and the getActionBar calls below depend
        // on this call having installed it.
        setActionBar(findViewById(R.id.toolbar));


        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("");

    }

    @Override
    public void onBackPressed() {
        // The cast assumes that whatever is tagged FOUR is a SignUpFragmentProfil; a null result,
        // when that step was never added, falls through to normal back behaviour.
        SignUpFragmentProfil fragment = (SignUpFragmentProfil) getSupportFragmentManager()
            .findFragmentByTag(FOUR);

        // The password step cannot be left unless the code starts with "g"
        if (fragment != null && fragment.isVisible() && SignUpFragmentCode.code != null
            && !SignUpFragmentCode.code.toLowerCase().startsWith("g")) {
            Toast.makeText(this, getResources().getString(R.string.inscription_pwd_back),
                Toast.LENGTH_LONG).show();
        } else {
            // Reached when the step tagged FOUR is absent or hidden, when the code is null, or
            // when the code begins with g or G, since toLowerCase makes the test case-insensitive.
            super.onBackPressed();
        }
    }


    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // When no view has focus, a new unattached View is used so that hideSoftInputFromWindow
        // still has a view to read a window token from.
        View view = null;
        if (getCurrentFocus() != null) {
            view = getCurrentFocus();
        } else {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the item unmarked; selecting a navigation item changes nothing
        // here.
        return false;
    }

    @Override
    public void HandleErreur(String message) {
        // Both views are looked up on every call, and nothing is shown when the current layout has
        // no R.id.textView70.
        TextView messageTextView = findViewById(R.id.textView70);

        fond = findViewById(R.id.fond);
        if (messageTextView != null) {
            // Any failure while tinting the background red is swallowed, so the message and its
            // animations still run.
            try {
                fond.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.md_red_50)));
                fond.getBackground()
                    .setColorFilter(getResources().getColor(R.color.md_red_50),
                        PorterDuff.Mode.MULTIPLY);
            } catch (Throwable t) {

            }
            // repeat(0) plays each 800 ms bounce once, on the message and on its background at the
            // same time.
            YoYo.with(Techniques.Bounce).duration(800).repeat(0).playOn(messageTextView);
            YoYo.with(Techniques.Bounce).duration(800).repeat(0).playOn(fond);

            messageTextView.setText("🤔 " + message);
            fond.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void GetFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void AnimateHeader(TextView txtFirstLevel, ImageView imgFond) {
        try {

            // Same tinting as in HandleErreur, but blue; a failure here is only logged.
            imgFond.setBackgroundTintList(
                ColorStateList.valueOf(getResources().getColor(R.color.md_blue_50)));
            imgFond.getBackground()
                .setColorFilter(getResources().getColor(R.color.md_blue_50),
                    PorterDuff.Mode.MULTIPLY);
        } catch (Throwable t) {
            Log.e("Tint", "tint");
        }

        // The header views are made visible 100 ms later, after the tint; txtFirstLevel is not
        // null-checked, so it must not be null.
        new Handler().postDelayed(() -> {
            if (imgFond != null) {
                imgFond.setVisibility(View.VISIBLE);
            }

            // Both header views slide in from the left over 600 ms, once each.
            YoYo.with(Techniques.FadeInLeft).duration(600).repeat(0).playOn(imgFond);
            txtFirstLevel.setVisibility(View.VISIBLE);

            YoYo.with(Techniques.FadeInLeft).duration(600).repeat(0).playOn(txtFirstLevel);
        }, 100);
    }
}
