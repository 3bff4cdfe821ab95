/*
 * Second sign-up screen: it checks the typed e-mail's format and the password's length on the
 * device, then asks the server whether the e-mail is taken. A free e-mail and its password are
 * kept in static fields for later steps, and the profile screen replaces this one. Every error
 * goes through the host activity's HandleErreur.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.util.SignUpInterface;

/**
 * Sign-up step two: the e-mail and password of the new account. An e-mail already in use stops
 * here; otherwise the profile step follows.
 */
public class SignUpFragmentEmail extends Fragment {
    public static String email;
    public static String password;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.signup_activity_two, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        SignUpInterface host = (SignUpInterface) getActivity();
        host.AnimateHeader(rootView.findViewById(R.id.textView70), rootView.findViewById(R.id.fond));
        EditText emailField = rootView.findViewById(R.id.emailField);
        EditText passwordField = rootView.findViewById(R.id.passwordField);
        ProgressBar progress = rootView.findViewById(R.id.progressBar);
        host.GetFocus(emailField);
        rootView.findViewById(R.id.next).setOnClickListener(v -> {
            String typedEmail = emailField.getText().toString().trim();
            // The password is not trimmed, so leading and trailing spaces count toward its length.
            String typedPassword = passwordField.getText().toString();
            // The e-mail is checked before the password, so only the first failure is shown.
            if (!Patterns.EMAIL_ADDRESS.matcher(typedEmail).matches()) {
                host.HandleErreur(getString(R.string.error_invalid_email));
                return;
            }
            // For example, a 5-character password is rejected here and a 6-character one passes.
            if (typedPassword.length() < 6) {
                host.HandleErreur(getString(R.string.error_invalid_password_login));
                return;
            }
            host.hideKeyboard();
            SignUpAccessor.checkEmail(typedEmail, new StepCallback(this, progress, body -> {
                // An "exists" value of true means the e-mail is already used: the error is shown
                // and nothing is stored.
                if (body.get("exists").getAsBoolean()) {
                    host.HandleErreur(getString(R.string.inscription_email_used));
                    return;
                }
                // Both values are static so later steps can read them; they are set only once the
                // server reports the e-mail as free.
                email = typedEmail;
                password = typedPassword;
                // The back stack entry is named TWO, so Back from the profile screen, tagged FOUR,
                // returns here.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.frame, new SignUpFragmentProfil(), NewSignUpActivity.FOUR)
                        .addToBackStack(NewSignUpActivity.TWO).commit();
            }));
        });
    }
}
