package uk.co.jalverex.jalverex;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import e.o_2;
import download.DownloadSessionHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import webapp.ListItem;
import app.webview.ListItemAdapter;
import app.webview.UserDefaults;
import app.webview.ScanRecord;
import app.webview.TtsInitializer;

public class MainAndWebActivity extends o_2 {
    public static String listHeaderImage;
    public static BottomNavigationView bottomNav;
    public static String appDisplayName = null;
    public static SimpleDateFormat dateFormat = null;
    public static DateFormat dateFormat2 = null;
    public static int currentPageId = -1;
    public static String selectedPageId = "-7";
    /**
     * Copied when the class is loaded, so later changes to appDisplayName do not reach it.
     */
    public static String initialTitle = MainAndWebActivity.appDisplayName;
    /**
     * These page names are fixed from appPrefix when the class is loaded.
     */
    public static String menuPageFile = "pmenu_" + MainAndWebActivity.appPrefix + ".html";
    public static String notificationsPageFile = "pnotifications_" + MainAndWebActivity.appPrefix + ".html";
    public static String aboutPageFile = "pabout_" + MainAndWebActivity.appPrefix + ".html";
    public static String planPageFile = "pplan_" + MainAndWebActivity.appPrefix + ".html";
    public static String searchPageFile = "psearch_" + MainAndWebActivity.appPrefix + ".html";
    public static String startPage;
    public static final ListItem notificationMenuItem;
    public static final ListItem aboutMenuItem;
    public static final ListItem doneState;
    public static final List<ScanRecord> ttsQueue;
    public static final ArrayList<ListItem> mainMenuList;
    public static final ArrayList<ListItem> subMenusList;
    public static ArrayList<ListItem> mainAndSubmenuListForAdapter;
    public static Boolean mainMenuLoaded;
    public static String appPasscode;
    public static DownloadSessionHolder downloadHelper;
    public static final int defaultCacheMode;
    public static boolean keepScreenOnAfterSpeech;
    public ImageView headerImageView;
    public TextToSpeech textToSpeech;
    public String lastUrl;
    public String currentPage2;
    public String downloadContentDisposition;
    public String lastMessage;
    public ListView listView = null;
    public ListItemAdapter mainMenuAdapter = null;
    public SharedPreferences prefs = null;
    public SharedPreferences dataPrefs = null;
    public MediaPlayer mediaPlayer = null;
    public String pendingText = "";
    public int maxSpeakText = 0;
    public boolean debugEnabled = false;
    public WebView webView2 = null;
    public ProgressBar progressBar = null;
    public boolean pageLoading = false;

    /**
     * Returns 0 when the package can not be found.
     */
    public final int getVersionCode() {
        int newVerCode = 0;
        try {
            String my_package_class_name = this.getPackageName();
            Log.d("MY_DEBUG", "get_package_versionCode() MY_PACKAGE_CLASS_NAME=uk.co.jalverex.jalverex   getPackageName="+my_package_class_name);
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                my_package_class_name,
                0
            );
            if (packageInfo != null) {
                newVerCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("*MY_ERROR*", "Exception in get_package_versionCode(): "+e.getLocalizedMessage(), e);
            e.printStackTrace();
        }
        return newVerCode;
    }

