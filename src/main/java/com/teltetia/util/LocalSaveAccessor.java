/*
 * Keeps one NewsFeed per caller-supplied id as Gson JSON in the default SharedPreferences, under
 * the key "newsSaved" plus that id. Saving and loading must use the same id string.
 */
package com.teltetia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed;

public class LocalSaveAccessor {
    /**
     * Any exception is swallowed, so a failed save leaves the old value in place without any
     * signal.
     */
    public static void SaveNewsFeedObject(NewsFeed objectTosave, Context context, String currentidsaver) {
        try {

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sharedPrefs.edit();

            Gson gson = new Gson();
            String json = gson.toJson(objectTosave);
            ed.putString("newsSaved" + currentidsaver, json);
            ed.apply();
        } catch (Exception e) {
        }
    }
    public static NewsFeed getSavedNewsFeed(Context context, String currentidsaver) {
        // With a null context an empty NewsFeed comes back. With no stored value Gson returns null
        // for the null JSON, so callers can get null.
        NewsFeed toReturn = new NewsFeed();
        if (context != null) {
            try {
                String json = PreferenceManager.getDefaultSharedPreferences(context).getString("newsSaved" + currentidsaver, null);
                Gson gson = new Gson();
                toReturn = gson.fromJson(json, NewsFeed.class);
            } catch (Exception ignored) {

            }
        }
        return toReturn;
    }

}
