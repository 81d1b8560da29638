// Stand-in for Play services' GoogleApi.Settings (R8 name i2.e_2): c is DEFAULT_SETTINGS.
package i2;

public final class e_2 {
    public static final e_2 c = new e_2();
}