    /**
     * Speaks text only when it fits within maxSpeakText, then drains the whole of ttsQueue in
     * order. Returns false on the first failed speak or silence, leaving the rest of the queue in
     * place.
     */
    public final boolean speakQueued(final String text, long timestamp, final int queueMode,
                                     final String voiceName, final String voiceLocale, final float v) {

        final int length = text.length();
        if(length>maxSpeakText) {
            String msg = "Text length="+length+" is too long. Max is: "+maxSpeakText;
            Log.d("*MY_ERROR*", msg);
            showSnackbarForMessage(defaultCacheMode, this, msg);
            return false;
        } else {
            // pendingText doubles as the speech status string; these two checks only log when it
            // disagrees with the engine.
            if (this.textToSpeech.isSpeaking() && !this.pendingText.equals("speaking")) {
                Log.d("*MY_ERROR*", "textToSpeech.isSpeaking()) BUT ttsStatus != 'speaking'");
            }
            if (!this.textToSpeech.isSpeaking() && this.pendingText.equals("speaking")) {
                Log.d("*MY_ERROR*", "NOT textToSpeech.isSpeaking()) BUT ttsStatus == 'speaking'");
            }
            // A status of "speaking" is kept; any other status moves to "starting" before this
            // text is queued.
            if (!this.pendingText.equals("speaking")) {
                this.pendingText = "starting";
            }
            boolean status = queueSpeech(text, timestamp, voiceName, voiceLocale, v);
            if (!status) {
                return false;
            }
        }

        while (ttsQueue.size() > 0) {
            final ScanRecord item;
            // Get first item from text to speak list
            try {
                // Items are removed before use, so an item that fails to speak is not retried on
                // the next call.
                item = ttsQueue.remove(0);
            } catch(Exception e) {
                Log.e("MY_DEBUG", "ERROR: startSpeaking(): ttsQueue.remove(0) Exception: "+e.getLocalizedMessage(), e);
                e.printStackTrace();
                break;
            }

            // An empty label means a silence-only item: no speech, just the pause below.
            if( !item.label.isEmpty()) {
                float newSpeechRate = item.brightness;
                // A rejected rate is logged but the text is still spoken with whatever rate is in
                // effect.
                if (!this.setTtsSpeechRate(newSpeechRate)) {
                    logMessage("Failed to set selected speech rate: " + newSpeechRate);
                }
                this.setTtsVoice(item.value);
                final int result = this.textToSpeech.speak(item.label, queueMode, null, item.type);
                boolean status = true;
                // Anything other than SUCCESS counts as failure; values other than ERROR are also
                // logged as unexpected.
                if (result != TextToSpeech.SUCCESS) {
                    if (result != TextToSpeech.ERROR) {
                        Log.d("*MY_ERROR*", "Unexpected result from speech() : result=" + result);
                    }
                    status = false;
                }
                Log.d("MY_DEBUG", "saySentence() speak returned: " + result + " : " + (status ? "SUCCESS" : "ERROR"));
                if (!status) {
                    // Failed to speak sentence
                    return false;
                }
            }

            // A zero timestamp means no silence follows this item.
            if (item.timestamp != 0L) {
                if(!this.silentTextToSpeech2(item.timestamp, item.type)) {
                    return false;
                }
            }
        }

        // Only applied once the whole queue has been handed to the engine.
        if (keepScreenOnAfterSpeech) {
            this.keepScreenOn2(true);
        }
        return true;
    }

    /**
     * Creates the engine once. It refuses when an engine exists or when pendingText is non-empty,
     * so a second request during "initialising" is dropped rather than queued. The passed text is
     * handed to TtsInitializer for use once the engine is ready.
     */
    public final boolean initialiseTts(
        final String mode, final String text, final long timestamp, final String voiceName, final String sub,
        final String voiceLocale, final float v, final WebView webView, final String jsCallback
    ) {

        if( this.textToSpeech != null) {
            Log.d("*MY_ERROR*", "initialiseTTS() textToSpeech != null so is already initialised.");
            return false;
        }
        if(this.pendingText != null && !this.pendingText.isEmpty()) {
            Log.d("*MY_ERROR*", "initialiseTTS(): ttsStatus = "+this.pendingText);
            return false;
        }
        // Set before the engine is built so that requests arriving meanwhile see "initialising".
        this.pendingText = "initialising";
        // Cleared so that later requests only queue text until it is set again.
        this.debugEnabled = false;
        // Initialise Text To Speech
        this.textToSpeech = new TextToSpeech(getApplicationContext(), new TtsInitializer(this,
            jsCallback, webView, mode, text, timestamp, voiceName, sub, voiceLocale, v));
        return true;
    } // initialise_tts()

    /**
     * Null or empty text is rejected. With an engine present the text is either queued or spoken
     * depending on debugEnabled; without one, the engine is created only when no status is
     * pending.
     */
    public final boolean startTextToSpeech2(
        final String scanResult, final long startTime, final String sourceName, final String sub, final String label, final float brightness,
		final WebView webView, final String jsCallback
    ) {
        if (scanResult == null || scanResult.isEmpty()) {
            Log.d("*MY_ERROR*", "startTextToSpeech() textToSay is NULL or Empty, so nothing to say");
            return false;
        } else if (this.textToSpeech != null) {
            if( !this.debugEnabled) {
                return queueSpeech(scanResult, startTime, sourceName, label, brightness);
            }
            return this.speakQueued(scanResult, startTime, TextToSpeech.QUEUE_ADD, sourceName, label, brightness);
        } else if (this.pendingText != null && this.pendingText.equals("initialising")) {
            Log.d("*MY_ERROR*", "startTextToSpeech(): NEED to add voice and text to a Queue, as ttsStatus=" + this.pendingText);
            return false;
        } else if (this.pendingText != null && !this.pendingText.isEmpty()) {
            Log.d("*MY_ERROR*", "startTextToSpeech(): when textToSpeech is null, status should be only be empty or 'initialising', BUT ttsStatus=" + this.pendingText);
            return false;
        } else {
            return this.initialiseTts("startSpeaking", scanResult, startTime, sourceName, sub, label, brightness, webView, jsCallback);
        }

    } // start_text_to_speech2()

