package com.teltetia.ui.activity.fragment.signUp;

import androidx.fragment.app.Fragment;

/**
 * Sign-up step: e-mail and password. (Work in progress: the sign-up issue completes this step.)
 */
public class SignUpFragmentEmail extends Fragment {
    public static String email;
}
