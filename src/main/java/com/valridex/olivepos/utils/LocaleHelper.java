/*
 * Builds a Context whose resources use the given language code, copying the base configuration
 * with only the locale changed.
 */
package com.valridex.olivepos.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleHelper {

    private static Configuration withLocale(final Configuration base, final Locale locale) {

        final Configuration config = new Configuration(base);

        config.setLocale(locale);

        return config;
    }

    public static Context createLocalizedContext(final Context base, final String language) {

        final Locale locale = new Locale(language);

        // Also changes the process-wide default locale used for later formatting.
        Locale.setDefault(locale);

        return base.createConfigurationContext(withLocale(base.getResources().getConfiguration(), locale));
    }
}
