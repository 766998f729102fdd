package com.syrilin.caloriecontrol.classes;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the stored app language to a context's resources.
 */
public class LocaleHelper {

    /**
     * For attachBaseContext: a context whose resources use the stored language.
     */
    public static Context onAttach(Context context) {
        String lang = new LanguageSeassionManager(context).getLang();
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        config.setLayoutDirection(new Locale(lang));
        return context.createConfigurationContext(config);
    }

    /**
     * Stores the language and switches the context's resources to it. Screens inflated later on
     * this context read the new strings; an activity restart applies it everywhere through
     * onAttach.
     */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String language) {
        new LanguageSeassionManager(context).setLang(language);

        Locale locale = new Locale(language);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }
}
