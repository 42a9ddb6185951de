/*
 * Application class that applies the saved language code, falling back to "en", when the base
 * context attaches and again in onCreate, and re-applies the locale configuration whenever the
 * device configuration changes.
 */
package com.as.delta;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;

public class MyApp extends MultiDexApplication {

    public MyApp mInstance;
    private Context context;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the language is read through the base context; the context
        // field is still null at this point.
        super.attachBaseContext(LocaleHelper.onAttach(base, getLanguage(base)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.updateConfig(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        context = this;
        changeLang(getLanguage(mInstance));
    }

    private String getLanguage(Context context) {
        String language = Utils.getSharedPreferences(context, "LanguageCode");
        // TextUtils.isEmpty is also true for null, so a missing preference falls back to "en".
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        return language;
    }


    public void changeLang(String lang) {
        LocaleHelper.setLocale(this, lang);
    }
}
