/*
 * Starts MainAndWebActivity through AppRun under Robolectric and prints to standard output the
 * title, each menu row, the URL last loaded in webView2 and any snackbar message. It asserts
 * nothing, so it fails only on an exception; Start runs it and exits with its result.
 */
package uk.co.jalverex.jalverex;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.webview.ListItem;

/** Starts MainAndWebActivity against the server stand-in and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void show() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        System.out.println("Title: " + activity.getTitle());
        if (activity.listView != null && activity.listView.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < activity.listView.getCount(); i++) {
                // A null item is the list's header image row, printed with
                // MainAndWebActivity.listHeaderImage; every other item is cast to ListItem.
                Object row = activity.listView.getItemAtPosition(i);
                System.out.println(row == null ? "Menu: [header image " + MainAndWebActivity.listHeaderImage + "]"
                        : "Menu row: " + ((ListItem) row).title);
            }
        }
        if (activity.webView2 != null && activity.webView2.getVisibility() == View.VISIBLE) {
            System.out.println("WebView: " + shadowOf(activity.webView2).getLastLoadedUrl());
        }
        if (MainAndWebActivity.messageSnackbar != null) {
            TextView message = MainAndWebActivity.messageSnackbar.view.findViewById(uk.co.newmillsnypd.nypd.R.id.snackbar_text);
            System.out.println("Message: " + message.getText());
        }
    }
}
