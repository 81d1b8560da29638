package app.webview;

/**
 * One queued server fetch: what to fetch, with which prefix, passcode and user details, and where
 * it stands in the queue (queued, running, finished, failed, cancelled, removed).
 */
public class FetchParams {
    public static int idCounter = 0;

    public int id;
    public String fetchType;
    public boolean forceFetch;
    public String appPrefix;
    public String passcode;
    public String appInstallCode;
    public String userName;
    public String groupName;
    public String email;
    public String phone;
    public String yearGroup;

    public boolean queued;
    public boolean running;
    public boolean finished;
    public boolean failed;
    public boolean cancelled;
    public boolean removed;
}
