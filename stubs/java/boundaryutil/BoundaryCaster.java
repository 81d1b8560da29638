// Stand-in for support_lib_boundary's BoundaryInterfaceReflectionUtil: wraps an InvocationHandler as a boundary interface.
package boundaryutil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class BoundaryCaster {
    private BoundaryCaster() {
    }

    public static <T> T castToSuppLibClass(Class<T> boundaryInterface, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return boundaryInterface.cast(Proxy.newProxyInstance(BoundaryCaster.class.getClassLoader(),
                new Class<?>[] {boundaryInterface}, handler));
    }
}
