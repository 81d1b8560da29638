// Stand-in for support_lib_boundary's SafeBrowsingResponseBoundaryInterface: the glue's answer to a Safe Browsing hit.
package org.chromium.support_lib_boundary;

public interface SafeBrowsingResponseBoundaryInterface {
    void showInterstitial(boolean allowReporting);
}
