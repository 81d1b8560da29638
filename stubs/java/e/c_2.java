// Stand-in for Play services' Api (R8 name e.c_2): names one Google API, here the ModuleInstall API.
package e;

public final class c_2 {
    public final String name;

    public c_2(String name) {
        this.name = name;
    }
}
