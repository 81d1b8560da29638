/*
 * Captures the eleven arguments of one fetch request so that a later run() hands them to the
 * activity's queueFetch as they were given, with no checks on the way.
 */
package app.webview;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Queues a fetch on the UI thread with the arguments it was built with.
 */
public final class FetchRunnable implements Runnable {
    /**
     * The fields are final, so a runnable queues exactly the request it was built with, even if
     * the caller's variables change before it runs.
     */
    private final MainAndWebActivity activity;
    private final String fetchType;
    private final boolean forceFetch;
    private final String appPrefix;
    private final String passcode;
    private final String userName;
    private final String groupName;
    private final String email;
    private final String phone;
    private final String yearGroup;
    private final String appInstallCode;

    public FetchRunnable(MainAndWebActivity activity, String fetchType, boolean forceFetch, String appPrefix,
            String passcode, String userName, String groupName, String email, String phone,
            String yearGroup, String appInstallCode) {
        this.activity = activity;
        this.fetchType = fetchType;
        this.forceFetch = forceFetch;
        this.appPrefix = appPrefix;
        this.passcode = passcode;
        this.userName = userName;
        this.groupName = groupName;
        this.email = email;
        this.phone = phone;
        this.yearGroup = yearGroup;
        this.appInstallCode = appInstallCode;
    }

    @Override
    public void run() {
        // The arguments go in the same order as the constructor's, ending with appInstallCode, and
        // null values are passed through as they are.
        activity.queueFetch(fetchType, forceFetch, appPrefix, passcode, userName, groupName, email,
                phone, yearGroup, appInstallCode);
    }
}
