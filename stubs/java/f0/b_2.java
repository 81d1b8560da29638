// Stand-in for androidx.core.util.Pair: two values, first (a) and second (b).
package f0;

public final class b_2 {
    public final Object a;
    public final Object b;

    public b_2(Object first, Object second) {
        a = first;
        b = second;
    }
}
