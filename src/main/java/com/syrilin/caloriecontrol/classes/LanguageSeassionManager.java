/*
 * Wraps one private SharedPreferences file holding the app language and a registration id. Each
 * getter falls back to a default when its key was never written, so a fresh install reads "en" and
 * an empty id. setLang saves asynchronously through apply().
 */
package com.syrilin.caloriecontrol.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app language ("en" or "ar") and the device token sent with the log-in.
 */
public class LanguageSeassionManager {

    static final String PREF_NAME = "CalorieControlLanguage";
    static final String KEY_LANG = "Lang";
    private static final String KEY_REG_ID = "RegId";

    SharedPreferences pref;

    public LanguageSeassionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getLang() {
        return pref.getString(KEY_LANG, "en");
    }

    public void setLang(String lang) {
        pref.edit().putString(KEY_LANG, lang).apply();
    }

    public String getRegId() {
        return pref.getString(KEY_REG_ID, "");
    }
}
