// Stand-in for ML Kit's Barcode.PersonName and Barcode.ContactInfo, which R8 merged into androidx.appcompat.widget.o4_2: a is the formatted name / the PersonName, b the pronunciation / organization, c the prefix / title.
package androidx.appcompat.widget;

import java.util.List;

public final class o4_2 {
    public final Object a;
    public final Object b;
    public final Object c;

    public o4_2(String formattedName, String pronunciation, String prefix, String first, String middle, String last, String suffix) {
        this.a = formattedName;
        this.b = pronunciation;
        this.c = prefix;
    }

    public o4_2(Object name, String organization, String title, List phones, List emails, List urls, List addresses) {
        this.a = name;
        this.b = organization;
        this.c = title;
    }
}
