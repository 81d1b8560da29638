// Stand-in for Material's BadgeState (R8 name): the state asked for (a) and the state in use (b).
package l3;

public class d_2 {
    public final c_2 a;
    public final c_2 b = new c_2();

    public d_2(c_2 overridingState) {
        a = overridingState != null ? overridingState : new c_2();
        b.D = a.D;
        b.u = a.u;
        b.text = a.text;
    }

    // hasText: a text badge shows its text instead of the number
    public boolean a() {
        return b.text != null;
    }
}
