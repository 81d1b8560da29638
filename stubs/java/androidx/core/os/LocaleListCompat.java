// Stand-in for AndroidX LocaleListCompat: a framework LocaleList wrapped.
package androidx.core.os;

import android.os.LocaleList;

public final class LocaleListCompat {
    private final LocaleList localeList;

    private LocaleListCompat(LocaleList localeList) {
        this.localeList = localeList;
    }

    public static LocaleListCompat wrap(LocaleList localeList) {
        return new LocaleListCompat(localeList);
    }
}
