/*
 * Static helpers that save and read strings in one private SharedPreferences file named by CB_KEY,
 * "cb_auth". The file holds the selected level under CB_INFO, the intermediate and advanced
 * product values, and a toggle flag. Each setter commits its write synchronously. Each getter
 * returns a fixed default when nothing has been saved yet.
 */
package com.example.abc.orientate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    Intent i;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "AndroidHivePref";


    //cb value to save current state of each and every cb which checked.
    public static final String CB_KEY = "cb_auth";
    public static final String CB_INFO = "cb_auth_info";

    // Product ID
    public static final String PRODUCT_KEY_INTERMEDIATE = "intermediate";
    public static final String INTERMEDIATE_VALUE = "0";
    public static final String PRODUCT_KEY_ADVANCED = "advanced";
    public static final String ADVANCED_VALUE = "0";

    // default selected level and the toggle condition key

    public static final String DEFAULT_SELECTED_LEVEL = "Level 1 Hands";
    /**
     * The text "false" is used as the preference key name, not as a stored value.
     */
    public static final String TOGGLE_CONDITION = "false";

    //******  save current state of each and every cb which checked.******//


    public static void cbState(Context ctx, String value) {
        // Every helper opens the file named by CB_KEY, not PREF_NAME. commit blocks until the
        // write finishes, and its boolean result is ignored here.
        SharedPreferences.Editor editor = ctx.getSharedPreferences(CB_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(CB_INFO, value);
        editor.commit();
    }


    public static String getCbState(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(CB_KEY, Context.MODE_PRIVATE);
        // If no level has been saved yet, this returns "Level 1 Hands".
        String cb_state = prefs.getString(CB_INFO, DEFAULT_SELECTED_LEVEL);
        return cb_state;
    }


    public static void saveProductKeyIntermediate(Context ctx, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(CB_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(PRODUCT_KEY_INTERMEDIATE, value);
        editor.commit();
    }


    public static String getProductKeyIntermediate(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(CB_KEY, Context.MODE_PRIVATE);
        // If nothing has been saved, this returns the key string "intermediate" itself.
        String product_key = prefs.getString(PRODUCT_KEY_INTERMEDIATE, PRODUCT_KEY_INTERMEDIATE);
        return product_key;
    }


    public static void saveProductKeyAdvanced(Context ctx, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(CB_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(PRODUCT_KEY_ADVANCED, value);
        editor.commit();
    }


    public static String getProductKeyAdvanced(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(CB_KEY, Context.MODE_PRIVATE);
        // Likewise, with nothing saved this returns "advanced".
        String product_key = prefs.getString(PRODUCT_KEY_ADVANCED, PRODUCT_KEY_ADVANCED);
        return product_key;
    }


    //******* toggle condition ******//

    public static void setToggleCondition(Context ctx, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(CB_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOGGLE_CONDITION, value);
        editor.commit();
    }


    public static String getToggleCondition(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(CB_KEY, Context.MODE_PRIVATE);
        // The flag is stored as a string, and the default is "true" until a value is set.
        String toggle_state = prefs.getString(TOGGLE_CONDITION, "true");
        return toggle_state;
    }


}
