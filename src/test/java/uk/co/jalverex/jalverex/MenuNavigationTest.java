/*
 * Robolectric test that walks the list menu by row title, checking which page the WebView loads,
 * how a submenu replaces the list and the title, and how back unwinds each level until the
 * activity finishes. pick finds a row by its title, clicks it and lets the looper run before the
 * next check.
 */
package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.webview.ListItem;

@RunWith(RobolectricTestRunner.class)
public class MenuNavigationTest {
    /**
     * Scans the positions in order, skipping rows that are not ListItem, and fails the test when
     * no title matches.
     */
    static void pick(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof ListItem && title.equals(((ListItem) row).title)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a layout pass
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void pickedRowShowsItsPageAndASubmenuOpensUntilBack() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();

        pick(activity.listView, "Welcome");
        assertEquals(View.VISIBLE, activity.webView2.getVisibility());
        assertEquals("https://webserver.example/public_data/p0.html", shadowOf(activity.webView2).getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());

        pick(activity.listView, "Live updates");
        String live = shadowOf(activity.webView2).getLastLoadedUrl();
        // The live link carries d and k values plus fixed tags; only their presence is checked.
        assertTrue(live, live.startsWith("http://appserver.example/nypd/live?d=") && live.contains("&k=") && live.contains("&ot=Android&an=nypd&ap=nypd"));
        activity.onBackPressed();

        pick(activity.listView, "Programme");
        assertEquals("Programme", activity.getTitle().toString());
        pick(activity.listView, "Saturday");
        assertEquals("https://webserver.example/public_data/p2.html", shadowOf(activity.webView2).getLastLoadedUrl());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back from Saturday shows the submenu again, with Friday as the first row after the
        // headers, and the title stays Programme.
        assertEquals("Friday", ((ListItem) activity.listView.getItemAtPosition(activity.listView.getHeaderViewsCount())).title);
        assertEquals("Programme", activity.getTitle().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next back restores the main list, where position 1 is Welcome, and one more back
        // finishes the activity.
        assertEquals("Welcome", ((ListItem) activity.listView.getItemAtPosition(1)).title);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
