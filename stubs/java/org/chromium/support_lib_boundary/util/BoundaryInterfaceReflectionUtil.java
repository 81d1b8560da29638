// Stand-in for support_lib_boundary's BoundaryInterfaceReflectionUtil: wraps an InvocationHandler as a boundary interface.
package org.chromium.support_lib_boundary.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class BoundaryInterfaceReflectionUtil {
    private BoundaryInterfaceReflectionUtil() {
    }

    public static <T> T castToSuppLibClass(Class<T> boundaryInterface, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return boundaryInterface.cast(Proxy.newProxyInstance(BoundaryInterfaceReflectionUtil.class.getClassLoader(),
                new Class<?>[] {boundaryInterface}, handler));
    }

    // Stand-in for BoundaryInterfaceReflectionUtil's InvocationHandlerWithDelegateGetter: an InvocationHandler that calls the same-named method on its delegate.
    public static final class InvocationHandlerWithDelegateGetter implements InvocationHandler {
        public final Object delegate;

        public InvocationHandlerWithDelegateGetter(Object delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Looks the method up among the delegate's public methods by name and the proxy
                // interface's parameter types, whereas the library re-resolves the declaring
                // interface in the delegate's class loader.
                return delegate.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
    }
}
