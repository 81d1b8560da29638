package uk.co.jalverex.jalverex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.SnackbarContentLayout;
import compat.CompatActivity;

import widget.DownloadSessionHolder;
import widget.SnackbarView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import listener.MessageListener;
import app.webview.BarcodeFields;
import app.webview.DownloadTask;
import app.webview.MainActivityReceiver;
import app.webview.Png64FileFilter;
import app.webview.ScanResultBase;

public class MainAndWebActivity extends CompatActivity {

    public static String appDisplayName = null;
    public static String appNotificationName;
    public static String appPasscode;
    public static String useHtmlMenu = "";
    public static String userMenuSetting = "webeditor";
    public static boolean  mediaPlaybackNeedsUserGesture = false;
    public static int currentPageId = -1;
    public static String navItem2Id = "-2";
    public static String aboutId = "-3";
    public static String planPageId = "-7";
    public static String searchPageId = "-6";
    public static String ticketPageId = "-8";
    /**
     * Static initialisers run in declaration order and appDisplayName is still null here, so
     * initialTitle always starts as null; updateMenuWebLinks relies on that to fill the menu title
     * on its first run.
     */
    public static String initialTitle = appDisplayName;

    // Snackbar background colours for normal and error messages.
    public static final int infoLevel;
    public static final int defaultCacheMode;
    @SuppressLint("StaticFieldLeak")
    public static DownloadSessionHolder downloadHelper;
    public MessageListener messageListener;
    public static MenuItem findInPageMenuItem, reloadMenuItem;
    public static MenuItem webTextSmallerMenuItem, webTextBiggerMenuItem;
    public static String appPrefix;
    public TextToSpeech textToSpeech;
    public static String currentPageUrl;
    public final MainActivityReceiver backHandler = new MainActivityReceiver(this, 3);
    public String currentPage = null;
    public ValueCallback filePathCallback = null;
    public boolean captureEnabled = false;
    public MediaPlayer mediaPlayer = null;
    public WebView webView = null;
    public String pendingPage = null;
    /**
     * appPrefix is still null when this initialiser runs, so the URL is built with the text
     * "null"; updateMenuWebLinks rebuilds it once appPrefix is set. The same holds for the other
     * URL and file-name fields below.
     */
    public static String notificationsUrl = "http://festival-pages.example/" + appPrefix + "/notifications";
    public static final BarcodeFields notificationMenuItem;
    public static String aboutUrl = "http://festival-pages.example/" + appPrefix + "/about";
    public static final BarcodeFields aboutItem;
    public static String planUrl = "http://festival-pages.example/" + appPrefix + "/plan";
    public static final BarcodeFields errorState;
    public static String searchUrl = "http://festival-pages.example/" + appPrefix + "/search";
    public static final BarcodeFields searchItem;
    public static String myTicketUrl = "http://festival-pages.example/" + appPrefix + "/myticket";
    public static final BarcodeFields ticketItem;
    @SuppressLint("StaticFieldLeak")
    public static DownloadTask connectionHelper;
    /**
     * Starts as "pmenu_null.html" until updateMenuWebLinks rebuilds it with the real prefix.
     */
    public static String menuPageFile = "pmenu_" + appPrefix + ".html";
    public static final BarcodeFields doneState;
    public static String notificationsPageFile = "pnotifications_" + appPrefix +".html";
    public static String aboutPageFile = "pabout_" + appPrefix +".html";
    public static String searchPageFile = "psearch_" + appPrefix +".html";
    public static String planFileName = "pplan_" + appPrefix +".html";
    public String currentUrl;

    public static void setReloadButtonEnabled(boolean enable) {
        Log.d("MY_DEBUG", "getPages_task : Starting enable_reload_button() enable=" + enable);
        if (reloadMenuItem != null) {
            Log.d("MY_DEBUG", "getPages_task : enable_reload_button() reloadMenuItem.setEnabled(enable=" + enable + ")");
            reloadMenuItem.setEnabled(enable);
            Log.d("MY_DEBUG", "getPages_task : enable_reload_button() reloadMenuItem.setVisible(enable=" + enable + ")");
            reloadMenuItem.setVisible(enable);
        }
        Log.d("MY_DEBUG", "getPages_task : Finishing enable_reload_button() enable=" + enable);
    }

