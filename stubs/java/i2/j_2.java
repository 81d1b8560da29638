// Stand-in for Play services' OptionalModuleApi (R8 name i2.j_2): an API that needs an optional Play services module (here only the code-scanner module).
package i2;

public interface j_2 {
}
