// Stand-in for ML Kit's code-scanner module API (R8 name k6.c_2): a is the OptionalModuleApi of the barcode UI module.
package k6;

public final class c_2 implements i2.j_2 {
    public static final c_2 a = new c_2();
}