    public static void updatePlanLinks() {
        // "-7" is the default id and means no specific plan page, so the prefix-based plan page is
        // used. Any other id points at its own page, e.g. id 42 gives ".../p42.html" and cached
        // file "p42.html".
        if("-7".equals(planPageId)) {
            planUrl = "http://festival-pages.example/" + appPrefix + "/plan";
            planFileName = "pplan_" + appPrefix + ".html";
        } else {
            planUrl = "http://festival-pages.example/" + appPrefix + "/p" + planPageId + ".html";
            planFileName = "p" + planPageId + ".html";
        }
        isDebugBuild();
        // Mirrors the plan id, URL and cached file name into the shared errorState record so
        // readers of that record see the current plan link.
        BarcodeFields errorData = errorState;
        errorData.formattedName = planPageId;
        errorData.email = planUrl;
        errorData.phone = planFileName;
    }

    /**
     * Rebuilds every menu URL and cached file name from appPrefix and the page ids, and copies
     * them into the static BarcodeFields records. It should run again whenever appPrefix,
     * appDisplayName or an id changes. A null or empty display name is only logged and processing
     * continues.
     */
    public static void updateMenuWebLinks() {
        if (appDisplayName == null ) {
            Log.d("*MY_ERROR*", "setMenuNameAndAboutAndNotificationAndPlanMenuWebLinks(): appDisplayName == NULL");
        }
        else if (appDisplayName.isEmpty() ) {
            Log.d("*MY_ERROR*", "setMenuNameAndAboutAndNotificationAndPlanMenuWebLinks(): appDisplayNameis EMPTY");
        }

        // Menu
        if( initialTitle == null || ! initialTitle.equals(appDisplayName)) {
            initialTitle = appDisplayName;
            doneState.title = initialTitle;
            menuPageFile = "pmenu_" + appPrefix + ".html";
            doneState.phone = menuPageFile;
        }

        // Notifications
        notificationsUrl = "http://festival-pages.example/" + appPrefix + "/notifications";

        // Each id below has its own negative default ("-2", "-3", "-6", "-8"). At the default the
        // base URL is kept, otherwise the id is appended, e.g. navItem2Id "15" gives
        // ".../notifications/15".
        if ( ! "-2".equals(navItem2Id)) {
            notificationsUrl = notificationsUrl + "/" + navItem2Id;
        }

        notificationMenuItem.email = notificationsUrl;
        notificationsPageFile = "pnotifications_" + appPrefix +".html";
        notificationMenuItem.phone = notificationsPageFile;

        // Plan
        updatePlanLinks();

        // About
        aboutUrl = "http://festival-pages.example/" + appPrefix + "/about";

        if ( ! "-3".equals(aboutId)) {
            aboutUrl = aboutUrl + "/" + aboutId;
        }

        aboutItem.email = aboutUrl;
        aboutPageFile = "pabout_" + appPrefix +".html";
        aboutItem.phone = aboutPageFile;

        // Search
        searchUrl = "http://festival-pages.example/" + appPrefix + "/search";
        if ( ! "-6".equals(searchPageId)) {
            searchUrl = searchUrl + "/" + searchPageId;
        }
        searchItem.email = searchUrl;
        searchPageFile = "psearch_" + appPrefix +".html";
        searchItem.phone = searchPageFile;

        // My Ticket
        myTicketUrl = "http://festival-pages.example/" + appPrefix + "/myticket";
        if ( ! "-8".equals(ticketPageId)) {
            myTicketUrl = myTicketUrl + "/" + ticketPageId;
        }
        ticketItem.email = myTicketUrl;
        // The ticket's cached file name is stored in currentPageUrl and not in a field of its own.
        currentPageUrl = "pticket_" + appPrefix +".html";
        ticketItem.phone = currentPageUrl;
    }