    /**
     * Opens the system screen for installing voice data, then tells the page with status
     * 'installing' and zeros for the two numeric arguments.
     */
    public final void installTtsData2(final WebView webView, final String jsCallback) {
        final String text = "Installing TTS voice data ... then try again ...";

        Log.d("MY_DEBUG", "installTtsData(): Installing TTS voice data ... then try again ...");
        Intent installIntent = new Intent();
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        startActivity(installIntent);
        if (jsCallback != null && !jsCallback.isEmpty()) {
            // The message is escaped because it is placed inside a single-quoted JS string.
            final String jsCode = jsCallback + "( 'installing', '" + escapeStringForJS2(text) + "', 0, 0 );";
            postToWebView2(webView, jsCode);
        } else {
            Log.d("MY_DEBUG", "installTtsData() jsCallBack is NULL or Empty");
        }

    } // install_tts_data2()

    public final boolean startWebAppMenu() {
        Log.d("MY_DEBUG", "**** start_webapp_menu() appDisplayName=" + appDisplayName);
        // The menu page is shown first; the bottom navigation is only moved to item 4 if that
        // succeeded.
        if(!setWebviewContent2(doneState, appDisplayName)) {
            Log.d("*MY_ERROR*", "start_webapp_menu() FAILED.");
            return false;
        }
        if(bottomNav!=null) {
            Log.d("MY_DEBUG", "start_webapp_menu() calling setBottomNavSelectedItem(R.id.bottomnav_action_menu=4);");
            setBottomNavSelectedItem(4);
        }
        return true;
    } // start_webapp_menu()

    /**
     * Returns how far to move in history: 0 when there is nowhere to go, a negative count of
     * entries to step back (for example from index 5 over an about:blank at 4 to a page at 3 gives
     * 3 - 5 = -2), or 1 when only about:blank entries lie behind and stepsBackIfOnlyAbout is set.
     */
    public final int stepsBackSkipAbout2(final boolean stepsBackIfOnlyAbout) {

        if(this.webView2 == null) {
            Log.d("*MY_ERROR*", "stepsBackSkipAbout(): stepsBackSkipAbout() webView is NULL");
            return 0;
        }
        WebBackForwardList webBackForwardList = this.webView2.copyBackForwardList();
        int size = webBackForwardList.getSize();
        if(size == 0) {
            Log.d("MY_DEBUG", "stepsBackSkipAbout() size="+size);
            return 0;
        } // else
        String historyItemTitle;
        String urlTitle;
        String originalUrl;

        int currentIndex = webBackForwardList.getCurrentIndex();
        WebHistoryItem webHistoryItem = webBackForwardList.getCurrentItem();
        if( webHistoryItem == null) {
            historyItemTitle = "NULL";
            urlTitle = "NULL";
            originalUrl = "NULL";
        } else {
            historyItemTitle = webHistoryItem.getTitle();
            urlTitle = webHistoryItem.getUrl();
            originalUrl = webHistoryItem.getOriginalUrl();
        }
        String historyStartMarker = "about:blank".equals(urlTitle) ? "   ABOUT:BLANK" : "";
        String originalMarker = urlTitle.equals(originalUrl) ? "" : "  original="+originalUrl;
        Log.d("MY_DEBUG", "stepsBackSkipAbout()  Current: index="+currentIndex+"  title="+historyItemTitle+"  url="+urlTitle+historyStartMarker+originalMarker);
        // Index 0 is the start of the list, so no step back is possible.
        if(currentIndex == 0) {
            Log.d("MY_DEBUG", "stepsBackSkipAbout() currentIndex is already at ZERO (ie. at the start of the list), size="+size);
            return 0;
        } // else
        // On the menu page there is nothing to step back to, so no movement is reported.
        if(urlTitle.endsWith(menuPageFile)) {
            return 0;
        }
        // Step back over any 'about:blank' entries
        int prevIndex = currentIndex;
        // Walk backwards until the first entry that is not about:blank, so blank placeholders are
        // never landed on.
        while(prevIndex > 0) {
            prevIndex = prevIndex - 1;
            webHistoryItem = webBackForwardList.getItemAtIndex(prevIndex);
            if( webHistoryItem == null) {
                historyItemTitle = "NULL";
                urlTitle = "NULL";
                originalUrl = "NULL";
            } else {
                historyItemTitle = webHistoryItem.getTitle();
                urlTitle = webHistoryItem.getUrl();
                originalUrl = webHistoryItem.getOriginalUrl();
            }
            historyStartMarker = "about:blank".equals(urlTitle) ? "   ABOUT:BLANK" : "";
            originalMarker = urlTitle.equals(originalUrl) ? "" : "  original="+originalUrl;
            Log.d("MY_DEBUG", "stepsBackSkipAbout()  prevIndex="+prevIndex+"  title="+historyItemTitle+"  url="+urlTitle+historyStartMarker+originalMarker);
            if( !"about:blank".equals(urlTitle)) {
                break;
            }
        } // while(prevIndex > 0)
        // Reaching index 0 while the entry there is still about:blank, or is anything but the menu
        // page, means no real page is behind; 1 tells the caller so instead of giving a step
        // count.
        if(prevIndex == 0 && stepsBackIfOnlyAbout && (webHistoryItem == null || !urlTitle.endsWith(menuPageFile))) {
            return 1;
        } // else
        // prevIndex is never above currentIndex, so this is zero or negative.
        int steps = prevIndex - currentIndex;
        Log.d("MY_DEBUG", "stepsBackSkipAbout() stepsBack="+steps);
        return steps;
    } // steps_back_skip_about()

