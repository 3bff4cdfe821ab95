/*
 * Asks the user to rate the app with five stars. Stars one to four record that the app was rated,
 * highlight stars, show a thank-you toast and close the screen. Star five records the rating and
 * opens the store page for this package, leaving the screen open beneath it. rated() keeps two
 * records: a timestamp in the "ratedate" preferences under the key from
 * RateApplication.Companion.getRated(), and the app_rated flag in "first_pref". sendEmail closes
 * the screen and opens a mail chooser whose recipient depends on Global's isFamilizzApp flag.
 */
package com.teltetia.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetia.R;
import com.teltetia.global.Global;
import com.teltetia.util.RateApplication;

import java.util.Date;

public class RateApplicationActivity extends BaseActivity {
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;

    TextView rate_teltetia;
    TextView love_teltetia;

    /**
     * A labelRes of 0 means the label was set as a literal string, so nonLocalizedLabel is used;
     * otherwise the string resource is resolved for the current locale.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_application);

        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);

        rate_teltetia = findViewById(R.id.rate_teltetia);
        love_teltetia = findViewById(R.id.love_teltetia);

        // The app name is appended to the layout text, and love_teltetia also gets a trailing
        // question mark.
        rate_teltetia.setText(rate_teltetia.getText() + " " + getApplicationName(this));
        love_teltetia.setText(love_teltetia.getText() + " " + getApplicationName(this) + "?");

        // Stars one and two fill only the tapped star, while stars three to five fill every star
        // from star1 up to the tapped one.
        star1.setOnClickListener(v -> {
            rated();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            Toast.makeText(RateApplicationActivity.this, "Merci !", Toast.LENGTH_LONG).show();
            finish();
        });

        star2.setOnClickListener(v -> {
            rated();
            star2.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            Toast.makeText(RateApplicationActivity.this, "Merci !", Toast.LENGTH_LONG).show();
            finish();
        });

        star3.setOnClickListener(v -> {
            rated();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star3.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            Toast.makeText(RateApplicationActivity.this, "Merci !", Toast.LENGTH_LONG).show();
            finish();
        });

        star4.setOnClickListener(v -> {
            rated();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star3.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star4.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            Toast.makeText(RateApplicationActivity.this, "Merci !", Toast.LENGTH_LONG).show();
            finish();
        });

        // Unlike the other stars, this one neither shows a toast nor calls finish.
        star5.setOnClickListener(v -> {
            rated();
            star1.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star2.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star3.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star4.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            star5.setImageDrawable(getResources().getDrawable(R.drawable.star_yellow));
            // The store URL is built from getPackageName(), so it always points at the installed
            // package.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        });
    }

    /**
     * Stores the current time in epoch milliseconds and sets app_rated to true in two separate
     * preference files; both edits use apply(), so they are written asynchronously.
     */
    public void rated() {
        SharedPreferences.Editor editor = getSharedPreferences("ratedate", MODE_PRIVATE).edit();
        editor.putLong(RateApplication.Companion.getRated(), new Date().getTime()).apply();

        SharedPreferences prefs = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("app_rated", true);
        prefsEditor.apply();
    }

    public void closeView(View v) {
        finish();
    }

    /**
     * finish() runs first, and the chooser is then started from the finishing activity.
     */
    public void sendEmail(View v) {
        finish();
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that can send email.
        i.setType("message/rfc822");
        if (!Global.getInstance().isFamilizzApp()) {
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"hello@kidsapp.example"});
        } else {
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"hello@familyapp.example"});
        }
        i.putExtra(Intent.EXTRA_SUBJECT, "Teltetia Android support");
        i.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(i, "Send mail to Teltetia Androit support"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(RateApplicationActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
