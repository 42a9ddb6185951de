package com.as.delta.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the language saved under "LanguageCode" ("en", "hi" or "mr") to a Context's resources.
 */
public class LocaleHelper {

    private static String getLanguage(Context context) {
        String language = Utils.getSharedPreferences(context, AppConstant.LANGUAGE_CODE);
        return TextUtils.isEmpty(language) ? "en" : language;
    }

    /**
     * Returns a context whose resources start out in the saved locale.
     */
    public static Context onAttach(Context context) {
        return onAttach(context, getLanguage(context));
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, defaultLanguage);
    }

    /**
     * Applies the saved locale to the context's own resources.
     */
    public static void updateConfig(Context context) {
        setLocale(context, getLanguage(context));
    }

    /**
     * Applies the language to the context's resources in place, and returns a context created
     * with it.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    public static Locale setLocaleConfiguration(Context context) {
        return new Locale(getLanguage(context));
    }
}
