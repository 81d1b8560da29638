// Stand-in for support_lib_boundary's WebkitToCompatConverterBoundaryInterface: converts Safe Browsing responses between framework and glue.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebkitToCompatConverterBoundaryInterface {
    Object convertSafeBrowsingResponse(InvocationHandler boundaryResponse);

    InvocationHandler convertSafeBrowsingResponse(Object frameworkResponse);
}
