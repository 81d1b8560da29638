// Stand-in for support_lib_boundary's InvocationHandlerWithDelegateGetter: an InvocationHandler that calls the same-named method on its delegate.
package o7;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class a_2 implements InvocationHandler {
    public final Object a;

    public a_2(Object delegate) {
        a = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return a.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(a, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
