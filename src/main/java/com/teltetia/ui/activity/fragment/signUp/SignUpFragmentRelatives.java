/*
 * Collects a child's first name, last name and birthday, checks the names, keeps the child in
 * static fields, then asks the server for similar children and opens the next step with the list
 * it gets. The static login runs off the main thread. It signs in with the email and password that
 * SignUpFragmentEmail holds, loads me-with-meta, makes the given child current and loads the
 * branding and features of the matching school. Back on the main thread it saves the account and
 * restarts the app, or shows an error toast when any step gives nothing.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.data.maper.AccountMapper;
import com.teltetia.data.model.Account;
import com.teltetia.data.model.Child;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.ui.activity.kotlintransition.LauncherActivity2;
import com.teltetia.ui.activity.kotlintransition.cgu.UserData;
import com.teltetia.ui.activity.kotlintransition.login.LoginRepository;
import com.teltetia.util.SignUpInterface;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Sign-up step five: the child's names and birthday. The server's children like this one are
 * offered next (SignUpFragmentRelativeFinded), whose choice creates the account or adds the child.
 */
public class SignUpFragmentRelatives extends Fragment {
    /** The child as the user named it; a child picked from the server's matches corrects its names. */
    public static Child correctedChild;
    /** The birthday the user entered, yyyy-MM-dd. */
    public static String previousbirthday;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.signup_activity_five, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The hosting activity must implement SignUpInterface, or this cast throws
        // ClassCastException.
        SignUpInterface host = (SignUpInterface) getActivity();
        host.AnimateHeader(rootView.findViewById(R.id.textView70), rootView.findViewById(R.id.fond));
        EditText firstNameField = rootView.findViewById(R.id.childFirstNameField);
        EditText lastNameField = rootView.findViewById(R.id.childLastNameField);
        DatePicker birthday = rootView.findViewById(R.id.birthdayPicker);
        ProgressBar progress = rootView.findViewById(R.id.progressBar);
        // Capping the picker at the present moment keeps the birthday from being in the future.
        birthday.setMaxDate(System.currentTimeMillis());
        rootView.findViewById(R.id.next).setOnClickListener(v -> {
            // Names are checked after trimming, so " A " becomes "A", length 1, and is refused.
            // The first name is checked first, so only one error shows at a time.
            if (firstNameField.getText().toString().trim().length() < 2) {
                host.HandleErreur(getString(R.string.inscription_profil_err1));
                return;
            }
            if (lastNameField.getText().toString().trim().length() < 2) {
                host.HandleErreur(getString(R.string.inscription_profil_err2));
                return;
            }
            host.hideKeyboard();
            // Each valid tap replaces the shared child, which later steps read.
            correctedChild = new Child();
            correctedChild.setFirstname(firstNameField.getText().toString().trim());
            correctedChild.setLastname(lastNameField.getText().toString().trim());
            // DatePicker months count from 0, hence the +1: year 2015, month index 2, day 5 gives
            // "2015-03-05". Locale.US keeps the digits ASCII.
            previousbirthday = String.format(Locale.US, "%04d-%02d-%02d",
                    birthday.getYear(), birthday.getMonth() + 1, birthday.getDayOfMonth());
            correctedChild.setBirthday(previousbirthday);
            // StepCallback shows the progress bar as it is built and runs this lambda only for a
            // successful, non-null body while the fragment is still added.
            SignUpAccessor.findSimilarChildren(new StepCallback(this, progress, body -> {
                SignUpFragmentRelativeFinded.childrens = new Gson().fromJson(body.get("children"),
                        new TypeToken<List<Child>>() {}.getType());
                // The step is added to the back stack under FIVE, so Back returns to this form.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.frame, new SignUpFragmentRelativeFinded(), NewSignUpActivity.SIX)
                        .addToBackStack(NewSignUpActivity.FIVE).commit();
            }));
        });
    }

    /**
     * Logs the new account in as the login screen does (session, then me-with-meta, brand and
     * features of the child's school), with the new child current, and restarts the app.
     */
    public static void login(String childId, ProgressBar progress, Context context) {
        // This is called on the main thread because it touches the view here; every later view
        // change goes through the main-looper post.
        progress.setVisibility(View.VISIBLE);
        // The credentials are read once, before the thread starts.
        String email = SignUpFragmentEmail.email;
        String password = SignUpFragmentEmail.password;
        new Thread(() -> {
            Account account = null;
            try {
                LoginRepository repository = new LoginRepository();
                // meWithMeta runs only when the login call succeeds; otherwise me stays null,
                // account stays null and the error toast follows.
                Response<UserData> me = repository.login(email, password).isSuccessful() ? repository.meWithMeta() : null;
                if (me != null && me.isSuccessful() && me.body() != null) {
                    account = AccountMapper.INSTANCE.meWithMetaToAccount(me.body());
                    User user = account.getUser();
                    // The loop sets currentChildPos to the index whose id matches childId. If
                    // nothing matches, the mapper's position stays; if several match, the last one
                    // wins.
                    for (int i = 0; i < user.getChildren().size(); i++) {
                        if (user.getChildren().get(i).getId().equals(childId)) user.setCurrentChildPos(i);
                    }
                    // A user with no children uses their own school, otherwise the current child's
                    // school. Children with schools 3 and 7, current position 1, give school 7.
                    int schoolId = user.getChildren().isEmpty() ? user.getSchoolId()
                            : user.getChildren().get(user.getCurrentChildPos()).getSchoolId();
                    // brand and modules take the response body as is, whatever the status code.
                    account.brand = repository.getBrand(schoolId).body();
                    account.modules = repository.getActivatedFeatures(schoolId).body();
                }
            } catch (Exception e) {
                // Any exception, such as a network error or a null child list, drops the partly
                // built account, so nothing is saved.
                account = null;
            }
            // The account is copied to a final local so the posted lambda can capture it.
            Account logged = account;
            new Handler(Looper.getMainLooper()).post(() -> {
                progress.setVisibility(View.GONE);
                if (logged == null) {
                    Toast.makeText(context, R.string.unexpected_error_format, Toast.LENGTH_LONG).show();
                    return;
                }
                Global.getInstance().userManager.setCurrentAccount(logged);
                Global.getInstance().userManager.saveAccount();
                context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                        .putString("EMAIL_ADDRESS", email).remove("PASSWORD").apply(); // as the login screen: no password kept
                // NEW_TASK with CLEAR_TASK starts the launcher in a fresh task, so Back cannot
                // return to sign-up. NEW_TASK also lets a non-activity context start it.
                context.startActivity(new Intent(context, LauncherActivity2.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            });
        }).start();
    }
}
