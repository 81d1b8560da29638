package uk.co.jalverex.jalverex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.webview.UserDefaults;
import server.FestivalServer;

/** Test helper: the app started as Android starts it, against the festival server stand-in. */
public final class AppRun {
    public static FestivalServer server;

    private AppRun() {
    }

    public static FestivalServer server() throws Exception {
        if (server == null) {
            server = FestivalServer.start();
        }
        // Test classes with other Robolectric settings run in another class loader, with their own
        // server; the JVM's proxy is pointed back at this one.
        return server.useAsProxy();
    }

    /**
     * Each start is a new process: Robolectric keeps the app's static fields in the test JVM, so
     * those a new process would start without are reset (files and preferences stay).
     */
    private static void newProcess() {
        UserDefaults.deviceId = null;
        UserDefaults.deviceKey = "";
        UserDefaults.numUnreadNotifications = 0;
        UserDefaults.htmlMenuSetting = null;
        MainAndWebActivity.useHtmlMenu = "";
        MainAndWebActivity.registerTask = null;
        MainAndWebActivity.tokenSendTask = null;
        MainAndWebActivity.zeroBadgeTask = null;
        MainAndWebActivity.numNotificationsTask = null;
    }

    public static ActivityController<MainAndWebActivity> start() throws Exception {
        newProcess();
        server();
        ActivityController<MainAndWebActivity> controller = Robolectric.buildActivity(MainAndWebActivity.class).setup();
        waitForFetches();
        // Robolectric's WebView loads nothing, so it reports the start of the app's own page here
        WebView page = controller.get().webView2;
        shadowOf(page).getWebViewClient().onPageStarted(page, controller.get().localWebUrl + "p0.html", null);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The text of the app's snackbar message, after the messages posted to the main looper. */
    public static String snackbar() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = MainAndWebActivity.messageSnackbar.view.findViewById(uk.co.newmillsnypd.nypd.R.id.snackbar_text);
        return message.getText().toString();
    }

    /** Runs the main looper until no fetch is queued or running (background downloads included). */
    public static void waitForFetches() throws InterruptedException {
        waitFor(() -> MainAndWebActivity.fetchParamQueue.isEmpty());
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting");
    }
}
