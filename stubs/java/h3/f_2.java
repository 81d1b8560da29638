// Stand-in for Play services Tasks' OnFailureListener (R8 name h3.f_2, method c).
package h3;

public interface f_2 {
    void c(Exception e);
}
