// Stand-in for Play services Tasks' TaskExecutors (R8 name h3.l_2): a is MAIN_THREAD.
package h3;

public final class l_2 {
    public static final t_2 a = new t_2();
}
