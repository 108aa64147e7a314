/*
 * Wraps the private "Login" SharedPreferences file with static helpers. Each call fetches the file
 * from the given context, so no instance or state is kept here.
 */
package com.fentevo.pdmsdemo.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "Login" preferences: the session (UserID, UserName) and the list kinds last downloaded
 * ("PickUpList", "DeliveryList"). Getters return "" for a missing value.
 */
public class SharedPreferencesmanager {
    private static final String PREFS = "Login";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void createLoginSession(Context context, String UserID, String UserName) {
        // commit writes synchronously on the calling thread, and both keys are written in a single
        // edit.
        prefs(context).edit().putString("UserID", UserID).putString("UserName", UserName).commit();
    }

    public static String getUserID(Context context) {
        return prefs(context).getString("UserID", "");
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("UserName", "");
    }

    public static String getPickUpList(Context context) {
        return prefs(context).getString("PickUpList", "");
    }

    public static String getDeliveryList(Context context) {
        return prefs(context).getString("DeliveryList", "");
    }

    public static void removeSession(Context context) {
        // clear removes every key in the file, so the stored list kinds are removed along with the
        // session.
        prefs(context).edit().clear().commit();
    }
}
