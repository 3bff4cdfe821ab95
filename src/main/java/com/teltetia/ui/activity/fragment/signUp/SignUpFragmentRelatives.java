package com.teltetia.ui.activity.fragment.signUp;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.teltetia.data.model.Child;

/**
 * Sign-up step: the child's birthday. (Work in progress: the sign-up issue completes this step.)
 */
public class SignUpFragmentRelatives extends Fragment {
    public static Child correctedChild;
    public static String previousbirthday;

    public static void login(String childId, ProgressBar progress, Context context) {
    }
}
