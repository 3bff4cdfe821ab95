package com.teltetia.ui.activity.fragment.signUp;

import androidx.fragment.app.Fragment;

/**
 * Sign-up step one: the child's code. (Work in progress: the sign-up issue completes this step.)
 */
public class SignUpFragmentCode extends Fragment {
    public static String code;
}
