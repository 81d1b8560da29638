// Stand-in for Play services Tasks' OnSuccessListener; also named h3.g_2 (method d) by the code.
package tasks;

public interface ResultListener {
    void onResult(Object result);
}
