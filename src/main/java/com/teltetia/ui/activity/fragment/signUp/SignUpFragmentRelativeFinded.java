/*
 * Shows up to two children from the static childrens list as selectable cards and, on Next, links
 * the account to the chosen one through SignUpAccessor. The listeners on the two radio buttons
 * keep at most one of them checked, and both may be left unchecked. Any picked child is stored in
 * SignUpFragmentRelatives.correctedChild. In adding mode, addChild sends its birthday and
 * connectedUserCallback confirms and relaunches; otherwise createAccount calls
 * CreateGuardianFromCode and linkcallback passes the returned child id to
 * SignUpFragmentRelatives.login. Both callbacks hide the spinner and stop if the fragment is no
 * longer attached.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.accesor.SignUpAccessor;
import com.teltetia.data.model.Child;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.ui.activity.kotlintransition.LauncherActivity2;
import com.teltetia.ui.activity.kotlintransition.helper.AvatarHelper;
import com.teltetia.util.RoundedPicasso;
import com.teltetia.util.SignUpInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpFragmentRelativeFinded extends Fragment {
    public SignUpFragmentRelativeFinded() {

    }

    /**
     * Read when the cards are filled and when Next is tapped; nothing in this class assigns it.
     * Only indexes 0 and 1 are ever used.
     */
    public static List<Child> childrens;
    TextView textView;
    TextView hintTextView;
    ProgressBar progress;
    TypedArray colors;
    TextView name;
    TextView birthdate;
    RelativeLayout childLayout;
    RelativeLayout childLayout2;
    TextView school;
    ImageView child_avatar;
    TextView name2;
    TextView birthdate2;
    TextView school2;
    ImageView child_avatar2;

    RadioButton childbutton;
    RadioButton childbutton2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.signup_activity_six, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        textView = rootView.findViewById(R.id.textView70);
        hintTextView = rootView.findViewById(R.id.textview77);
        progress = rootView.findViewById(R.id.progressbar14);

        // TypedArray of avatar colors used by fillChildItem; recycled once the cards are filled.
        colors = getContext().getResources().obtainTypedArray(R.array.colorsArray);

        // The Familizz build gets family wording for the title and hint; all other builds use the
        // child wording.
        if (Global.getInstance().isFamilizzApp()) {
            textView.setText(getContext().getResources().getString(R.string.inscription_relative_finded_familly));
            hintTextView.setText(getContext().getResources().getString(R.string.inscription_relative_finded_hint_familly));

        } else {
            textView.setText(getContext().getResources().getString(R.string.inscription_relative_finded));
            hintTextView.setText(getContext().getResources().getString(R.string.inscription_relative_finded_hint));

        }


        childLayout = rootView.findViewById(R.id.child);
        name = rootView.findViewById(R.id.childname);
        school = rootView.findViewById(R.id.school);
        birthdate = rootView.findViewById(R.id.birth);
        child_avatar = rootView.findViewById(R.id.child_avatar);

        name2 = rootView.findViewById(R.id.childname2);
        school2 = rootView.findViewById(R.id.school2);
        birthdate2 = rootView.findViewById(R.id.birth2);
        child_avatar2 = rootView.findViewById(R.id.child_avatar2);

        RelativeLayout next = rootView.findViewById(R.id.next);
        ImageView background = rootView.findViewById(R.id.fond);
        ((SignUpInterface) getActivity()).AnimateHeader(textView, background);


        childbutton = rootView.findViewById(R.id.childbutton);
        // Tapping card 1 flips its button. The button's own change listener also clears button 2.
        childLayout.setOnClickListener(v -> {
            childbutton.setChecked(!childbutton.isChecked());
            if (childbutton.isChecked())
                childbutton2.setChecked(false);
        });
        childLayout2 = rootView.findViewById(R.id.child2);
        childbutton2 = rootView.findViewById(R.id.childbutton2);
        // Tapping card 2 only flips its button; the change listener on button 2 clears button 1.
        childLayout2.setOnClickListener(v -> {
            childbutton2.setChecked(!childbutton2.isChecked());

        });
        // These two listeners keep at most one button checked. Both may still be unchecked, which
        // Next treats as no pick.
        childbutton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                childbutton2.setChecked(false);
        });

        childbutton2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                childbutton.setChecked(false);
        });

        next.setOnClickListener(v -> {
            progress.setVisibility(View.VISIBLE);
            Child picked = null;
            // Button 1 is tested last, so it would win if both were checked. Reading index 1 needs
            // the list to hold at least two children.
            if (childbutton2.isChecked()) {
                picked = childrens.get(1);
            }
            if (childbutton.isChecked()) {
                picked = childrens.get(0);
            }

            // With a pick, correctedChild becomes that child, and in adding mode its code replaces
            // SignUpFragmentCode.code. Without a pick, correctedChild is not assigned here, so
            // addChild uses whatever it already holds and createAccount falls back to
            // previousbirthday.
            if (picked != null) {
                SignUpFragmentRelatives.correctedChild = picked;
                if (NewSignUpActivity.Adding) {
                    SignUpFragmentCode.code = picked.getCode();
                    addChild();
                } else createAccount(picked);
            } else {
                if (NewSignUpActivity.Adding) {
                    addChild();
                } else createAccount(null);
            }
        });
        // Must run before the recycle on the next line, because filling the cards reads colors.
        fillChildInfos();
        colors.recycle();

    }

    /**
     * Sends only correctedChild's birthday; connectedUserCallback handles the reply.
     */
    private void addChild() {

        progress.setVisibility(View.VISIBLE);
        SignUpAccessor.addChildToRegisterUser(SignUpFragmentRelatives.correctedChild.getBirthday(), connectedUserCallback);
    }

    /**
     * Copies the picked names onto correctedChild and sends the picked birthday. With no pick it
     * sends SignUpFragmentRelatives.previousbirthday instead. linkcallback handles the reply.
     */
    void createAccount(Child picked) {

        progress.setVisibility(View.VISIBLE);
        if (picked != null) {
            SignUpFragmentRelatives.correctedChild.setFirstname(picked.getFirstname());
            SignUpFragmentRelatives.correctedChild.setLastname(picked.getLastname());
            SignUpAccessor.CreateGuardianFromCode(picked.getBirthday(), linkcallback);
        }
        else
            SignUpAccessor.CreateGuardianFromCode(SignUpFragmentRelatives.previousbirthday, linkcallback);
    }

    Callback linkcallback = new Callback<JsonObject>() {

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // The spinner is hidden before the isAdded check, so it is cleared even when the
            // answer is then ignored.
            progress.setVisibility(View.GONE);
            if (!isAdded()) return; // the user left this step: no context to show the answer in
            if (response.isSuccessful()) {
                String childId = null;

                // A success with an empty body leaves childId null, and login is still called with
                // it.
                if (response.body() != null) {
                    childId = response.body().get("childId").getAsString();
                    Log.e("CHILD_ID", "CHILDID : " + childId);
                }

                SignUpFragmentRelatives.login(childId, progress, getContext());
            } else {
                // Status 400 gets a fixed message about a code already linked to this account; any
                // other failed status shows the generic network error.
                if (response.code() == 400)
                    Toast.makeText(getContext(), "Ce code correspond à un proche qui a déjà été ajouté à votre compte.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            progress.setVisibility(View.GONE);
            if (!isAdded()) return;
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();

        }

    };

    Callback connectedUserCallback = new Callback<JsonObject>() {

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            progress.setVisibility(View.GONE);
            if (!isAdded()) return; // the user left this step: no context to show the answer in

            // On success, the keyboard is hidden through a cast of the context, which needs
            // NewSignUpActivity as the host. A dialog then shows wording that follows the build,
            // and its OK button starts LauncherActivity2.
            if (response.isSuccessful()) {
                ((NewSignUpActivity) getContext()).hideKeyboard();
                String title, message;
                if (Global.getInstance().isFamilizzApp()) {
                    title = getString(R.string.resident_added);
                    message = getString(R.string.resident_added_success);
                } else {
                    title = getString(R.string.child_added);
                    message = getString(R.string.child_added_success);
                }
                new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            startActivity(new Intent(getContext(), LauncherActivity2.class));
                        })
                        .setIcon(R.drawable.check)
                        .show();

            } else {
                // Uses the same error mapping as linkcallback: 400 gets the fixed already-added
                // message, and anything else gets the network error.
                if (response.code() == 400)
                    Toast.makeText(getContext(), "Ce code correspond à un proche qui a déjà été ajouté à votre compte.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            // Failures with no HTTP response also show the network error, after the same
            // attachment check.
            progress.setVisibility(View.GONE);
            if (!isAdded()) return;

            Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_network), Toast.LENGTH_LONG).show();
        }

    };


    /**
     * Fills one card. The default avatar is built from the names and the colors array, so this
     * must run before colors is recycled. Concatenating with "" turns a null name into the text
     * "null". Picasso rounds the image and shows a placeholder until it loads.
     */
    private void fillChildItem(Child children, ImageView avatar, TextView birthday, TextView name, TextView school) {
        String defaultAvatar = new AvatarHelper().getAvatarDefault(0, children.getFirstname() + "", children.getLastname() + "", colors);
        Picasso.get().load(defaultAvatar).transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(avatar);

        // A birthday longer than two characters is split on dashes. Exactly three parts are
        // reordered, so "2015-03-07" becomes " 07-03-2015" with a leading space. Other shapes are
        // shown as stored, and null or shorter values leave the label untouched.
        if (children.getBirthday() != null && children.getBirthday().length() > 2) {
            String[] birthdayArray = children.getBirthday().split("-");

            if (birthdayArray.length == 3) {
                String year = birthdayArray[0];
                String month = birthdayArray[1];
                String day = birthdayArray[2];
                birthday.setText(" " + day + "-" + month + "-" + year);

            } else {
                birthday.setText(children.getBirthday());
            }
        }

        name.setText(children.getFullName());
        school.setText(children.getSectionName());
    }

    /**
     * Shows and fills card 1 for index 0 and card 2 for index 1, then breaks, so any further
     * children are ignored. A null or empty list shows no card.
     */
    private void fillChildInfos() {
        if (childrens != null) {
            for (int i = 0; i < childrens.size(); i++) {
                if (i == 0) {
                    childLayout.setVisibility(View.VISIBLE);
                    fillChildItem(childrens.get(0), child_avatar, birthdate, name, school);
                }

                if (i == 1) {
                    childLayout2.setVisibility(View.VISIBLE);
                    fillChildItem(childrens.get(1), child_avatar2, birthdate2, name2, school2);
                    break;
                }
            }
        }
    }
}
