// Stand-in for Play services' ModuleAvailabilityResponse; also named n2.a_2 (field k) by the code.
package modules;

public final class ModuleAvailability {
    public final boolean available;

    public ModuleAvailability(boolean available) {
        this.available = available;
    }
}
