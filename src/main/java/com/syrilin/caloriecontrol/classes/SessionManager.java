package com.syrilin.caloriecontrol.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The customer's session: log-in state and user code, the chosen start screen, the first-time
 * flag and values from the general settings.
 */
public class SessionManager {

    private static final String PREF_NAME = "CalorieControlSession";
    private static final String KEY_IS_LOGGED_IN = "IsLoggedIn";
    private static final String KEY_USER_CODE = "UserCode";
    private static final String KEY_FRAG_TYPE = "FragType";
    private static final String KEY_FIRST_TIME = "FirstTime";
    private static final String KEY_VERSION_NAME = "VersionName";
    private static final String KEY_WORKING_HOURS_EN = "WorkingHoursEN";
    private static final String KEY_WORKING_HOURS_AR = "WorkingHoursAR";

    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void LoginSeassion() {
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, true).apply();
    }

    public boolean isLoggedin() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    /**
     * "0" when nobody is logged in, the value MyAccountFragment stores before logout.
     */
    public String getUserCode() {
        return pref.getString(KEY_USER_CODE, "0");
    }

    public void setUserCode(String userCode) {
        pref.edit().putString(KEY_USER_CODE, userCode).apply();
    }

    /**
     * The start screen MainActivity opens; 2 is HomeFragment.
     */
    public int getFragType() {
        return pref.getInt(KEY_FRAG_TYPE, 2);
    }

    public void setFragType(int fragType) {
        pref.edit().putInt(KEY_FRAG_TYPE, fragType).apply();
    }

    public boolean isFirstTime() {
        return pref.getBoolean(KEY_FIRST_TIME, true);
    }

    public void setFirstTime(boolean firstTime) {
        pref.edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }

    public String getVersionName() {
        return pref.getString(KEY_VERSION_NAME, "");
    }

    public void setVersionName(String versionName) {
        pref.edit().putString(KEY_VERSION_NAME, versionName).apply();
    }

    public String getWorkingHoursEN() {
        return pref.getString(KEY_WORKING_HOURS_EN, "");
    }

    public String getWorkingHoursAR() {
        return pref.getString(KEY_WORKING_HOURS_AR, "");
    }

    public void setWorkingHours(String workingHoursEN, String workingHoursAR) {
        pref.edit().putString(KEY_WORKING_HOURS_EN, workingHoursEN).putString(KEY_WORKING_HOURS_AR, workingHoursAR).apply();
    }

    /**
     * Ends the log-in: the flag and the user code go, the start screen and the other settings
     * stay, so MainActivity restarts on the same screen (falling back to Home where that needs a
     * log-in).
     */
    public void logout() {
        pref.edit().remove(KEY_IS_LOGGED_IN).remove(KEY_USER_CODE).apply();
    }
}
