/*
 * Reads and writes three boolean flags in the app's default SharedPreferences. Each getter and
 * setter pair shares one key, and every flag reads as true until something stores false.
 */
package com.melrinix.fbdownloader.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    private SharedPreferences preferenceManager;
    private static final String FIRST_LAUNCH_KEY = "first_launch";
    private static final String ADS_KEY = "ads";
    private static final String RUN_IN_BG_KEY = "run_in_bg";
    Context context;

    public PreferenceHelper(Context context){
        this.context = context;
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isFirstLaunch(){
        return preferenceManager.getBoolean(FIRST_LAUNCH_KEY, true);
    }

    public boolean shouldShowAds(){
        return preferenceManager.getBoolean(ADS_KEY, true);
    }

    public boolean runInBackground(){
        return preferenceManager.getBoolean(RUN_IN_BG_KEY, true);
    }

    /**
     * apply writes to disk in the background but updates the in-memory value at once, so the next
     * getter call already sees it.
     */
    public void setIsFirstLaunch(boolean value){
        preferenceManager.edit().putBoolean(FIRST_LAUNCH_KEY, value).apply();
    }

    /**
     * Overloads the getter of the same name; passing a boolean selects this setter, and
     * BillingManager passes false here.
     */
    public void shouldShowAds(boolean value){
        preferenceManager.edit().putBoolean(ADS_KEY, value).apply();
    }

    public void runInBackground(boolean value){
        preferenceManager.edit().putBoolean(RUN_IN_BG_KEY, value).apply();
    }
}