    /**
     * Returns "SUCCESS", or a string starting with "ERROR" that callers can test with startsWith.
     * An existing regular file at toFile is deleted first. A free-space check is done only for a
     * new file and a non-negative expected length in offset.
     */
    public static String copyStreamToFile(FileInputStream inputStream, long offset, String toFile)  {
        Log.d("MY_DEBUG", "copyInputStreamToFile(): from: inputStream to file: " + toFile +
                "  overWriteExistingFile=" + true);
        String returnString = "FAILED";

        if(toFile == null || toFile.isEmpty()) {
            returnString = "ERROR: myCopyFile(): toFile is NULL or Empty=" + ((toFile == null)?
                    "NULL" : toFile);
        }

        if(returnString.startsWith("ERROR")) {
            Log.d("*MY_ERROR*", returnString);
            return returnString;
        }

        File fileTo = new File(toFile);

        if (fileTo.exists()) {
            if (!fileTo.isFile()) {
                returnString = "ERROR: myCopyFile(): toFile is NOT a regular file: "
                        + toFile;
            }
            else if(! fileTo.delete() ) { // delete existing file
                returnString = "ERROR: myCopyFile(): Failed to delete the existing toFile: "
                        + toFile;

            }
        }
        else if(offset >= 0) {
            File parent = fileTo.getParentFile();
            if (parent == null) {
                Log.d("*MY_ERROR*", "copyInputStreamToFile() parentPath is NULL for fileTo: " + toFile);
            } else {
                long freeSpace = parent.getFreeSpace();
                if (freeSpace == 0L) {
                    Log.d("*MY_ERROR*", "freeSpace == 0L so might not be a directory: " + parent.getAbsolutePath());
                } else {
                    long safetyPadding = 2048; // 2 KB safety padding
                    // This requires the expected length plus 2048 bytes of headroom, e.g. offset
                    // 10000 needs freeSpace of at least 12048. A freeSpace of 0 can also mean the
                    // parent is not a directory, so the check is skipped in that case.
                    if (offset + safetyPadding > freeSpace) {
                        returnString = "ERROR: inputLength=" + offset + "+" + safetyPadding + " > freeSpace=" + freeSpace + " bytes.";

                    }
                }
            }
        }

        if(returnString.startsWith("ERROR")) {
            Log.d("*MY_ERROR*", returnString);
            
            return returnString;
        }

        // Copy the file.
        boolean writeInProgress = false;
        FileOutputStream os = null;
        int lengthWritten = 0;
        try
        {
            os = new FileOutputStream(fileTo);

            writeInProgress = true;
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1)
            {
                os.write(buffer, 0, length);
                lengthWritten += length;
            }

            // A length mismatch is only logged, and the copy still returns "SUCCESS".
            if(offset > 0 && lengthWritten != offset) {
                Log.d("MY_DEBUG", "lengthWritten=" + lengthWritten + " != inputLength=" + offset);
            }

            os.flush();
            os.close();

            return "SUCCESS";
        }
        catch(IOException e)
        {
            returnString = "ERROR: myCopyFile(): IOException: " + e.getLocalizedMessage() +
                    " cause: " + e.getCause();
            Log.e("*MY_ERROR*", returnString, e);
            e.printStackTrace();

            // writeInProgress is set only after the output stream opens, so a file is removed only
            // when this call created it and then failed partway through. The stream is closed
            // before the delete.
            if(writeInProgress && fileTo.exists()) {  // if write was in progress but failed, then delete the partial file.
                if(os != null) {
                    try {
                        os.close();
                    } catch (IOException e2) {
                        returnString = returnString + " ERROR: myCopyFile(): IOException: writeInProgress && fileTo.exists(), but os.close() IOException: "
                                + e2.getLocalizedMessage();
                        Log.e("*MY_ERROR*", returnString, e2);
                        e2.printStackTrace();
                    }
                }

                returnString = returnString + " So toFile='" + toFile + "' deleted as probably incomplete.";

                if(fileTo.delete()) {
                    Log.d("MY_DEBUG", returnString); // delete failures are displayed by called
                }
            }

            return returnString;
        }
        catch(IllegalArgumentException e) {
            returnString = "ERROR: myCopyFile(): IllegalArgumentException: " + e.getLocalizedMessage();
            Log.e("*MY_ERROR*", returnString, e);
            e.printStackTrace();
            return returnString;
        }
        catch(SecurityException e) {
            returnString = "ERROR: myCopyFile(): SecurityException: " + e.getLocalizedMessage();
            Log.e("*MY_ERROR*", returnString, e);
            e.printStackTrace();
            return returnString;
        }
    } // end of public static String copyStreamToFile(FileInputStream inputStream, long offset, String toFile)

    @SuppressLint({"NewApi", "ServiceCast"})
    public static boolean setSamsungAppBadge2(Context context, int badgeCount) {
        Log.d("MY_DEBUG","setSamsungAppBadge() is starting...");

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            Log.d("MY_DEBUG","setSamsungAppBadge() is NOT supported on SDK_INT < VERSION_CODES.O");
            return false;
        }

        // The badge count is clamped to the range 0..99.
        if (badgeCount < 0) {
            badgeCount = 0;
        }
        else if (badgeCount > 99) {
            badgeCount = 99;
        }

        String pkgName = context.getPackageName();

        String manufacturer = Build.MANUFACTURER;
        if(manufacturer.equalsIgnoreCase("xiaomi")) {
            Log.d("*MY_ERROR*","setSamsungAppBadge() : I've commented out this for 'xiaomi/Redmi' as I need to write: getLaunchActivityName()");
        }
        else {
            if(manufacturer.equalsIgnoreCase("samsung")) {
                Log.d("MY_DEBUG", "setSamsungAppBadge() : MANUFACTURER is samsung okay.");
            }
            else {
                Log.d("MY_DEBUG", "setSamsungAppBadge() : MANUFACTURER = " + manufacturer);
            }

            PackageManager pm = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            @SuppressLint("QueryPermissionsNeeded")
            List mainActivities = pm.queryIntentActivities(mainIntent, 0);

            String launcherClassName = null;
            // Picks the first launcher activity whose package matches this app, because the
            // broadcast has to name the launcher class.
            for (Iterator i = mainActivities.iterator(); i.hasNext(); ) {
                android.content.pm.ResolveInfo resolveInfo = (ResolveInfo) i.next();
                String currentPkgName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (currentPkgName.equalsIgnoreCase(context.getPackageName())) {
                    launcherClassName = resolveInfo.activityInfo.name;
                    break;
                }
            }

            if (launcherClassName == null) {
                Log.d("*MY_ERROR*", "setSamsungAppBadge(): launcherClassName is NULL");
                return false;
            } else
                Log.d("MY_DEBUG", "setSamsungAppBadge(): packageName=" + pkgName + " launcherClassName=" + launcherClassName);

            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", pkgName);
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        }
        Log.d("MY_DEBUG", "setSamsungAppBadge() finished.");
        return true;
    }

    /**
     * The context must be a MainAndWebActivity, or the cast throws. One snackbar is built and
     * cached in downloadHelper. Later calls reuse it and only change its text, colour and
     * duration, so the white text colour and the 3-line limit are set only once.
     */
    public static void showSnackbar(int bgcolor, int duration, Context context, String toastContent){
        final View contextView = ((MainAndWebActivity) context).findViewById(uk.co.newmillsnypd.nypd.R.id.activity_main_and_webview);

        if(contextView == null) {
            Log.d("*MY_ERROR*", "*** setToastText(): snackBar: contextView is NULL ***");
            return;
        }

        if(downloadHelper == null) {
            Log.d("MY_DEBUG", "making Snackbar for text=" + toastContent);
            int[] themeAttrs = DownloadSessionHolder.themeAttrs;

            // Walk up to the nearest CoordinatorLayout, else the content FrameLayout, else the outermost FrameLayout.
            View view = contextView;
            ViewGroup parentGroup = null;
            // An android.R.id.content FrameLayout or a CoordinatorLayout stops the walk. Otherwise
            // the last FrameLayout seen, which is the outermost one, is kept.
            while (view != null) {
                if (view instanceof CoordinatorLayout) {
                    parentGroup = (ViewGroup) view;
                    break;
                }
                if (view instanceof FrameLayout) {
                    if (view.getId() == android.R.id.content) {
                        parentGroup = (ViewGroup) view;
                        break;
                    }
                    parentGroup = (ViewGroup) view;
                }
                ViewParent parent = view.getParent();
                view = (parent instanceof View) ? (View) parent : null;
            }

            // This throws when there is no CoordinatorLayout or FrameLayout among the ancestors.
            if (parentGroup == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }

            Context snackbarContext = parentGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(snackbarContext);
            TypedArray attributes = snackbarContext.obtainStyledAttributes(themeAttrs);
            // The material layout is used only when the theme defines both styled attributes;
            // otherwise the design layout is inflated.
            int buttonStyle = attributes.getResourceId(0, -1);
            int textViewStyle = attributes.getResourceId(1, -1);
            attributes.recycle();
            SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(buttonStyle != -1
                    && textViewStyle != -1 ? uk.co.newmillsnypd.nypd.R.layout.mtrl_layout_snackbar_include
                    : uk.co.newmillsnypd.nypd.R.layout.design_layout_snackbar_include, parentGroup, false);

            DownloadSessionHolder snackbar = new DownloadSessionHolder(snackbarContext, parentGroup, content, content);
            ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(toastContent);
            snackbar.duration = duration;
            downloadHelper = snackbar;
            ScanResultBase callback = new ScanResultBase();
            if (snackbar.callbacks == null) {
                snackbar.callbacks = new ArrayList<>();
            }
            snackbar.callbacks.add(callback);

            SnackbarView snackbarView = downloadHelper.view;
            snackbarView.setBackgroundTintList(ColorStateList.valueOf(bgcolor));
            ((SnackbarContentLayout) snackbarView.getChildAt(0)).getMessageView().setTextColor(Color.WHITE);
            ((SnackbarContentLayout) snackbarView.getChildAt(0)).getMessageView().setMaxLines(3);
            downloadHelper.show();

        }
        else {
            Log.d("MY_DEBUG", "using existing Snackbar for text=" + toastContent);
            ((SnackbarContentLayout) downloadHelper.view.getChildAt(0)).getMessageView().setText(toastContent);
            downloadHelper.view.setBackgroundTintList(ColorStateList.valueOf(bgcolor));
            downloadHelper.duration = duration;
            downloadHelper.show();
        }

        System.currentTimeMillis();
        Log.d("MY_DEBUG", "setToastText(): SnackBar: msg=" + toastContent);
    }

    /**
     * Despite its name, count is the background colour passed on to showSnackbar. A message
     * containing "error" in any case stays on screen until it is replaced.
     */
    public static void showSnackbarForMessage(int count, Context appContext, String message){
        final String errorString = "ERROR";
        if (message.toUpperCase().contains(errorString)) {
            // If ERROR, keep the notification up (-2 is an indefinite duration)
            showSnackbar(count, -2,
                    appContext, message);
        }
        else {
            // 0 is the long duration
            showSnackbar(count, 0,
                    appContext, message);
        }
    }

    public static void setFindInPageButtonEnabled(boolean enable) {
        Log.d("webviewActivity", "In enableFindInPageButton: " + (enable ? "ENABLE" : "DISABLE"));

        if(findInPageMenuItem != null) {
            findInPageMenuItem.setEnabled(enable);
            findInPageMenuItem.setVisible(enable);
        }
        else {
            Log.d("webviewActivity", "In enableFindInPageButton:  findInPageButton=NULL");
        }
    }

    public static void setReloadMenuItemEnabled(boolean enable) {
        Log.d("webviewActivity", "In enableReloadMenuItemButton: " + (enable ? "ENABLE" : "DISABLE"));

        if(reloadMenuItem != null) {
            reloadMenuItem.setEnabled(enable);
            reloadMenuItem.setVisible(enable);
        }
        else {
            Log.d("webviewActivity", "In enableReloadMenuItemButton:  reloadMenuItem=NULL");
        }
    }

    /**
     * Error messages use the defaultCacheMode colour and all others use infoLevel, as the comment
     * on infoLevel says these fields are snackbar background colours.
     */
    public static void showMessage(Context context, String message) {
        int level;
        if (message.toUpperCase().contains("ERROR")) {
            level = defaultCacheMode;
        } else {
            level = infoLevel;
        }
        showSnackbarForMessage(level, context, message);
    }

    public static void setWebTextSizeButtonsEnabled(boolean enable) {
        Log.d("webviewActivity", "In enableWebTextSmallerBiggerButtons: " + (enable ? "ENABLE" : "DISABLE"));

        if(webTextSmallerMenuItem != null) {
            webTextSmallerMenuItem.setEnabled(enable);
            webTextSmallerMenuItem.setVisible(enable);
        }
        else {
            Log.d("webviewActivity", "In enableWebTextSmallerBiggerButtons:  webTextSmallerButton=NULL");
        }

        if(webTextBiggerMenuItem != null) {
            webTextBiggerMenuItem.setEnabled(enable);
            webTextBiggerMenuItem.setVisible(enable);
        }
        else {
            Log.d("webviewActivity", "In enableWebTextSmallerBiggerButtons:  webTextBiggerButton=NULL");
        }
    }

    public static final String escapeStringForJS2(String string) {
        if(string == null) {
            Log.d("*MY_ERROR*", "escapeStringForJS(): string is NULL");
            return null;
        }

        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            String ch;

            switch (string.charAt(i)) {
                case '"':
                ch = "\\\"";
                break;
                case '\'':
                    ch = "\\\'";
                    break;
                case '\\':
                    ch = "\\\\";
                    break;
                // The slash is escaped so that a "</" sequence cannot end an enclosing script tag.
                case '/':
                    ch = "\\/";
                    break;

                case '\b':
                    ch ="\\b";
                    break; //Backspace (ascii code 08)

                case '\f':
                    ch ="\\f";
                    break;//Formfeed (ascii code 0C)

                case '\n':
                    ch = "\\n";
                    break;//Newline

                case '\r':
                    ch = "\\r";
                    break;  //Carriage return

                case '\t':
                    ch = "\\t";
                    break; //Horizontal tab

                case 0x00: // NULL character == '\0'
                    Log.d("*MY_ERROR*", "escapeStringForJS() Warning: string contains a null character '\\0', which might be okay: " + string);
                    ch = "\\0";
                    break;//null (ascii code 00)
                default:
                    char ch2 = string.charAt(i);
                    if ((int) ch2 >= 0x20 && (int) ch2 <= 0x7e) {
                        sb.append(ch2);
                        continue; // appended so continue with the for loop
                    }

                    String s = Integer.toString(ch2, 16);
                    // Zero-padding and then keeping the last 4 digits always gives exactly four
                    // hex digits, e.g. "7f" becomes "007f".
                    s = "0000" + s;
                    int length = s.length();
                    ch = "\\u" + s.substring(length-4, length); // 4 digit hex
            }

            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * This makes a single inflate call into a 100-byte buffer, so any output beyond 100 bytes is
     * dropped. Corrupt input returns an error text instead of throwing.
     */
    public static String decompress2(byte[] bytes1) {
        try{
            Inflater d1 = new Inflater();
            d1.setInput(bytes1);
            byte[] result = new byte[100];
            int length1 = d1.inflate(result);
            d1.end();

            return new String(result, 0, length1, StandardCharsets.UTF_8);
        } catch(DataFormatException e){
            Log.e("*MY_ERROR*", "decompress(): DataFormatException: " +
                    e.getLocalizedMessage(), e);
            e.printStackTrace();
            return "decompress(): DataFormatException: " +
                    e.getLocalizedMessage();
        }
    }

    /**
     * Returns how many of the files accepted by Png64FileFilter were deleted. It returns 0 when
     * the path is not a readable directory. Files that fail to delete are only logged.
     */
    public static int deleteFilesInDirectory(String path) {
        Log.d("deletFiles:", path);
        File[] list = new File(path).listFiles(new Png64FileFilter(path));
        int count = 0;
        if (null != list) {
            for (File f : list) {
                if (f.delete()) {
                    count++;
                } else {
                    Log.d("*MY_ERROR*", "Can't remove " + f.getAbsolutePath());
                }
            }
        }
        return count;
    } // end of public static int deleteFilesInDirectory(String path)

} // end of public class MainAndWebActivity extends CompatActivity
