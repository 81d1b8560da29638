// Stand-in for Material's BadgeState.State (R8 name): a badge's visibility, number and text.
package l3;

public class c_2 {
    // isVisible
    public Boolean D = true;
    // number, -1 for none
    public int u = -1;
    public String text;
}
