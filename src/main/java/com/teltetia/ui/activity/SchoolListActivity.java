/*
 * Lists the current user's schools and marks the one held in MainActivity.Companion's selected
 * school. Picking a row makes it the selected school and saves its row index in per-user
 * preferences. It then chains two API calls: getBrand stores the brand on the current account, and
 * fetchActivatedFeatures stores the modules and saves the account. After that it clears the task
 * and opens the main activity on the news section. binding() runs in onCreate and again in
 * onResume, rebuilding the adapter from the latest user each time.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.teltetia.R;
import com.teltetia.data.model.User;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.kotlintransition.MainActivity;
import com.teltetia.ui.activity.kotlintransition.cgu.School;
import com.teltetia.ui.activity.kotlintransition.model.Brand;
import com.teltetia.ui.activity.kotlintransition.modules.ModulesAndFeatures;
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedFragment;
import com.teltetia.ui.adapter.SchoolCellAdapter;
import com.teltetia.util.UtilRedirectNewsfeed;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolListActivity extends BaseActivity {

    ListView schools;
    SchoolCellAdapter schoolCellAdapter;
    User currentUser;
    ProgressBar progressBar;

    @Override
    protected void onResume() {
        super.onResume();
        // The user is read again on every resume so the rebuilt adapter reflects any changes to
        // the account.
        currentUser = Global.getInstance().userManager.getCurrentAccount().getUser();

        binding();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);

        currentUser = Global.getInstance().userManager.getCurrentAccount().getUser();

        binding();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from the selected school when the screen is created, so
        // getSelectedSchool() must not be null here.
        getSupportActionBar().setTitle(MainActivity.Companion.getSelectedSchool().getName());

        // It is fine to assign this after binding() because only the click handlers use it, and
        // they run later.
        progressBar = findViewById(R.id.progressBar);

    }

    public void binding() {

        // Creates a new adapter on each call and marks the selected school again.
        schools = findViewById(R.id.schoolList);
        schoolCellAdapter = new SchoolCellAdapter(this, Global.getInstance().userManager.getCurrentAccount().getUser().getSchools());
        schoolCellAdapter.setSelectedSchool(MainActivity.Companion.getSelectedSchool());
        schools.setAdapter(schoolCellAdapter);

        schools.setOnItemClickListener((parent, view, i, l) -> {
            schoolCellAdapter.setSelectedSchool(schoolCellAdapter.getItem(i));
            School schoolSelected = schoolCellAdapter.getItem(i);
            MainActivity.Companion.setSelectedSchool(schoolSelected);
            // Saves the row index, not the school id, under a file and key both named "school"
            // plus the user id. For example, user 7 picking the third row stores 2 under
            // "school7", so the value only holds while the list order stays the same.
            getSharedPreferences("school" + currentUser.getId(), MODE_PRIVATE)
                    .edit()
                    .putInt("school" + currentUser.getId(), i)
                    .apply();
            schoolCellAdapter.notifyDataSetChanged();

            Log.e("COORDO Choose school ID", schoolSelected.getId() + "");

            getBrand(schoolSelected.getId());
        });
    }

    public void getBrand(Integer schoolID) {
        progressBar.setVisibility(View.VISIBLE);

        Global.getInstance().getApiClient().getBrand(schoolID).enqueue(new Callback<Brand>() {
            @Override
            public void onResponse(Call<Brand> call, Response<Brand> response) {
                // The body is stored even for an unsuccessful response, which can make brand null,
                // and the modules fetch still runs.
                Global.getInstance().userManager.getCurrentAccount().brand = response.body();

                // Modules are requested only after the brand response, so the progress bar stays
                // visible across both calls.
                fetchActivatedFeatures(schoolID);
            }

            @Override
            public void onFailure(Call<Brand> call, Throwable t) {
                Log.e("FAILURE BRAND", "FAILURE BRAND");
                // A network failure ends the chain here, with no modules request and no
                // navigation.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void fetchActivatedFeatures(Integer schoolID) {
        Global.getInstance().getApiClient().getModules(schoolID).enqueue(new Callback<ModulesAndFeatures>() {
            @Override
            public void onResponse(Call<ModulesAndFeatures> call, Response<ModulesAndFeatures> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Global.getInstance().userManager.getCurrentAccount().modules = response.body();
                    Global.getInstance().userManager.saveAccount();
                    // finishAffinity closes this activity and those below it in the task before
                    // the main activity opens, so Back does not return to this list; the news feed
                    // letters count is also reset to 0.
                    finishAffinity();
                    NewsFeedFragment.Companion.setLetters(0);
                    UtilRedirectNewsfeed.goToMainActivity(SchoolListActivity.this, MainActivity.MenuSection.NEWS);
                } else {
                    // On an unsuccessful response nothing is saved and the user stays on this list
                    // with the progress bar hidden.
                    Log.e("ELSE FAILURE MODULE", "ELSE FAILURE MODULE");
                }
            }

            @Override
            public void onFailure(Call<ModulesAndFeatures> call, Throwable t) {

                progressBar.setVisibility(View.GONE);
                Log.e("FAILURE MODULE", "FAILURE MODULE");

            }
        });
    }


}
