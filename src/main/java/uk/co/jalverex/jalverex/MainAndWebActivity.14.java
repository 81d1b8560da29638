package uk.co.jalverex.jalverex;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import e.o_2;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import app.support.SessionManager;
import uk.co.newmillsnypd.nypd.R;

public class MainAndWebActivity extends o_2 {
    // Static fields

    public static String deviceUuid;
    public static MenuItem webTextSmallerMenuItem = null;                   // "smaller" text size button/menu item
    public static MenuItem webTextBiggerMenuItem = null;                    // "bigger" text size button/menu item
    public static MenuItem findInPageMenuItem = null;                       // Search button/menu item
    public static MenuItem reloadMenuItem = null;                           // reload button/menu item
    public static SimpleDateFormat dateFormat = null;
    public static DateFormat dateFormat2 = null;
    public static String aboutId = "-3";
    public static boolean keepSearchOpen;
    public static String appNotificationName;
    public static String appPrefix;


    // Instance fields
    public Handler handler = null;
    public SearchView searchView;                                           // The widget in the actionbar which gets the search query
    public String notificationToken = null;                                 // Text shown in the search box
    public int audioSessionId = -1;
    public WebView webView = null;
    public boolean searchActive = false;



    public final @Override boolean onCreateOptionsMenu(Menu menu) {

        StringBuilder logString = new StringBuilder();
        logString.append("onCreateOptionsMenu() starting:  menu=");
        logString.append(menu == null ? "NULL" : "OKAY");
        Log.d("MY_DEBUG", logString.toString());

        if (menu == null) {
            Log.d("*MY_ERROR*", "In MainAndWebActivity: onCreateOptionsMenu(): menu is NULL");
            return false;
        } else {
            getMenuInflater().inflate(R.menu.menu_main_webview, menu);

            // Text size increase/decrease options
            webTextSmallerMenuItem = menu.findItem(R.id.action_webtextsmaller_in_main_and_web_menu);             // "smaller" text size button/menu item
            logString = new StringBuilder();
            logString.append("webviewActivity: onCreateOptionsMenu: webTextSmallerButton is ");
            logString.append(webTextSmallerMenuItem == null ? "NULL" : "OKAY");
            Log.d("MY_DEBUG", logString.toString());
            webTextBiggerMenuItem = menu.findItem(R.id.action_webtextbigger_in_main_and_web_menu);             // "bigger" text size button/menu item
            logString = new StringBuilder();
            logString.append("webviewActivity: onCreateOptionsMenu webTextBiggerButton is ");
            logString.append(webTextBiggerMenuItem == null ? "NULL" : "OKAY");
            Log.d("MY_DEBUG", logString.toString());

            // Search button/menu item
            findInPageMenuItem = menu.findItem(R.id.action_find_in_page_in_main_and_web_menu);             // search button
            logString = new StringBuilder();
            logString.append("webviewActivity: onCreateOptionsMenu findInPageButton is ");
            logString.append(findInPageMenuItem == null ? "NULL" : "OKAY");
            Log.d("MY_DEBUG", logString.toString());

            if (findInPageMenuItem == null) {
                Log.d("*MY_ERROR*", "onCreateOptionsMenu(): findInPageButton is NULL");
                return false;
            } else {
                reloadMenuItem = menu.findItem(R.id.action_reload);             // reload button
                logString = new StringBuilder();
                logString.append("webviewActivity: onCreateOptionsMenu reloadMenuItem is ");
                logString.append(reloadMenuItem == null ? "NULL" : "OKAY");
                Log.d("MY_DEBUG", logString.toString());
                if (reloadMenuItem == null) {
                    Log.d("*MY_ERROR*", "onCreateOptionsMenu(): reloadMenuItem is NULL");
                    return false;
                } else {
                    // Restore the button states while a search is active
                    if (searchActive) {
                        // While a search is active the size buttons are turned back on, because
                        // inflating the menu again resets the items to their XML state.
                        setWebTextSizeButtonsEnabled(true); // Enable/disable the smaller and bigger buttons for the WebView
                        // Reload/find-in-page are re-enabled only when the search is meant to stay
                        // open across this menu rebuild.
                        if (keepSearchOpen) enableReloadOrFindInPage(true);
                    }

                    // Set up the search view in the action bar
                    searchView = (SearchView) findInPageMenuItem.getActionView();
                    if (searchView == null) {
                        Log.d("*MY_ERROR*", "In WebviewActivity.java: searchView is NULL");
                        return false;
                    } else {

                        // Style the SearchView's components in code
                        SearchView.SearchAutoComplete theTextArea = searchView.findViewById(R.id.search_src_text);
                        // Puts any stored token back into the search text box after the view is
                        // recreated.
                        if (notificationToken != null) theTextArea.setText(notificationToken);
                        theTextArea.setHintTextColor(Color.GRAY);
                        theTextArea.setTextColor(Color.BLACK);
                        searchView.setBackgroundColor(Color.WHITE);
                        ImageView searchIcon = searchView.findViewById(R.id.search_button);
                        searchIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
                        closeIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        ImageView goIcon = searchView.findViewById(R.id.search_go_btn);
                        goIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        ImageView voiceIcon = searchView.findViewById(R.id.search_voice_btn);
                        // The voice button may not exist in this layout, so it alone is
                        // null-checked; the other icons are assumed present.
                        if (voiceIcon != null) voiceIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);


                        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                        // Without a search manager the view keeps no searchable configuration, but
                        // the query listener below still works.
                        if (null != searchManager)
                            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

                        // Listener for search queries
                        searchView.setOnQueryTextListener(new SessionManager(this));

                        // Listener for SearchView close
                        searchView.setOnCloseListener(() -> {
                            // The action view is collapsed first so the search item returns to its
                            // icon before the buttons are reset.
                            findInPageMenuItem.collapseActionView();
                            // Called when the close button of the search view is pressed
                            if (null != searchView) {
                                Log.d("MY_DEBUG", "searchView closed");
                                // Clearing this flag stops the next menu rebuild from re-enabling
                                // reload/find-in-page for a search that was closed.
                                keepSearchOpen = false;
                                enableReloadOrFindInPage(true);
                                setWebTextSizeButtonsEnabled(false);
                            }
                            // Returning false lets the SearchView also carry out its own close
                            // handling.
                            return false;
                        });
                    }

                }
            }
        }
        // The superclass result is reached only when every required item and the search view were
        // found; each earlier false return tells Android not to show this menu.
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Both formats are dropped to free memory, so any code that uses them must recreate them
        // when they are null.
        dateFormat = null;
        dateFormat2 = null;
    } // end onLowMemory()


    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("MY_DEBUG", "PUSH : ON NEW INTENT: intent.getExtras()="+intent.getExtras());
        Log.i("MY_DEBUG", "onNewIntent() called.");

        // getIntent() still returns the intent the activity was started with, not this new one,
        // unless setIntent() is called.
        if (getIntent() != null) {

            if (null != intent.getAction()) {
                Log.d("MY_DEBUG", "IntentAction: " + intent.getAction());
            }
            if (null != intent.getExtras()) {
                Log.d("MY_DEBUG", "IntentExtrasSize: " + Integer.toString(intent.getExtras().size()));
            }
            StringBuilder logString = new StringBuilder()
                    .append("IntentCategories: ")
                    .append(intent.getCategories() == null ? "NULL" : intent.getCategories().toString());
            Log.d("MY_DEBUG", logString.toString());

            // Extras are only read when present and non-empty; the page fetch below runs either
            // way.
            if (null != intent.getExtras() && intent.getExtras().size() > 0) {
                Log.d("MY_DEBUG", "Received extras in onNewIntent()");

                Bundle extras = intent.getExtras();

                String notificationId = extras.getString("nid");
                // A missing "nid" becomes an empty string so the log line below never prints null.
                if (null == notificationId) notificationId="";

                Log.d("MY_DEBUG", "notificationId: " + notificationId + "   Extras: " + extras);

            }

            Log.d("MY_DEBUG", "***** MainAndWebActivity onNewIntent() calling getPages_task: fetchMenuAndPagesAndNotifications forceFetch=true");
            // Every new intent triggers an update check, whether or not it carried notification
            // extras.
            this.fetchMenuAndPages("checkForUpdates", false,
                    null, null, null, null, null,
                    null, null, null);

        }
    }




    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        Log.d("MY_DEBUG", "onPrepareOptionsMenu() in WebviewActivity");

        // Both null and an empty token skip the restore, so an empty query never reopens the
        // search box.
        if (null != notificationToken && !notificationToken.isEmpty()) {
            // The token is copied into a local so the posted runnable uses the value read now,
            // even if the field changes before the runnable runs.
            String notificationTokenLocal = notificationToken;
            // The runnable is posted rather than run here so the view expansion happens after this
            // menu pass finishes; if the handler, search view or search item is still null, the
            // previous query is not restored at all.
            if (handler != null && searchView != null && findInPageMenuItem != null)
                handler.post(() -> {
                    // Re-open the search view with the previous query
                    findInPageMenuItem.expandActionView();
                    searchView.setIconified(false);
                    searchView.setIconifiedByDefault(false);
                    // Passing true submits the query as well as filling it in, so the query
                    // listener runs again for the restored text.
                    searchView.setQuery(notificationTokenLocal, true);
                });
        }

        return super.onPrepareOptionsMenu(menu);
    } // end onPrepareOptionsMenu()


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        String outputString;
        // Only these five actions are logged and consumed; any other action goes to the
        // superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                outputString = "onTouch Movement occurred outside bounds of current screen element";
                break;
            case MotionEvent.ACTION_DOWN:
                float touchX = event.getX();
                float touchY = event.getY();
                int edgeFlags = event.getEdgeFlags();
                // EDGE_TOP is a bit in the edge flags, so it is tested with a mask instead of
                // equality.
                outputString = (edgeFlags & MotionEvent.EDGE_TOP) != 0 ? "onTouch Action was DOWN - flags=" + edgeFlags + "  at EDGE_TOP: X=" + touchX + " Y=" + touchY :
                        "onTouch Action was DOWN: flags=" + edgeFlags + " X=" + touchX + " Y=" + touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                outputString = "onTouch Action was MOVE : flags=" + event.getFlags();
                break;
            case MotionEvent.ACTION_UP:
                outputString = "onTouch Action was UP: X=" + event.getX() + " Y=" + event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                outputString = "onTouch Action was CANCEL";
                break;
            default:
                return super.onTouchEvent(event);
        }
        Log.d("MY_DEBUG", outputString);
        MainAndWebActivity.showMessage(this, outputString);
        // Returning true marks the event as handled, so it is not passed on after the message is
        // shown.
        return true;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // The focus change is logged before the superclass handles it.
        Log.d("MY_DEBUG", "onWindowFocusChanged(): hasFocus=" + (hasFocus ? "TRUE" : "FALSE"));

        super.onWindowFocusChanged(hasFocus);
    }

}
