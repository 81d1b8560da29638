// Stand-in for Play services' Api.ApiOptions (R8 name i2.b_2): a is NO_OPTIONS.
package i2;

public interface b_2 {
    a_2 a = new a_2();
}