    /**
     * Shows the unread count on the bottom navigation item with id 2, or hides it when there are
     * none, then updates the title of the notifications row in the list menu if it is on screen.
     */
    public final void updateNotificationMenu() {
        int count = UserDefaults.unreadCount(dataPrefs);
        if (MainAndWebActivity.bottomNav != null)
        {
            o3.b_2 navigationMenuView = MainAndWebActivity.bottomNav.c;

            if (count > 0) {
                // Show the unread count badge on the notifications tab
                y3.c_2 item = null;
                int notificationsId = 2;
                // Ensure we use the cached badge so we don't lose any state
                l3.a_2 badge2 = (l3.a_2) navigationMenuView.t.get(notificationsId);
                if (badge2 == null) {
                    final Context context = navigationMenuView.getContext();
                    badge2 = new l3.a_2(context, null);

                    navigationMenuView.t.put(notificationsId, badge2);
                }
                if (navigationMenuView.g != null) {
                    for (y3.c_2 navigationBarItemView : navigationMenuView.g) {
                        int itemId = navigationBarItemView.getId();
                        if (itemId == notificationsId) {
                            item = navigationBarItemView;
                            break;
                        }
                    }
                }

                if (item != null) {
                    item.setBadge(badge2);
                }

                Boolean visibility = true;
                l3.d_2 tracker = badge2.f;
                tracker.a.D = visibility;
                tracker.b.D = visibility;
                badge2.setVisible(visibility, false);

                // Also reached only when count is positive, so the count is stored as is.
                int number = Math.max(0, count);
                l3.c_2 storage = tracker.b;
                // The badge is only redrawn when the stored number changes.
                if (storage.u != number) {
                    tracker.a.u = number;
                    storage.u = number;
                    if (!tracker.a()) {
                        badge2.d.e = true;
                        badge2.g();
                        badge2.i();
                        badge2.invalidateSelf();
                    }
                }
            } else {
                // Hide the badge if one exists
                int notificationsId = 2;
                l3.a_2 badge2 = (l3.a_2) navigationMenuView.t.get(notificationsId);
                if (badge2 != null) {

                    Boolean visibility = false;
                    l3.d_2 tracker = badge2.f;
                    tracker.a.D = visibility;
                    tracker.b.D = visibility;
                    badge2.setVisible(visibility, false);

                    // -1 is the number written when hiding the badge, so a later positive count
                    // always differs and triggers a redraw.
                    int number = -1;
                    l3.c_2 storage = tracker.b;
                    if (storage.u != number) {
                        tracker.a.u = number;
                        storage.u = number;
                        if (!tracker.a()) {
                            badge2.d.e = true;
                            badge2.g();
                            badge2.i();
                            badge2.invalidateSelf();
                        }
                    }
                } // else nothing to remove
            }
        } // else no menu


        if (this.listView == null) {
            Log.d("MY_DEBUG", "update_notification_row_in_main_menu() list is NULL, so just returning as probably is a webmenu");
        } else {
            int firstVisibleRow = this.listView.getFirstVisiblePosition();
            int firstVisibleRowWithHeader = this.listView.getHeaderViewsCount();
            // currentPageId is used as the notifications row index in mainMenuList, shifted by the
            // list header rows; with one header and currentPageId 1 the row is 2.
            int notificationRowId = currentPageId + firstVisibleRowWithHeader;
            // Only rows from the first visible one onwards are on screen; if the first visible row
            // is past the notifications row, nothing is updated.
            if (firstVisibleRow >= 0 && firstVisibleRow <= notificationRowId) {
                // Update the title of the Notification Menu row with the count of unread
                int rowIndex = notificationRowId - firstVisibleRow;

                ListItem listItem = (ListItem)this.listView.getItemAtPosition(rowIndex);
                // The row is only retitled when it holds notificationMenuItem.
                if (notificationMenuItem.equals(listItem)) {
                    View rowView = this.listView.getChildAt(notificationRowId);
                    if (rowView == null) {
                        Log.d("*MY_ERROR*", "update_notification_row_in_main_menu(): view is NULL, for row=" + notificationRowId);
                    } else {
                        String menuTitleNew = "";
                        // With no unread items the plain menu title is restored.
                        if (count > 0) {
                            menuTitleNew = String.format(Locale.UK, " (%d  unread)", count);
                        }
                        TextView titleView = rowView.findViewById(uk.co.newmillsnypd.nypd.R.id.textView);
                        titleView.setText(String.format("%s%s", mainMenuList.get(currentPageId).label1, menuTitleNew));
                        Log.d("MY_DEBUG", "Updated Notification Row in main menu");
                    }
                } else {
                    Log.d("*MY_ERROR*", "** update_notification_row_in_main_menu(): Notification menu isn't at expected row 0 ** firstVisibleRow=" +
                        firstVisibleRow + "  list.size=" + this.listView.getCount() + "  Found: " + listItem);
                }
            } // else notifications menu is out of view
        } // else (list == null )
    } // update_notification_row_in_main_menu()

