package com.teltetia.ui.activity.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;

/**
 * Base of the sections of the main screen: gives them the application and the current user.
 */
public class BaseFragment extends Fragment {
    protected Global global = Global.getInstance();
    protected User currentUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = global.userManager.getCurrentAccount();
        // Read once; null when no one is logged in, and not updated by a later login or logout
        // while this instance lives.
        currentUser = account == null ? null : account.getUser();
    }

    /** Called when the section is shown: it may set up the main screen's floating button. */
    public void animateFAB(FloatingActionButton floatingActionButton) {
    }
}
