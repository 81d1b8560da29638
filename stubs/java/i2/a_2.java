// Stand-in for Play services' Api.ApiOptions.NoOptions (R8 name i2.a_2).
package i2;

public final class a_2 implements b_2 {
}