    /**
     * Window flags are changed only on the main thread; calls from other threads are reposted
     * there and return at once.
     */
    public final void keepScreenOn2(final boolean screenOn) {
        Log.d("MY_DEBUG", "Starting keepScreenOn(): screenOn=" + screenOn);

        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keepScreenOn2(screenOn);
                }
            });
        } else {
            if (screenOn) {
                Log.d("MY_DEBUG", "3A");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Log.d("MY_DEBUG", "3B");
            } else {
                Log.d("MY_DEBUG", "4A");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Log.d("MY_DEBUG", "4B");
            }
        }

        Log.d("MY_DEBUG", "Finished keepScreenOn(): screenOn=" + screenOn);
    } // keepScreenOn2()

    /**
     * Builds the main menu only once; a non-null adapter means it is already loaded. Null
     * arguments are logged but not stopped here.
     */
    public final void loadMainMenu(final String menuPage, final ListView list2) {

        Log.d("MY_DEBUG", "Loading main menu");
        if (menuPage == null) {
            Log.d("*MY_ERROR*", "load_main_menu() filepath is NULL");
        }
        if (list2 == null) {
            Log.d("*MY_ERROR*", "load_main_menu() list is NULL");
        }
        if (this.mainMenuAdapter != null) {
            Log.d("*MY_ERROR*", "load_main_menu(): main_menu_list_adapter is NOT NULL");
            return;
        } // else

        this.loadMenuItems(menuPage, list2, listHeaderImage);
        // The adapter is given the main menu list itself, so later changes to that list show in
        // it.
        mainAndSubmenuListForAdapter = mainMenuList;
        this.mainMenuAdapter = new ListItemAdapter(getApplicationContext(), mainAndSubmenuListForAdapter, menuPage, this.dataPrefs);

        list2.setAdapter( this.mainMenuAdapter );

        // Loading the menu resets the loaded flag and the stored passcode.
        MainAndWebActivity.mainMenuLoaded = false;
        MainAndWebActivity.appPasscode = null;
        list2.setOnItemClickListener(new e.f_2(this, 2, list2));
    } // load_main_menu()

    /**
     * Logs errorMessage2 with message as the tag, shows it in a snackbar, and when a callback is
     * given runs it with {VALUE} replaced by the escaped text.
     */
    public final void reportAndCallback(final Context context, final String message, final int duration, final WebView webView, final String jsCallback, final String errorMessage2) {
        Log.d(message, errorMessage2);
        showSnackbarForMessage(duration, context, errorMessage2);
        if (jsCallback != null && !jsCallback.isEmpty()) {
            postToWebView2(webView, jsCallback.replace("{VALUE}", escapeStringForJS2(errorMessage2)));
        }
    } // report_and_callback()
}
