/*
 * Checks the first start of MainAndWebActivity under Robolectric: the title, a visible menu list
 * with webView2 hidden, MENU.txt saved in dataDirectory, the menu rows read from it and six bottom
 * navigation items.
 */
package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.webview.ListItem;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartDownloadsAndShowsTheMenuListAndBottomNavigation() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();

        assertEquals("NYPD Festival", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(View.GONE, activity.webView2.getVisibility());
        assertTrue(new File(MainAndWebActivity.dataDirectory, "MENU.txt").exists());
        // The header image row, then the menu rows of the downloaded MENU.txt
        assertEquals("Welcome", ((ListItem) activity.listView.getItemAtPosition(1)).title);
        // Position 6 is also ServerExchangesTest's NOTIFICATIONS_ROW, so a change to the
        // downloaded menu order affects both tests.
        assertEquals("Notifications", ((ListItem) activity.listView.getItemAtPosition(6)).title);
        assertEquals(6, MainAndWebActivity.bottomNav.getMenu().size());
        assertEquals(View.VISIBLE, MainAndWebActivity.bottomNav.getVisibility());
    }
}
