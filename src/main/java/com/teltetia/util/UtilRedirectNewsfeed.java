/*
 * Starts MainActivity so that it opens on the given menu section.
 */
package com.teltetia.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltetia.ui.activity.kotlintransition.MainActivity;

public class UtilRedirectNewsfeed {
    public static void goToMainActivity(Context context, MainActivity.MenuSection section) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        // MainActivity reads the section back from the "MenuSection" extra.
        bundle.putSerializable("MenuSection", section);
        MainActivity.Companion.setForceupdated(true);
        mainIntent.putExtras(bundle);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }
}
