/*
 * Collects the profile step of sign-up: first and last name, a relationship picked from a
 * sliding-up list, and a switch for the referent flag, then moves on to SignUpFragmentRelatives.
 * onViewCreated binds the views, prefills the names from the current account when
 * NewSignUpActivity.Adding is set, relabels the list for the Familizz build, and wires the rows,
 * the switch and the buttons. The picked row id, the names and the switch state are kept in static
 * fields, so they stay reachable from the class after this fragment is replaced. Next runs
 * checkForm, and only if it passes does createAccount read the name fields and swap in the next
 * fragment.
 */
package com.teltetia.ui.activity.fragment.signUp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teltetia.R;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.NewSignUpActivity;
import com.teltetia.util.SignUpInterface;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class SignUpFragmentProfil extends Fragment {


    /**
     * Mirrors conditionSwitch through its change listener. It is static, so onViewCreated resets
     * it to false each time the view is built rather than carrying over an earlier run.
     */
    public static boolean referent = false;
    /**
     * The static names are written in two places: from the account's user when adding, and from
     * the edit fields in createAccount. createAccount runs last, so its values win.
     */
    public static String firstname;
    public static String lastname;
    /**
     * Holds the id set by the last tapped row, and rows do not map in order: item01 sets 1, item02
     * sets 0, item03 sets 7, item04 sets 8, item05 to item09 set 2 to 6, item10 sets 9 and item11
     * sets 10. Unlike referent it is not reset in onViewCreated, so it keeps an earlier pick until
     * a row is tapped.
     */
    public static int positionID;
    String[] relationArray;
    /**
     * tvItemNN is the visible label of row itemNN, and a row's click copies that label into
     * tvRelation. item12 has no matching label.
     */
    TextView tvItem01, tvItem02, tvItem03, tvItem04, tvItem05, tvItem06, tvItem07, tvItem08, tvItem09, tvItem10, tvItem11;
    RelativeLayout item01, item02, item03, item04, item05, item06, item07, item08, item09, item10, item11, item12;

    EditText tvRelation;
    //sliding panel
    SlidingUpPanelLayout layout;
    EditText firstNameField;
    EditText lastNameField;
    /**
     * Read-only name labels, shown in place of the edit fields when adding to an existing account.
     */
    TextView firstnameTextView, lastnameTextView;
    LinearLayout condition;
    Switch conditionSwitch;

    ProgressBar progress;
    TextView conditionText;

    public SignUpFragmentProfil() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups and listeners are set in onViewCreated, once
        // the view exists.
        return inflater.inflate(
                R.layout.signup_activity_four, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        TextView text = rootView.findViewById(R.id.textView70);
        ImageView background = rootView.findViewById(R.id.fond);
        progress = rootView.findViewById(R.id.progressBar14);

        referent = false;


        RelativeLayout next = rootView.findViewById(R.id.next);
        Button buttonrelation = rootView.findViewById(R.id.btnRelation);

        tvItem01 = rootView.findViewById(R.id.tvItem01);
        tvItem02 = rootView.findViewById(R.id.tvItem02);
        tvItem03 = rootView.findViewById(R.id.tvItem03);
        tvItem04 = rootView.findViewById(R.id.tvItem04);
        tvItem05 = rootView.findViewById(R.id.tvItem05);
        tvItem06 = rootView.findViewById(R.id.tvItem06);
        tvItem07 = rootView.findViewById(R.id.tvItem07);
        tvItem08 = rootView.findViewById(R.id.tvItem08);
        tvItem09 = rootView.findViewById(R.id.tvItem09);
        tvItem10 = rootView.findViewById(R.id.tvItem10);
        tvItem11 = rootView.findViewById(R.id.tvItem11);

        item01 = rootView.findViewById(R.id.item01);
        item02 = rootView.findViewById(R.id.item02);
        item03 = rootView.findViewById(R.id.item03);
        item04 = rootView.findViewById(R.id.item04);
        item05 = rootView.findViewById(R.id.item05);
        item06 = rootView.findViewById(R.id.item06);
        item07 = rootView.findViewById(R.id.item07);
        item08 = rootView.findViewById(R.id.item08);
        item09 = rootView.findViewById(R.id.item09);
        item10 = rootView.findViewById(R.id.item10);
        item11 = rootView.findViewById(R.id.item11);
        item12 = rootView.findViewById(R.id.item12);


        firstnameTextView = rootView.findViewById(R.id.firstname);
        lastnameTextView = rootView.findViewById(R.id.lastname);

        condition = rootView.findViewById(R.id.condition);
        conditionSwitch = rootView.findViewById(R.id.conditionSwitch);
        conditionText = rootView.findViewById(R.id.conditionText);

        layout = rootView.findViewById(R.id.sliding_layout);
        firstNameField = rootView.findViewById(R.id.firstNameField);
        lastNameField = rootView.findViewById(R.id.lastNameField);
        tvRelation = rootView.findViewById(R.id.tvRelation);
        tvRelation.setKeyListener(null); // filled by picking a row only, so its text matches positionID

        firstNameField.setFocusableInTouchMode(true);
        firstNameField.requestFocus();

        relationArray = getActivity().getResources().getStringArray(R.array.relationship);

        // Sets the default referent caption, which the Familizz build then replaces with its own
        // wording.
        conditionText.setText(getContext().getResources().getString(R.string.referent));
        if (Global.getInstance().isFamilizzApp()) {
            conditionText.setText(getContext().getResources().getString(R.string.referent_familizz));
        }

        // When adding, the names come from the logged-in account and are shown as labels. They are
        // also written into the hidden edit fields because checkForm and createAccount read only
        // those fields; without that, the two-character checks would fail. If there is no user,
        // neither branch changes visibility and the layout defaults stay.
        if (NewSignUpActivity.Adding) {
            User user = Global.getInstance().userManager.getCurrentAccount().getUser();
            if (user != null) {
                firstnameTextView.setVisibility(View.VISIBLE);
                lastnameTextView.setVisibility(View.VISIBLE);
                firstNameField.setVisibility(View.GONE);
                lastNameField.setVisibility(View.GONE);

                // Also primes SignUpFragmentEmail.email from the same account.
                SignUpFragmentEmail.email = Global.getInstance().userManager.getCurrentAccount().getEmail();
                firstname = user.getFirstname();
                lastname = user.getLastname();
                firstnameTextView.setText(firstname);
                lastnameTextView.setText(lastname);
                firstNameField.setText(firstname);
                lastNameField.setText(lastname);

            }
        } else {
            firstnameTextView.setVisibility(View.GONE);
            lastnameTextView.setVisibility(View.GONE);
            firstNameField.setVisibility(View.VISIBLE);
            lastNameField.setVisibility(View.VISIBLE);
        }

        // Only the Familizz build relabels the rows and shows items 10 to 12; other builds keep
        // the layout's own labels.
        if (Global.getInstance().isFamilizzApp()) {
            setUpRelationList();
        }

        // Each row collapses the panel, copies its label into tvRelation and sets positionID. The
        // label and the id are separate, so relabeling in setUpRelationList does not change the id
        // a row sets.
        item01.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem01.getText().toString());
            positionID = 1;
        });

        item02.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem02.getText().toString());
            positionID = 0;
        });

        item03.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem03.getText().toString());
            positionID = 7;
        });

        item04.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem04.getText().toString());
            positionID = 8;
        });

        item05.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem05.getText().toString());
            positionID = 2;
        });

        item06.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem06.getText().toString());
            positionID = 3;
        });

        item07.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem07.getText().toString());
            positionID = 4;
        });

        item08.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem08.getText().toString());
            positionID = 5;
        });

        item09.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem09.getText().toString());
            positionID = 6;

        });

        item10.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem10.getText().toString());
            positionID = 9;
        });

        item11.setOnClickListener(view -> {
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            tvRelation.setText(tvItem11.getText().toString());
            positionID = 10;
        });

        // Tapping the whole row flips the switch, which fires the listener below, so tapping the
        // row or the switch updates referent the same way.
        condition.setOnClickListener(v -> {
            conditionSwitch.setChecked(!conditionSwitch.isChecked());
        });

        // The only writer of referent after the reset. It also gives the row a green border while
        // the switch is checked and restores the plain border when unchecked.
        conditionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            referent = isChecked;

            if (isChecked) {
                condition.setBackground(getContext().getResources().getDrawable(R.drawable.border_rounded_green));
            } else {
                condition.setBackground(getContext().getResources().getDrawable(R.drawable.border_rounded));
            }
        });


        // Only EXPANDED collapses the panel; any other state, such as collapsed or anchored,
        // expands it.
        buttonrelation.setOnClickListener(view -> {
            if (layout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            } else {
                layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        ((SignUpInterface) getActivity()).AnimateHeader(text, background);
        // createAccount runs only if validation passes. On failure, checkForm has already reported
        // one message and nothing is stored.
        next.setOnClickListener(v -> {
            if (checkForm()) {
                createAccount();
            }
        });
    }

    /**
     * Rewrites the labels and makes item10, item11 and item12 visible. tvItem04 keeps its layout
     * text.
     */
    private void setUpRelationList() {
        tvItem01.setText(getContext().getString(R.string.son2));
        tvItem02.setText(getContext().getString(R.string.daughter2));
        tvItem05.setText(getContext().getString(R.string.stepson));
        tvItem06.setText(getContext().getString(R.string.stepmdaughter));
        tvItem07.setText(getContext().getString(R.string.grandson));
        tvItem08.setText(getContext().getString(R.string.granddaughter));
        tvItem09.setText(getContext().getString(R.string.ayi));
        tvItem03.setText(getContext().getString(R.string.tuteur));
        item11.setVisibility(View.VISIBLE);
        item10.setVisibility(View.VISIBLE);
        item12.setVisibility(View.VISIBLE);
        tvItem10.setText(getContext().getString(R.string.husband));
        tvItem11.setText(getContext().getString(R.string.wife));
    }

    /**
     * Takes the names from the edit fields, which hold the account names when adding. It then
     * replaces the fragment in R.id.frame with SignUpFragmentRelatives, tagged FIVE and pushed to
     * the back stack as FOUR, so Back returns here.
     */
    private void createAccount() {

        progress.setVisibility(View.VISIBLE);

        firstname = firstNameField.getText().toString();
        lastname = lastNameField.getText().toString();

        // A null code or one starting with "g" uses the plain commit and hides the spinner here.
        // Any other code uses commitAllowingStateLoss, which does not throw when the activity
        // state is already saved, and leaves the spinner shown.
        if (SignUpFragmentCode.code == null || SignUpFragmentCode.code.startsWith("g")) {
            progress.setVisibility(View.GONE);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, new SignUpFragmentRelatives(), NewSignUpActivity.FIVE).addToBackStack(NewSignUpActivity.FOUR).commit();

        } else {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, new SignUpFragmentRelatives(), NewSignUpActivity.FIVE).addToBackStack(NewSignUpActivity.FOUR).commitAllowingStateLoss();

        }
    }

    /**
     * Checks the fields in order and stops at the first failure, so the user sees one error per
     * tap. Each field needs at least two characters: "Al" passes, while "A" or an empty field
     * fails.
     */
    private boolean checkForm() {

        if (firstNameField.getText().toString().length() < 2) {
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err1));
            return false;
        }

        if (lastNameField.getText().toString().length() < 2) {
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err2));
            return false;
        }

        // tvRelation takes no typing (see onViewCreated), so its text is the label of a picked row.
        if (tvRelation.getText().toString().length() < 2) {
            ((SignUpInterface) getActivity()).HandleErreur(getContext().getResources().getString(R.string.inscription_profil_err3) + " " + getContext().getResources().getString(R.string.register_new_relation));
            return false;
        }

        return true;
    }
}
