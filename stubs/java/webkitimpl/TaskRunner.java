// Stand-in for androidx.webkit's WebResourceErrorImpl and SafeBrowsingResponseImpl (the code names both TaskRunner): wraps the framework object.
package webkitimpl;

import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceError;

import org.chromium.support_lib_boundary.SafeBrowsingResponseBoundaryInterface;

public final class TaskRunner {
    private final WebResourceError error;
    public SafeBrowsingResponse frameworkResponse;
    public SafeBrowsingResponseBoundaryInterface boundaryResponse;

    public TaskRunner(WebResourceError error) {
        this.error = error;
    }

    public TaskRunner(SafeBrowsingResponse response) {
        this.error = null;
        this.frameworkResponse = response;
    }

    public int getErrorCode() {
        return error.getErrorCode();
    }

    public CharSequence getError() {
        return error.getDescription();
    }
}
