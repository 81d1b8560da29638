/*
 * Drives the app's download of menus, pages and images from the festival server, using the
 * server's request log to tell which fetches really happened. Each test starts the app through
 * AppRun, which waits until the static fetch queue is empty. The test then acts through the
 * options menu, the bottom navigation or the bridge, and waits again before checking the data
 * directory, static activity fields and snackbar text. Fetches run one at a time from
 * MainAndWebActivity.fetchParamQueue, whose entries are marked queued when started and finished
 * when done.
 */
package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import app.webview.ListItem;
import app.webview.FetchParams;
import app.webview.JavascriptBridge;
import app.webview.UserDefaults;
import uk.co.newmillsnypd.nypd.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * The request log is shared by every test in the JVM, so callers compare counts before and
     * after an action, never absolute totals.
     */
    static long requests(String path) throws Exception {
        return AppRun.server().requests().stream().filter(r -> r.contains(path)).count();
    }

    /**
     * A missing file reads as the empty string, so contains checks fail instead of throwing.
     */
    static String dataFile(String name) throws Exception {
        File file = new File(MainAndWebActivity.dataDirectory, name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /**
     * The same "Android" interface the page sees, taken from the WebView shadow.
     */
    static JavascriptBridge bridge(MainAndWebActivity activity) {
        return (JavascriptBridge) shadowOf(activity.webView2).getJavascriptInterface("Android");
    }

    @Test
    public void secondStartWithUnchangedVersionsDownloadsNothingNew() throws Exception {
        // The requests made before this start are skipped, so only this start's image fetches are
        // counted.
        int before = AppRun.server().requests().size();
        AppRun.start();
        // distinct folds repeated requests for one image into one, so the count matches the
        // snackbar only if no image was fetched twice.
        long images = AppRun.server().requests().stream().skip(before).filter(r -> r.matches(".*/(icon|media)/.*")).distinct().count();
        assertTrue(AppRun.snackbar(), AppRun.snackbar().contains(" page and " + images + " image")); // each image fetched once
        long pagesRequests = requests("/app_get_pages2");
        // A second start against unchanged versions must not request the pages again.
        MainAndWebActivity activity = AppRun.start().get();

        assertEquals(pagesRequests, requests("/app_get_pages2"));
        // The menu is built from the stored files, and row 2 is Programme.
        assertEquals("Programme", ((ListItem) activity.listView.getItemAtPosition(2)).title);
        // the pages request carries the device key, so it goes over https
        assertTrue(AppRun.server().requests().stream().filter(r -> r.contains("/app_get_pages2")).allMatch(r -> r.startsWith("GET https://")));
    }

    @Test
    public void reloadChecksAgainOneFetchAtATime() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        long versionChecks = requests("/app_get_version"), pagesRequests = requests("/app_get_pages2");

        // Two reloads in a row give two queue entries, but only the first is started, so fetches
        // never overlap.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reload));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reload));
        assertEquals(2, MainAndWebActivity.fetchParamQueue.size());
        assertEquals(1, MainAndWebActivity.fetchParamQueue.stream().filter(f -> f.queued).count());
        AppRun.waitForFetches();

        // Each reload makes its own version check, yet with unchanged versions neither one
        // downloads the pages.
        assertEquals(versionChecks + 2, requests("/app_get_version"));
        assertEquals(pagesRequests, requests("/app_get_pages2")); // the versions are unchanged

        // The first entry not yet started runs, not one that has finished
        FetchParams waiting = new FetchParams(), done = new FetchParams();
        // Two hand-made entries of the same type: one not started and one already marked finished
        // but still queued.
        waiting.fetchType = done.fetchType = "checkForUpdates";
        waiting.forceFetch = done.forceFetch = true;
        done.finished = true;
        MainAndWebActivity.fetchParamQueue.add(waiting);
        MainAndWebActivity.fetchParamQueue.add(done);
        // The finished entry is skipped and the unstarted one is marked queued and run.
        activity.startFirstQueuedFetch();
        assertTrue(waiting.queued);
        assertFalse(done.queued);
        // Size 1 means the started entry ran and left the queue; the finished one is then cleared
        // so the static queue does not reach later tests.
        AppRun.waitFor(() -> MainAndWebActivity.fetchParamQueue.size() == 1);
        MainAndWebActivity.fetchParamQueue.clear();
    }

    @Test
    public void htmlMenuGroupShowsTheWebMenuPage() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        // Switching the group starts a fetch of that group's files, hence the wait.
        bridge(activity).setAppPrefix("family"); // the family group's server sends #W: 1
        AppRun.waitForFetches();

        // useHtmlMenu "1" swaps the list menu for the web menu page: the WebView is shown and the
        // list hidden.
        assertEquals("1", MainAndWebActivity.useHtmlMenu);
        assertEquals(View.VISIBLE, activity.webView2.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());
        // The web menu page is loaded from the server and also saved in the data directory.
        assertEquals("https://webserver.example/public_data/pmenu_family.html", shadowOf(activity.webView2).getLastLoadedUrl());
        assertTrue(dataFile("pmenu_family.html").contains("Games"));
        assertEquals(View.GONE, MainAndWebActivity.bottomNav.getVisibility()); // its #B: is "No"
    }

    @Test
    public void bottomNavigationOpensPagesAndFollowsThePage() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        // Pages and bottom navigation item ids are paired by position.
        String[] pages = {"notifications", "about", "search", "plan", "myticket"};
        int[] items = {2, 3, 6, 7, 8};
        for (int i = 0; i < items.length; i++) {
            MainAndWebActivity.bottomNav.setSelectedItemId(items[i]);
            assertEquals("http://festival-pages.example/nypd/" + pages[i], shadowOf(activity.webView2).getLastLoadedUrl());
            assertEquals(View.VISIBLE, activity.webView2.getVisibility());
        }
        // Item 4 brings back the list menu.
        MainAndWebActivity.bottomNav.setSelectedItemId(4);
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(4, MainAndWebActivity.bottomNav.getSelectedItemId());

        // Picking About from the list moves the bottom selection to item 3, and Back restores item
        // 4.
        MenuNavigationTest.pick(activity.listView, "About");
        assertEquals(3, MainAndWebActivity.bottomNav.getSelectedItemId());
        activity.onBackPressed();
        assertEquals(4, MainAndWebActivity.bottomNav.getSelectedItemId());
    }

    @Test
    public void selectYourGroupJoinsFringeWithItsInstallCode() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        MenuNavigationTest.pick(activity.listView, "Select your group");
        // The group choice page lies on the app's own site, so it may call the bridge.
        assertEquals("http://festival-app.example/nypd/app_select_app_to_install", shadowOf(activity.webView2).getLastLoadedUrl());

        // Joining with an install code changes appPrefix and downloads again: the title, menu and
        // notifications come from the new group and the old group's entries are gone.
        bridge(activity).setAppPrefixWithInstallCode("fringe", "FRINGE24");
        AppRun.waitForFetches();

        assertEquals("fringe", MainAndWebActivity.appPrefix);
        assertEquals("Fringe Stage", activity.getTitle().toString());
        assertTrue(MainAndWebActivity.mainMenuList.stream().anyMatch(row -> "Acts".equals(row.title)));
        assertFalse(dataFile("MENU.txt").contains("Programme"));
        assertTrue(dataFile("NOTIFICATION.txt").contains("Fringe opens"));
        assertFalse(dataFile("NOTIFICATION.txt").contains("Gates open"));
        // The new group's bottom navigation has three items.
        assertEquals(3, MainAndWebActivity.bottomNav.getMenu().size());

        // AppRun.start resets the static fields, so the title after a restart must come from
        // stored data.
        assertEquals("Fringe Stage", AppRun.start().get().getTitle().toString()); // the group stays after a restart
    }

    @Test
    public void passcodeFetchesProtectedPagesAndAWrongOneIsRefused() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        // A wrong passcode shows the refusal and no protected page is written.
        bridge(activity).setPasscode("WRONG", "", "");
        AppRun.waitForFetches();
        assertTrue(AppRun.snackbar(), AppRun.snackbar().contains("Passcode that you entered is incorrect"));
        assertFalse(new File(MainAndWebActivity.dataDirectory, "p10.html").exists());

        // The extra arguments are sent on the pages request as the cu, cg, ce, cp and yg
        // parameters, in this order.
        bridge(activity).setPasscode("BANDSTAND", "", "Sam", "Crew", "sam", "0123", "Y9");
        AppRun.waitForFetches();
        assertTrue(AppRun.snackbar(), AppRun.snackbar().startsWith("Passcode accepted"));
        // reduce keeps the last matching request, which is the one made for this passcode.
        String pagesRequest = AppRun.server().requests().stream().filter(r -> r.contains("/app_get_pages2?")).reduce((a, b) -> b).get();
        assertTrue(pagesRequest, pagesRequest.contains("&cu=Sam&cg=Crew&ce=sam&cp=0123&yg=Y9&"));
        assertTrue(dataFile("p10.html").contains("Crew"));
        assertTrue(MainAndWebActivity.mainMenuList.stream().anyMatch(row -> "Crew rota".equals(row.title)));

        // A page that can't be written fails the download, and the versions stay for the next try
        String versions = dataFile("VERSION.txt");
        // A directory with the page's temporary name makes writing the page fail.
        assertTrue(new File(MainAndWebActivity.dataDirectory, "p10.html_temp").mkdir());
        bridge(activity).setPasscode("BANDSTAND", "", "");
        AppRun.waitForFetches();
        assertTrue(AppRun.snackbar(), AppRun.snackbar().contains("ERROR: Failed to write file: p10.html"));
        // VERSION.txt is left unchanged so that the next try downloads again, and the page from
        // the earlier download stays.
        assertEquals(versions, dataFile("VERSION.txt"));
        assertTrue(dataFile("p10.html").contains("Crew"));
    }

    @Test
    public void serverDownShowsTheErrorAndKeepsTheFiles() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        // The app reaches the server through the JVM's HTTP proxy setting, so port 1 makes every
        // fetch fail; the finally puts the port back for later tests.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        try {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reload));
            AppRun.waitForFetches();
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        // The failure shows in the snackbar, while the stored menu is kept and the list stays
        // visible.
        assertTrue(AppRun.snackbar(), AppRun.snackbar().startsWith("Menu and page download failed:\nERROR: getVersion"));
        assertTrue(dataFile("MENU.txt").contains("Programme"));
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
    }
}
