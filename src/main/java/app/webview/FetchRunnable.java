package app.webview;

import uk.co.jalverex.jalverex.MainAndWebActivity;

/**
 * Queues a fetch on the UI thread with the arguments it was built with.
 */
public final class FetchRunnable implements Runnable {
    private final MainAndWebActivity activity;
    private final String fetchType;
    private final boolean forceFetch;
    private final String appPrefix;
    private final String passcode;
    private final String dataUrl;
    private final String pagesUrl;
    private final String menuUrl;
    private final String versionUrl;
    private final String notificationsUrl;
    private final String appInstallCode;

    public FetchRunnable(MainAndWebActivity activity, String fetchType, boolean forceFetch, String appPrefix,
            String passcode, String dataUrl, String pagesUrl, String menuUrl, String versionUrl,
            String notificationsUrl, String appInstallCode) {
        this.activity = activity;
        this.fetchType = fetchType;
        this.forceFetch = forceFetch;
        this.appPrefix = appPrefix;
        this.passcode = passcode;
        this.dataUrl = dataUrl;
        this.pagesUrl = pagesUrl;
        this.menuUrl = menuUrl;
        this.versionUrl = versionUrl;
        this.notificationsUrl = notificationsUrl;
        this.appInstallCode = appInstallCode;
    }

    @Override
    public void run() {
        activity.queueFetch(fetchType, forceFetch, appPrefix, passcode, dataUrl, pagesUrl, menuUrl,
                versionUrl, notificationsUrl, appInstallCode);
    }
}
