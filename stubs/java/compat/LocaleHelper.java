// Stand-in for AndroidX ConfigurationCompat.getLocales and its LocaleList helper: the configuration's locales and the first of a list.
package compat;

import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleHelper {
    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static Locale firstLocale(LocaleList locales) {
        return locales.get(0);
    }
}
