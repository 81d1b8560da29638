/*
 * Robolectric tests drive the activity's options menu, text size, back navigation, WebView client,
 * Chrome client and error dialog, checking results through shadows and the activity's static
 * fields. Most tests begin with startOnWelcomePage, which launches the app and taps a list row so
 * a WebView exists, and then call the client callbacks directly with hand-built requests. Static
 * state such as findInPageQuery, useHtmlMenu and UserDefaults.webViewTextSize outlives a single
 * test, so tests that change it set it back. idle runs the main looper so that posted work, such
 * as dialog button handlers, has run before the asserts.
 */
package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.webview.UserDefaults;
import uk.co.newmillsnypd.nypd.R;

@RunWith(RobolectricTestRunner.class)
public class MenuAndWebViewTest {
    /**
     * Runs every task queued on the paused main looper; Robolectric holds posted work until this
     * is called, so clicks and menu preparation take effect only after it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Starts the app and opens the "Welcome" row's page in the WebView
    private static MainAndWebActivity startOnWelcomePage() throws Exception {
        // Position 1 is the Welcome row, the same position MenuNavigationTest reads back as
        // "Welcome".
        MainAndWebActivity activity = AppRun.start().get();
        shadowOf(activity.listView).performItemClick(1);
        idle();
        return activity;
    }

    /**
     * Builds a minimal GET request for the client callbacks; a URL ending in .png reports itself
     * as not the main frame, which lets the HTTP-error check tell an image from the page.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return !url.endsWith(".png"); }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    // Records the find calls the query listener makes on the page's WebView
    static final class FindRecorder extends WebView {
        /**
         * Tokens are appended in call order: "all:" plus the query for findAllAsync, "next" for
         * findNext and "clear" for clearMatches.
         */
        final List<String> calls = new ArrayList<>();
        FindRecorder(Context context) { super(context); }
        @Override public void findAllAsync(String find) { calls.add("all:" + find); }
        @Override public void findNext(boolean forward) { calls.add("next"); }
        @Override public void clearMatches() { calls.add("clear"); }
    }

    @Test
    public void optionsMenuFindsInPageMovesOnAndClosingClearsAndReenablesReloadAndFind() throws Exception {
        MainAndWebActivity activity = startOnWelcomePage();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.action_webtextsmaller_in_main_and_web_menu));
        assertNotNull(menu.findItem(R.id.action_webtextbigger_in_main_and_web_menu));
        assertNotNull(menu.findItem(R.id.action_reload));
        FindRecorder page = new FindRecorder(activity);
        // The recorder replaces webView2 after the page opens, so the assertions see only the
        // calls the search view makes through that field.
        activity.webView2 = page;

        MainAndWebActivity.findInPageMenuItem.expandActionView();
        SearchView searchView = (SearchView) MainAndWebActivity.findInPageMenuItem.getActionView();
        // Submitting the same query twice gives a new search and then a move to the next match, so
        // the calls are exactly [all:Programme, next].
        searchView.setQuery("Programme", true);
        searchView.setQuery("Programme", true);
        assertEquals(List.of("all:Programme", "next"), page.calls);
        assertEquals("Programme", MainAndWebActivity.findInPageQuery);

        // The close button clears the query (and the matches), then closes the search box
        searchView.findViewById(R.id.search_close_btn).performClick();
        searchView.findViewById(R.id.search_close_btn).performClick();
        // "clear" sits at index 2, right after the two search calls; the kept query becomes null,
        // reload and find are enabled again, and the text-bigger item is not visible.
        assertEquals("clear", page.calls.get(2));
        assertNull(MainAndWebActivity.findInPageQuery);
        assertTrue(MainAndWebActivity.reloadMenuItem.isEnabled());
        assertTrue(MainAndWebActivity.findInPageMenuItem.isEnabled());
        assertFalse(MainAndWebActivity.webTextBiggerMenuItem.isVisible());

        // A kept query is put back in the search box and searched again when the menu is prepared
        MainAndWebActivity.findInPageQuery = "Venues";
        activity.onPrepareOptionsMenu(menu);
        // idle flushes the looper before the last recorded call is checked.
        idle();
        assertEquals("all:Venues", page.calls.get(page.calls.size() - 1));
        assertEquals("Venues", ((EditText) searchView.findViewById(R.id.search_src_text)).getText().toString());
        // findInPageQuery is static, so it is reset to keep later tests from starting with a
        // query.
        MainAndWebActivity.findInPageQuery = null;
    }

    @Test
    public void textSizeStepsByTwentyNotBelowTheFloorAndComesBackAfterARestart() throws Exception {
        ActivityController<MainAndWebActivity> controller = AppRun.start();
        MainAndWebActivity activity = controller.get();
        // Traces the step of 20: 40 bigger gives 60, two smaller give 20, a third smaller stays at
        // 20 so 20 is the floor, and a final bigger leaves 40.
        UserDefaults.webViewTextSize = 40;
        shadowOf(activity).clickMenuItem(R.id.action_webtextbigger_in_main_and_web_menu);
        assertEquals(60, UserDefaults.webViewTextSize);
        assertEquals(60, activity.webView2.getSettings().getTextZoom());
        shadowOf(activity).clickMenuItem(R.id.action_webtextsmaller_in_main_and_web_menu);
        shadowOf(activity).clickMenuItem(R.id.action_webtextsmaller_in_main_and_web_menu);
        assertEquals(20, activity.webView2.getSettings().getTextZoom());
        shadowOf(activity).clickMenuItem(R.id.action_webtextsmaller_in_main_and_web_menu);
        assertEquals(20, UserDefaults.webViewTextSize);
        shadowOf(activity).clickMenuItem(R.id.action_webtextbigger_in_main_and_web_menu);

        // Stopping the activity writes the size to the "Data" preferences under WebViewTextSize;
        // 40 is the value left by the last click.
        controller.pause().stop();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(40, app.getSharedPreferences("Data", Context.MODE_PRIVATE).getInt("WebViewTextSize", 0));
        UserDefaults.webViewTextSize = 100; // as in a new process
        // A new activity takes its zoom from the stored 40 rather than from the static 100.
        assertEquals(40, AppRun.start().get().webView2.getSettings().getTextZoom());
        // Puts the static back to 100, the value a new process starts with, for later tests.
        UserDefaults.webViewTextSize = 100;
    }

    @Test
    public void backStepsThroughHistoryThenToTheListFromASubmenuToTheMainMenuAndLeavesLast() throws Exception {
        MainAndWebActivity activity = startOnWelcomePage();
        String welcome = activity.localWebUrl + "p0.html";
        shadowOf(activity.webView2).pushEntryToHistory(welcome);
        shadowOf(activity.webView2).pushEntryToHistory("about:blank");
        shadowOf(activity.webView2).pushEntryToHistory(activity.localWebUrl + "p3.html");

        activity.onBackPressed(); // over about:blank, two steps back
        assertEquals(welcome, activity.webView2.getUrl());
        // With no history left, the second back hides the WebView and shows the list.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(View.GONE, activity.webView2.getVisibility());

        shadowOf(activity.listView).performItemClick(2); // "Programme" has a submenu
        idle();
        // Reference comparison: the adapter holds a submenu list, not the shared main list object.
        assertTrue(activity.mainAndSubmenuListForAdapter != MainAndWebActivity.mainMenuList);
        // The Up (home) item brings back the very same mainMenuList object without finishing; back
        // from the main list then finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertSame(MainAndWebActivity.mainMenuList, activity.mainAndSubmenuListForAdapter);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // With the HTML menu: back to the web menu when only about:blank is behind, then leave
        MainAndWebActivity web = startOnWelcomePage();
        // useHtmlMenu is static, so it is saved here and restored in the finally block whatever
        // the asserts do.
        String menuMode = MainAndWebActivity.useHtmlMenu;
        MainAndWebActivity.useHtmlMenu = "1";
        try {
            shadowOf(web.webView2).pushEntryToHistory("about:blank");
            shadowOf(web.webView2).pushEntryToHistory(web.localWebUrl + "p3.html");
            // Back from p3 with only about:blank behind loads the web menu page instead of
            // stepping into about:blank.
            web.onBackPressed();
            assertTrue(shadowOf(web.webView2).getLastLoadedUrl().endsWith(web.webMenuPageFilename));
            // With the history cleared, back drops the WebView, so the field becomes null, and
            // finishes the activity.
            web.webView2.clearHistory();
            web.onBackPressed();
            assertNull(web.webView2);
            assertTrue(web.isFinishing());
        } finally {
            MainAndWebActivity.useHtmlMenu = menuMode;
        }
    }

    @Test
    public void webViewClientServesDataFilesLoadsOwnLinksAndHandsOutsideLinksToApps() throws Exception {
        MainAndWebActivity activity = startOnWelcomePage();
        WebView view = activity.webView2;
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs()); // a file url reads no other file
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());

        // A request for MENU.txt under localWebUrl is answered with the bytes of the same file in
        // dataDirectory, compared byte for byte.
        byte[] menu = client.shouldInterceptRequest(view, request(activity.localWebUrl + "MENU.txt")).getData().readAllBytes();
        assertArrayEquals(Files.readAllBytes(new File(MainAndWebActivity.dataDirectory, "MENU.txt").toPath()), menu);

        // A local link without an extension is taken over and loaded with .html added: p3 becomes
        // p3.html.
        assertTrue(client.shouldOverrideUrlLoading(view, activity.localWebUrl + "p3"));
        assertEquals(activity.localWebUrl + "p3.html", shadowOf(view).getLastLoadedUrl());

        // A market: link is started as an activity, and an intent: URL naming a package starts the
        // store page for that package; both return true.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=org.example.tickets"));
        assertEquals("market://details?id=org.example.tickets", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://scan/#Intent;scheme=zxing;package=org.example.scanner;end"));
        assertEquals("market://details?id=org.example.scanner", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(view, "tel:0123456789")); // no phone app here
        // An intent's fallback is loaded only when it is a web page; empty share and sms texts
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://map/#Intent;scheme=festmap;package=org.example.map;S.browser_fallback_url=file%3A%2F%2F%2Fsdcard%2Fmap.html;end"));
        assertEquals("market://details?id=org.example.map", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(activity.localWebUrl + "p3.html", shadowOf(view).getLastLoadedUrl());
        // Share and SMS links with empty text return false, so the WebView goes on with them
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://wa.me/?text="));
        assertFalse(client.shouldOverrideUrlLoading(view, "sms:0123456789?body="));
        // A mail app is registered for ACTION_SENDTO with a mailto: URI so that the mailto links
        // below have an activity to start.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        // The address goes to EXTRA_EMAIL and the percent-decoded subject to EXTRA_SUBJECT:
        // Lost%20property becomes "Lost property".
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:info@nypd.example?subject=Lost%20property"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[] {"info@nypd.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Lost property", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // A bcc alone fills EXTRA_BCC and adds no EXTRA_CC; with cc and bcc joined by &, each
        // array gets its one address.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@x.example?bcc=b@x.example"));
        mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[] {"b@x.example"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertFalse(mail.hasExtra(Intent.EXTRA_CC));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@x.example?cc=c@x.example&bcc=b@x.example"));
        mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[] {"c@x.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[] {"b@x.example"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));

        // Page start disables the menu's reload and find, page finish keeps the text zoom
        client.onPageStarted(view, activity.localWebUrl + "p3.html", null);
        // pageIsMyDomain is set because the page lies under localWebUrl.
        assertTrue(activity.pageIsMyDomain);
        assertFalse(MainAndWebActivity.reloadMenuItem.isEnabled());
        // A zoom set on the view before the finish callback is copied to UserDefaults: 140 in, 140
        // out, and searching becomes active.
        view.getSettings().setTextZoom(140);
        client.onPageFinished(view, activity.localWebUrl + "p3.html");
        assertEquals(140, UserDefaults.webViewTextSize);
        assertTrue(activity.searchActive);

        // Failed loads, HTTP errors of the page (not of its images) and SSL errors show the app's
        // message; an SSL error cancels the load; Safe Browsing shows its page
        client.onReceivedError(view, request("https://gone.example/"), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // The snackbar text is "ERROR: " followed by the error description and the failing URL.
        assertEquals("ERROR: net::ERR_NAME_NOT_RESOLVED loading https://gone.example/", AppRun.snackbar());
        client.onReceivedHttpError(view, request("https://nypd.example/missing.html"), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Map.of(), null));
        assertEquals("ERROR: 404 Not Found loading https://nypd.example/missing.html", AppRun.snackbar());
        // The .png request is not the main frame, so the snackbar still shows the earlier page
        // error.
        client.onReceivedHttpError(view, request("https://nypd.example/logo.png"), new WebResourceResponse("image/png", null, 404, "Not Found", Map.of(), null));
        assertEquals("ERROR: 404 Not Found loading https://nypd.example/missing.html", AppRun.snackbar());
        // Single-element arrays let the anonymous handlers record a call, since captured locals
        // must be effectively final.
        boolean[] cancelled = {false};
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
        }, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://expired.example/"));
        // An expired certificate cancels the load and shows its own wording without the URL.
        assertTrue(cancelled[0]);
        assertEquals("ERROR: The certificate has expired. The page was not loaded.", AppRun.snackbar());
        boolean[] interstitial = {false};
        client.onSafeBrowsingHit(view, request("https://phishing.example/"), WebViewClient.SAFE_BROWSING_THREAT_PHISHING, new SafeBrowsingResponse() {
            @Override public void showInterstitial(boolean allowReporting) { interstitial[0] = allowReporting; }
            @Override public void proceed(boolean report) { }
            @Override public void backToSafety(boolean report) { }
        });
        // The interstitial is requested with reporting allowed.
        assertTrue(interstitial[0]);

        // A renderer killed for memory: the WebView is dropped and the list menu shown again
        assertTrue(client.onRenderProcessGone(view, new RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return false; }
            @Override public int rendererPriorityAtExit() { return 0; }
        }));
        // For a renderer that did not crash the callback returns true, webView2 is null and the
        // list is visible.
        assertNull(activity.webView2);
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
    }

    @Test
    public void chromeClientShowsProgressTitleJsDialogsGeolocationWindowsAndFullScreenVideo() throws Exception {
        MainAndWebActivity activity = startOnWelcomePage();
        WebView view = activity.webView2;
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();

        // Progress below 100 shows the bar at that value; 100 hides it.
        chrome.onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        chrome.onReceivedTitle(view, "NYPD Festival | Venues");
        // Only the part after the " | " separator becomes the title, compared after trimming.
        assertEquals("Venues", activity.getTitle().toString().trim());

        // alert: OK confirms; confirm: Cancel cancels; prompt: OK answers with the typed text
        List<JsResult> answered = new ArrayList<>();
        // Each JsResult reports itself to the answered list when it is confirmed or cancelled.
        JsResult alert = new JsResult(answered::add);
        chrome.onJsAlert(view, "", "Doors open at 7", alert);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Doors open at 7", shadowOf(dialog).getMessage().toString());
        // idle runs the button's handler before the result is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answered.contains(alert) && alert.getResult());
        JsResult confirm = new JsResult(answered::add);
        chrome.onJsConfirm(view, "", "Leave the page?", confirm);
        // The negative button cancels, which the shadow records.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
        JsPromptResult prompt = new JsPromptResult(answered::add);
        chrome.onJsPrompt(view, "", "Your name?", "guest", prompt);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Alex");
        // The typed text replaces what the dialog showed, and OK returns it as the prompt's string
        // result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(answered.contains(prompt));
        assertEquals("Alex", prompt.getStringResult());

        List<Boolean> allowed = new ArrayList<>();
        // The callback's allow flag is recorded; OK grants it, giving [true].
        chrome.onGeolocationPermissionsShowPrompt("https://webserver.example", (origin, allow, retain) -> allowed.add(allow));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(true), allowed);

        // A tapped link opening a new window goes to a browser; closing the window blanks the page
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://tickets.example/"));
        // Without a user gesture no window is made; with one, the tapped anchor's URL is started
        // as an activity and true is returned.
        assertFalse(chrome.onCreateWindow(view, false, false, null));
        assertTrue(chrome.onCreateWindow(view, false, true, null));
        assertEquals("https://tickets.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an intent fail when nothing resolves it, so the
        // unknown scheme gives false; it is switched off again right after.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "festmap://stage/2"));
        assertFalse(chrome.onCreateWindow(view, false, true, null)); // no app opens it
        shadowOf(activity.getApplication()).checkActivities(false);
        // Closing the window clears the WebView's history.
        chrome.onCloseWindow(view);
        assertTrue(shadowOf(view).wasClearHistoryCalled());

        // Full-screen video fills the window, is laid out again when the bars come back, and leaves
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        View decor = activity.getWindow().getDecorView();
        // The video view is added straight to the decor view.
        assertSame(decor, video.getParent());
        ((FrameLayout.LayoutParams) video.getLayoutParams()).topMargin = 50;
        decor.setSystemUiVisibility(0);
        video.dispatchSystemUiVisibilityChanged(0);
        assertEquals(0, ((FrameLayout.LayoutParams) video.getLayoutParams()).topMargin);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        chrome.onHideCustomView();
        // Hiding removes the view from the decor and calls the callback.
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        chrome.onHideCustomView(); // a second hide: nothing is full screen
    }

    @Test
    public void errorDialogShowsAndDismissesAndTheBarsTakeTheServersColours() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        // nypd's #A: line sends #1B5E20 / #FFFFFF
        assertEquals("#1B5E20", MainAndWebActivity.navBarColour);
        assertEquals("#FFFFFF", MainAndWebActivity.navBarTextColour);
        // The status bar takes navBarColour with full alpha: #1B5E20 becomes 0xFF1B5E20.
        assertEquals(0xFF1B5E20, activity.getWindow().getStatusBarColor());

        // Passing null makes a new dialog, which is then the latest one shown.
        androidx.appcompat.app.AlertDialog dialog = MainAndWebActivity.showAlertDialog2(null, activity, "Failed to create Web-View", "No memory");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Failed to create Web-View", shadowOf(dialog).getTitle().toString());
        // Passing the dialog back reuses the same object and replaces its message.
        assertSame(dialog, MainAndWebActivity.showAlertDialog2(dialog, activity, "Downloading menu and pages", "url"));
        assertEquals("url", shadowOf(dialog).getMessage().toString());
        // The neutral button dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
        activity.finish();
        // Once the activity is finishing, no dialog is made and null comes back.
        assertNull(MainAndWebActivity.showAlertDialog2(null, activity, "Late", "ignored"));
    }
}
