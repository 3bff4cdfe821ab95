/*
 * First sign-up screen: it takes the code the user types, rejects an empty one at once, and
 * otherwise asks the server whether the code exists. A known code is kept in a static field and
 * the next screen replaces this one in the activity's frame. The host activity supplies the error
 * display, the focus handling and the header animation.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.os.Bundle;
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
 * Sign-up step one: the child's code from the school. A known code leads to the e-mail step, or,
 * when adding a child to the logged-in account, straight to the profile step.
 */
public class SignUpFragmentCode extends Fragment {
    public static String code;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.signup_activity_one, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The host activity must implement SignUpInterface, or this cast throws.
        SignUpInterface host = (SignUpInterface) getActivity();
        host.AnimateHeader(rootView.findViewById(R.id.textView70), rootView.findViewById(R.id.fond));
        EditText codeField = rootView.findViewById(R.id.codeField);
        ProgressBar progress = rootView.findViewById(R.id.progressBar);
        host.GetFocus(codeField);
        rootView.findViewById(R.id.next).setOnClickListener(v -> {
            String typed = codeField.getText().toString().trim();
            // The input is trimmed, so a code of only spaces counts as empty and is rejected
            // without a server call.
            if (typed.isEmpty()) {
                host.HandleErreur(getString(R.string.inscription_code_err));
                return;
            }
            host.hideKeyboard();
            SignUpAccessor.checkCode(typed, new StepCallback(this, progress, body -> {
                // The reply body's boolean "exists" decides the outcome: false shows the same
                // error as empty input and leaves the user on this screen.
                if (!body.get("exists").getAsBoolean()) {
                    host.HandleErreur(getString(R.string.inscription_code_err));
                    return;
                }
                // The code is static so later steps can read it; it is set only once the server
                // has confirmed it.
                code = typed;
                boolean adding = NewSignUpActivity.Adding;
                // The back stack entry is named ONE, so Back from the next step returns here; the
                // new screen is tagged FOUR when adding, else TWO.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.frame, adding ? new SignUpFragmentProfil() : new SignUpFragmentEmail(),
                                adding ? NewSignUpActivity.FOUR : NewSignUpActivity.TWO)
                        .addToBackStack(NewSignUpActivity.ONE).commit();
            }));
        });
    }
}
