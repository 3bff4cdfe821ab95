package com.teltetia.util;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * What the steps of the sign-up ask of the screen that hosts them.
 */
public interface SignUpInterface {
    void hideKeyboard();

    void HandleErreur(String message);

    void GetFocus(EditText editText);

    void AnimateHeader(TextView txtFirstLevel, ImageView imgFond);
}
