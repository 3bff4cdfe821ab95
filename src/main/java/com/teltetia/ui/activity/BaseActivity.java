package com.teltetia.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.teltetia.global.Global;
import com.teltetia.global.UserManager;
import com.teltetia.service.Client.RestClient;

/**
 * Base of the app's screens: gives them the application, its user manager and REST client.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set at construction, after the application's onCreate; restClient is copied once, so an open
     * screen does not see a later reInitAllClient.
     */
    protected Global global = Global.getInstance();
    protected UserManager userManager = global.userManager;
    protected RestClient restClient = global.getRestClient();
    protected Context context = this;

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding needs the focused view's window token; with no focus, nothing is done.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** A dialog with the given title, for telling the user how something went. */
    public AlertDialog.Builder noticeDialogBuilder(int title) {
        return new AlertDialog.Builder(this).setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back; true marks it handled.
        onBackPressed();
        return true;
    }
}
