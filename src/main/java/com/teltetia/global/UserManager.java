package com.teltetia.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.ui.activity.kotlintransition.login.LoginActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the account of the logged-in user; saveAccount() keeps it in the preferences "account",
 * so that the next start finds it.
 */
public class UserManager {
    private static final String ACCOUNT_KEY = "account";
    private final SharedPreferences preferences;
    private Account currentAccount;

    public UserManager(Context context) {
        preferences = context.getSharedPreferences(ACCOUNT_KEY, Context.MODE_PRIVATE);
        String saved = preferences.getString(ACCOUNT_KEY, null);
        // Read once here; later changes in memory reach storage only through saveAccount().
        if (saved != null) currentAccount = new Gson().fromJson(saved, Account.class);
    }

    public static UserManager getInstance() {
        return Global.getInstance().userManager;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Changes memory only; call saveAccount() to keep it.
     */
    public void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    /** Saves the current account, or forgets the saved one when there is none. */
    public void saveAccount() {
        if (currentAccount == null) {
            preferences.edit().remove(ACCOUNT_KEY).apply();
        } else {
            preferences.edit().putString(ACCOUNT_KEY, new Gson().toJson(currentAccount)).apply();
        }
    }

    /** The child a guardian is looking at. */
    public Child getCurrentChildInstance(Context context) {
        // Requires a logged-in account whose current child position is within its children, else
        // it throws.
        User user = currentAccount.getUser();
        return user.getChildren().get(user.getCurrentChildPos());
    }

    /** The id of the school chosen in the school list (saved by position), else the user's school. */
    public int getCurrentSchoolId(Context context) {
        User user = currentAccount.getUser();
        // File and key are the same, e.g. user 42 gives "school42"; with nothing saved the
        // position is 0, the first school.
        String key = "school" + user.getId();
        int position = context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(key, 0);
        // No list, or a saved position past its end, falls back to the user's own school.
        if (user.getSchools() != null && position < user.getSchools().size()) {
            return user.getSchools().get(position).getId();
        }
        return user.getSchoolId();
    }

    /** Ends the session on the server, forgets the account and cookies, and opens the login screen. */
    public void logout(Context context) {
        // The jar is cleared only when the call ends, either way, so the logout request still
        // carries the session cookie.
        Global.getInstance().getRestClient().newLogout().enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Global.cookieJarTeltetia.clear();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Global.cookieJarTeltetia.clear();
            }
        });
        // The account is forgotten at once, without waiting for the server.
        setCurrentAccount(null);
        saveAccount();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TASK empties the back stack so back
        // cannot reach logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
