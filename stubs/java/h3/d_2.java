// Stand-in for Play services Tasks' OnCanceledListener (R8 name h3.d_2, method b).
package h3;

public interface d_2 {
    void b();
}
