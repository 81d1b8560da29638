package uk.co.jalverex.jalverex;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.LocaleList;
import android.os.ParcelFileDescriptor;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import ui.AlertController;
import ui.AlertDialog;
import ui.BaseActivity;
import ui.ActionBarController;
import ui.DialogBuilder;

import compat.LocaleHelper;
import download.DownloadSessionHolder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Set;

import app.webview.FetchParams;
import app.webview.MainActivityReceiver;
import app.webview.DownloadTask;
import app.webview.BarcodeFields;
import app.webview.DialogDismissListener;

public class MainAndWebActivity extends BaseActivity {

    public static final BarcodeFields aboutItem;
    public static final BarcodeFields errorState;
    public static final BarcodeFields doneState;
    public static final Set movedDownloadIds;
    public static final Set expectedDownloadIds;
    public static final int defaultCacheMode;

    public static String appPrefix;

    public static String appPasscode;
    public static int currentPageId = -1;
    /**
     * These three URLs and the plan file name are built once, when the class initialises, from
     * whatever appPrefix holds at that moment. Assigning appPrefix later does not change them.
     */
    public static String notificationsUrl = "http://app-server.example/" + appPrefix + "/notifications";
    public static String aboutUrl = "http://app-server.example/" + appPrefix + "/about";
    public static String searchUrl = "http://app-server.example/" + appPrefix + "/search";
    public static String planFileName = "pplan_" + appPrefix + ".html";
    public static Boolean cacheBust;
    public static DownloadSessionHolder downloadHelper;
    public static DownloadTask connectionHelper;
    public final MainActivityReceiver backHandler = new MainActivityReceiver(this, 3);
    public String currentUrl;
    public String selectedPageUrl;
    public String localWebUrl;
    public String actionTitle;
    public String notificationToken;
    public String menuFileName;
    public String menuTitle;
    public String pendingText = "";
    public float speechRate = 1.0f;
    public boolean debugEnabled = false;
    public boolean isFetching = false;

    /**
     * Builds a one-line summary such as "Memory: isn't low.  Available: 1024 of total: 4096". A
     * null argument gives the fixed "not available" text instead.
     */
    public static String describeMemoryInfo(ActivityManager.MemoryInfo memoryInfo) {

        String memory_report = "Memory Information is not available at present.";

        if (memoryInfo != null) {
            memory_report = "Memory: ";

            if (memoryInfo.lowMemory) {
                memory_report += "is low";
            } else {
                memory_report += "isn't low";
            }

            memory_report += ".  Available: " + memoryInfo.availMem + " of total: " + memoryInfo.totalMem;
        }

        return memory_report;
    }

    public static void setActionBarTitleCentered() {
        Log.d("MY_DEBUG", "ACTIONBAR: Setting Actionbar Title to Center");

        try {
            Log.d("*MY_ERROR*", "*** set_actionbar_title_to_center() BUT actionbar is NULL ***");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and above the locale comes from the adjusted default locale list, not from the
     * configuration. Below 24 it is the single configuration locale.
     */
    public static Locale getCurrentLocale(Context context) {

        Locale resultLocale;

        int sdkLevel = Build.VERSION.SDK_INT;
        Configuration configuration = context.getResources().getConfiguration();

        if (sdkLevel >= 24) {
            LocaleHelper.getLocales(configuration);
            // Takes the first, highest-priority entry of the adjusted default list.
            resultLocale = LocaleHelper.firstLocale(LocaleList.getAdjustedDefault());
        } else {
            resultLocale = configuration.locale;
        }

        return resultLocale;
    }

    /**
     * Each null argument is logged and ends the method without changing anything, so the bars keep
     * their current colours.
     */
    public static void setActionBarAndStatusBarColour(MainAndWebActivity activity, Window window, ActionBarController actionBarController, String newNavBarColourString, String newNavBarTextColourString) {

        if (window == null) {
            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() window is NULL");
        } else if (actionBarController == null) {
            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() actionBar is NULL");
        } else if (newNavBarColourString == null) {
            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() newNavBarColourString is NULL");
        } else if (newNavBarTextColourString == null) {
            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() newNavBarTextColourString is NULL");
        } else {

            Log.d("MY_DEBUG", "set_colour_for_actionbar_and_statusbar() Setting Actionbar newNavBarColourString=" + newNavBarColourString + "  newNavBarColourString=" + newNavBarTextColourString);

            try {
                // Only the 7-character "#RRGGBB" form is accepted, for example "#1A2B3C". An alpha
                // form such as "#FF1A2B3C" is rejected here, so the colour parsed below is always
                // fully opaque.
                if ((newNavBarColourString.isEmpty()) || (newNavBarColourString.length() != 7) || (newNavBarColourString.charAt(0) != '#')) {
                    Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() Invalid newNavBarColourString string: " + newNavBarColourString);
                } else {
                    // The same parsed colour is used for both the action bar background and the
                    // status bar.
                    final int bgColor = Color.parseColor(newNavBarColourString);

                    final ColorDrawable colourDrawable = new ColorDrawable(bgColor);
                    Log.d("MY_DEBUG", "ColorDrawable: colour.getAlpha()=" + colourDrawable.getAlpha());
                    actionBarController.setBackgroundDrawable(colourDrawable);

                    // ALSO SET ACTIONBAR FOREGROUND TO SOMETHING MEANINGFUL:
                    Log.d("MY_DEBUG", "newNavBarColourString=" + newNavBarColourString + "   setBackgroundDrawable: " + colourDrawable);

                    // ACTION BAR Foreground
                    if ((newNavBarTextColourString.isEmpty()) || (newNavBarTextColourString.length() != 7) || (newNavBarTextColourString.charAt(0) != '#')) {
                        Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar() Invalid newNavBarTextColourString string: " + newNavBarTextColourString);
                    } else {

                        Context context = activity;

                        if (context == null) {
                            Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar(): context is NULL so NOT setting action bar text color.");
                        } else {

                            int newActionbarTextColourResourceId = Color.parseColor(newNavBarTextColourString);

                            // Looks up the platform's own action bar title view id by name. A
                            // result of 0 means no such id exists, so that case is logged and the
                            // title colour is left alone.
                            int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
                            if (actionBarTitleId > 0) {
                                android.widget.TextView title = (android.widget.TextView) activity.findViewById(actionBarTitleId);
                                if (title != null) {
                                    title.setTextColor(newActionbarTextColourResourceId);
                                } else {
                                    Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar(): title is NULL");
                                }
                            } else {
                                Log.d("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar(): actionBarTitleId=" + actionBarTitleId);
                            }
                        }
                    }

                    // Set StatusBar colour:
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(bgColor);
                }
            } catch (Exception e) {
                Log.e("*MY_ERROR*", "set_colour_for_actionbar_and_statusbar(): Exception occured: ", e);
                e.printStackTrace();
            }
        }
    }

    public static String buildVersionUrl(String deviceId, FetchParams params) {
        // A non-empty params.prefix overrides the static appPrefix for this one request.
        String appPrefixUrl = appPrefix;
        if (params.prefix != null && !params.prefix.isEmpty()) {
            appPrefixUrl = params.prefix;
        }
        // cacheBust is unboxed here, so it must be assigned before this is called. The millisecond
        // timestamp makes every URL distinct, so no cached response is reused.
        String url = "http://app-server.example/" + appPrefixUrl + "/app_get_version?d=" + deviceId + ((cacheBust) ? "&cf=1" : "") + "&cachefrom=" + System.currentTimeMillis();
        return url;
    }

    @SuppressWarnings("deprecation")
    public static AlertDialog showAlertDialog2(AlertDialog myAlertDialog, Context context, String title, String message) {
        AlertDialog result = null;
        // The context must be a MainAndWebActivity because of this cast. A finishing activity gets
        // no dialog, because showing one would throw BadTokenException. In that case the method
        // returns null.
        if (context == null || ((MainAndWebActivity) context).isFinishing()) {
            Log.d("MY_DEBUG", "showAlertDialog(): Activity is null or is finishing, so not showing AlertDialog as will cause Exception: android.view.WindowManager$BadTokenException");
        } else {
            // A dialog passed in is reused and its title, message and button are overwritten. A
            // new one is created only when none is given.
            if (myAlertDialog == null) {
                myAlertDialog = new DialogBuilder(context).create();
            }

            myAlertDialog.setTitle(title);
            AlertController c = myAlertDialog.controller;
            c.message = message;
            // The message view may not be inflated yet. When it exists, its text is updated as
            // well as the stored message, so a dialog that is already showing changes too.
            if (c.messageView != null) {
                c.messageView.setText(message);
            }

            c.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogDismissListener());
            myAlertDialog.show();
            result = myAlertDialog;
        }
        return result;
    }

    public static String getPreferenceString(SharedPreferences sharedPref, String key, String defaultValue) {
        String result = sharedPref.getString(key, defaultValue);
        return result;
    }

    public static void isDebugBuild2() {
        Log.d("MY_DEBUG", "isDebugBuild() starting ...");

        final boolean build_debug = BuildConfig.DEBUG;

        Log.d("MY_DEBUG", "isDebugBuild() build_debug=" + build_debug);
    }

    /**
     * Matches on the model string alone. For example "sdk_gphone_x86" matches through the "sdk"
     * prefix. buildModel must not be null.
     */
    public static boolean isEmulator2(String buildModel) {

        Log.d("MY_DEBUG", "isEmulator() buildModel=" + buildModel);

        boolean result = buildModel.startsWith("sdk") || "google_sdk".equals(buildModel) || buildModel.contains("Emulator") || buildModel.contains("Android SDK");

        Log.d("MY_DEBUG", "isEmulator() result=" + result);

        return result;
    }

    /**
     * The checks run in this order: null or empty, then "." and "..", then each character, then a
     * length of at most 255. All of them must pass for true.
     */
    public static boolean isValidFileName(String fn) {
        boolean returnvalue = false;
        // VALID: Everything except control characters, DEL and the following: \/:*?"<>|
        // VALID: for internal Android filenames, which will be used.
        // "." and ".." are rejected, and the name may not be longer than 255 characters.
        if (fn != null && (!fn.isEmpty()) && (!".".equals(fn)) && (!"..".equals(fn))) {
            for (int i = 0; i < fn.length(); i++) {
                char c = fn.charAt(i);
                // Control characters 0 to 31 are rejected. DEL (127) is rejected in the next
                // check.
                if ((c >= 0) && (c <= 31)) {
                    return false;
                }
                if ((c == '\"') || (c == '*') || (c == '/') || (c == ':') || (c == '<') || (c == '\\') || (c == '|') || (c == 127) || (c == '>') || (c == '?')) {
                    return false;
                }
            }
            // The length is checked only after every character has passed, so a 256-character name
            // of valid characters still returns false.
            if (fn.length() <= 255) {
                returnvalue = true;
            }
        }
        return returnvalue;
    }

    public static String urlEncode(String s) {
        // Returned unchanged if UTF-8 encoding is reported as unsupported. Callers see this text
        // rather than an exception.
        String result = "urlEncode_FAILED";
        try {
            result = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("MY_DEBUG", "Exception in urlEncode: " + e.getLocalizedMessage(), e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the file in two steps: write to a temp file, then rename it over the target. For
     * "MENU.txt" the temp name is "MENU.txt_temp". An empty text is allowed and produces an empty
     * file.
     */
    public static boolean writeTextToFile2(String filepath, String filename, String text) {

        boolean result = false;

        if ((filepath == null) || (filepath.isEmpty())) {
            Log.d("*MY_ERROR*", "writeTextToFile(): filepath is NULL or EMPTY");
        } else if ((filename == null) || (filename.isEmpty())) {
            Log.d("*MY_ERROR*", "writeTextToFile(): filename is NULL or EMPTY");
        } else if (text == null) {
            Log.d("*MY_ERROR*", "writeTextToFile(): text is NULL");
        } else {
            if (text.isEmpty()) {
                Log.d("*MY_WARNING*", "writeTextToFile(): text is Empty");
            }

            String tempfilename = "" + filename + "_temp";

            Log.d("MY_DEBUG", "writeTextToFile():  START: filepath=" + filepath + "  filename=" + filename + "  Len=" + String.valueOf(text.length()));

            // 1. Write to Temp File to avoid touching the original until we know it's OK:
            File tempfile = new File(filepath, tempfilename);

            String src = "MENU.txt";
            if (src.equals(filename)) {
                Log.d("MY_DEBUG", "writeTextToFile(): Writing Menu to temp file: " + tempfile.getAbsolutePath());
            }

            try {
                // On a write failure the method returns false at once. The original file is left
                // untouched, although the temp file may remain.
                FileOutputStream tempfileStream = new FileOutputStream(tempfile);

                // 2.0 write to temp file
                tempfileStream.write(text.getBytes());
                tempfileStream.close();
            } catch (IOException e) {
                Log.e("*MY_ERROR*", "writeTextToFile(): IOException occured opening or writing file to: filePath: " + filepath + "  tempFilename: " + tempfilename + " : " + e.getLocalizedMessage(), e);
                e.printStackTrace();
                return false;
            }

            // Replace the target file with the temp file:
            File destFile = new File(filepath, filename);
            // The target is deleted before the rename. If the delete fails, the temp file is left
            // in place and false is returned. If the rename then fails, the original is already
            // gone.
            if (destFile.exists() && !destFile.delete()) {
                Log.d("*MY_ERROR*", "writeTextToFile(): " + "Failed to delete original file: " + filepath + filename);
            } else if (tempfile.renameTo(destFile)) {
                // GOOD
                if (src.equals(filename)) {
                    Log.d("MY_DEBUG", "writeTextToFile(): Renamed from tempFile: " + tempfile.getAbsolutePath() + " to file: " + destFile.getAbsolutePath());
                }
                result = true;
            } else {
                Log.d("*MY_ERROR*", "writeTextToFile(): File rename FAILED: " + tempfilename + " TO: " + filename);
                result = false;
            }

            Log.d("MY_DEBUG", "writeTextToFile():  END: filepath=" + filepath + "  filename=" + filename + "  result=" + result);
        }

        return result;
    }

    public static boolean fileExists(String filepath, String filename) {

        boolean result = false;

        // An invalid name is only logged here. The existence check below still runs for any
        // non-empty name.
        if (!isValidFileName(filename)) {
            Log.d("*MY_ERROR*", "myFileExists(): fileName is NOT a valid Android internal filename: " + filename);
        }

        if ((filepath == null) || filepath.isEmpty()) {
            Log.d("*MY_ERROR*", "myFileExists(): filepath is NULL or Empty for fileName=" + ((filename == null) ? "NULL" : filename));
        } else if ((filename == null) || filename.isEmpty()) {
            Log.d("*MY_ERROR*", "myFileExists(): fileName is NULL or Empty");
        } else {
            File fileObject = new File(filepath, filename);
            result = fileObject.exists();
        }

        return result;
    }

    public static File[] listDirectoryFiles(File directory) {

        File[] result = null;

        // Returns null when the argument is not a directory, and also when listFiles fails, so
        // callers must handle null.
        if (directory.isDirectory()) {
            // Get all files in directory
            result = directory.listFiles((FilenameFilter) null);
        }

        return result;
    }

    public static boolean deleteFile(String filepath, String filename) {

        boolean result = false;

        if ((filepath == null) || filepath.isEmpty()) {
            Log.d("*MY_ERROR*", "mydeleteFile(): filepath is NULL or Empty for fileName=" + ((filename == null) ? "NULL" : filename));
        } else if ((filename == null || filename.isEmpty())) {
            Log.d("*MY_ERROR*", "mydeleteFile(): fileName is NULL or Empty");
        } else {
            File file = new File(filepath, filename);

            Log.d("MY_DEBUG", "mydeletefile(): " + filepath + filename);

            // A file that is already absent counts as deleted and returns true.
            if (file.exists()) {
                if (file.delete()) {
                    result = true;
                } else {
                    Log.d("*MY_ERROR*", "mydeletefile(): Failed to remove file: " + filename);
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Maps a TextToSpeech error code to its constant name for logging. Any other code gives
     * "Unknown errorCode=" followed by the number.
     */
    public static String getErrorCodeName(MainAndWebActivity activity, int errorCode) {
        String errorCodeName;
        switch (errorCode) {
            case TextToSpeech.SUCCESS:
                errorCodeName = "SUCCESS";
                break;
            case TextToSpeech.ERROR:
                errorCodeName = "ERROR";
                break;
            case TextToSpeech.ERROR_SYNTHESIS:
                errorCodeName = "ERROR_SYNTHESIS";
                break;
            case TextToSpeech.ERROR_SERVICE:
                errorCodeName = "ERROR_SERVICE";
                break;
            case TextToSpeech.ERROR_INVALID_REQUEST:
                errorCodeName = "ERROR_INVALID_REQUEST";
                break;
            case TextToSpeech.ERROR_NETWORK:
                errorCodeName = "ERROR_NETWORK";
                break;
            case TextToSpeech.ERROR_NETWORK_TIMEOUT:
                errorCodeName = "ERROR_NETWORK_TIMEOUT";
                break;
            case TextToSpeech.ERROR_NOT_INSTALLED_YET:
                errorCodeName = "ERROR_NOT_INSTALLED_YET";
                break;
            case TextToSpeech.ERROR_OUTPUT:
                errorCodeName = "ERROR_OUTPUT";
                break;
            default:
                errorCodeName = "Unknown errorCode=" + errorCode;
                break;
        }
        return errorCodeName;
    }

    public static void reportError(MainAndWebActivity activity, String utteranceId, int errorCode) {
        showSnackbarForMessage(errorCode, activity, utteranceId);
    }

    /**
     * Maps a setLanguage result to its constant name. Any other value gives "Unknown
     * languageResult=" followed by the number.
     */
    public static String getLanguageResultName(MainAndWebActivity activity, int languageResult) {
        String languageResultName;
        switch (languageResult) {
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                languageResultName = "LANG_COUNTRY_VAR_AVAILABLE";
                break;
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                languageResultName = "LANG_COUNTRY_AVAILABLE";
                break;
            case TextToSpeech.LANG_AVAILABLE:
                languageResultName = "LANG_AVAILABLE";
                break;
            case TextToSpeech.LANG_MISSING_DATA:
                languageResultName = "LANG_MISSING_DATA";
                break;
            case TextToSpeech.LANG_NOT_SUPPORTED:
                languageResultName = "LANG_NOT_SUPPORTED";
                break;
            default:
                languageResultName = "Unknown languageResult=" + languageResult;
        }
        return languageResultName;
    }

    // DOWNLOAD_MANAGER:
    public static String getDownloadStatus(Context context, DownloadManager downloadManager, long downloadId, String destDirectory) {

        String result = "";

        // Query the download manager::
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        //set the query filter to our previously Enqueued download
        myDownloadQuery.setFilterById(downloadId);

        //Query the download manager about downloads that have been requested.
        Cursor cursor = downloadManager.query(myDownloadQuery);
        // An unknown id gives an empty cursor, so the result stays "". The cursor is closed in
        // both cases below.
        if (cursor.moveToFirst()) {

            int statusFieldColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusFieldColumn);

            int reasonFieldColumn = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(reasonFieldColumn);

            int titleFieldColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            final String title = cursor.getString(titleFieldColumn);

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    switch (reason) {
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            result = "PAUSED_WAITING_TO_RETRY";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            result = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            result = "PAUSED_QUEUED_FOR_WIFI";
                            Long maxBytesOverMobile = DownloadManager.getMaxBytesOverMobile(context);
                            if (maxBytesOverMobile != null) {
                                // Converts bytes to KiB with integer division. For example
                                // 3,145,728 bytes becomes 3072.
                                result += ": max KBytes Over Mobile=" + maxBytesOverMobile / 1024;
                            }
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            result = "PAUSED_UNKNOWN";
                            break;
                        default:
                            result = "Unexpected paused reason " + reason;
                            break;
                    }
                    // Every paused reason gets the prefix, giving for example "PAUSED:
                    // PAUSED_WAITING_FOR_NETWORK".
                    result = "PAUSED: " + result;
                    break;

                case DownloadManager.STATUS_PENDING:
                    result = "PENDING";
                    break;

                case DownloadManager.STATUS_RUNNING:
                    //Sum of all the bytes of the file
                    long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    //so far total bytes downloaded
                    long bytesDownloadedSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    result = "RUNNING downloaded: " + bytesDownloadedSoFar + " of " + totalBytes + " bytes";
                    if (totalBytes > 0) {
                        // The product is computed in long before the int cast, so large files do
                        // not overflow. For example 512 of 2048 bytes gives 25%. When the total is
                        // not yet known (0 or less), no percentage is added.
                        result += ": " + (int) (bytesDownloadedSoFar * 100 / totalBytes) + "%";
                    }
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    result = "SUCCESS";
                    long fileSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    // NOW also copy file to destDirectory
                    if (destDirectory != null) {
                        String moveStatus = "FAILED";
                        try {
                            // The downloaded title becomes the destination file name, so it must
                            // pass the same rules as internal file names. Otherwise the copy is
                            // reported as a FileNotFoundException.
                            if (!isValidFileName(title)) {
                                throw new FileNotFoundException("Invalid file name: " + title);
                            }
                            ParcelFileDescriptor parcelFileDescriptor = downloadManager.openDownloadedFile(downloadId);
                            final long parcelSize = parcelFileDescriptor.getStatSize();
                            // A size mismatch is only logged. The copy still uses fileSize from
                            // the cursor.
                            if (parcelSize != fileSize) {
                                Log.d("MY_DEBUG", "moveDownloadedFileToDir() fileSize=" + parcelSize + "  !=  inputLength=" + fileSize);
                            }
                            FileInputStream instream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());

                            // A separator is added only when destDirectory lacks a trailing one.
                            // For example "/data/x" and "a.pdf" give "/data/x/a.pdf".
                            String toFilePath = destDirectory + (destDirectory.endsWith(File.separator) ? "" : File.separator) + title;

                            moveStatus = copyStreamToFile(instream, fileSize, toFilePath);

                            instream.close();
                            parcelFileDescriptor.close();

                            // DELETE THE PHONE'S ORIGINAL COPY - to free up space && other reasons:
                            if (moveStatus.startsWith("SUCCESS")) {
                                //Add the current id to the "good" downloadManagerFileIdSetMovedOkay now it has been moved:
                                if (movedDownloadIds == null) {
                                    Log.d("*MY_ERROR*", "downloadManagerFileIdSetMovedOkay is NULL");
                                }

                                movedDownloadIds.add(downloadId);

                                // SHOW IF ALL DOWNLOADED YET:
                                if (movedDownloadIds.equals(expectedDownloadIds)) {
                                    moveStatus += " ***** ALL DOWNLOADED OKAY *****";
                                } else {
                                    // Progress across the whole batch. For example 3 moved of 4
                                    // expected gives "3 of: 4 : 75%".
                                    moveStatus += " : " + movedDownloadIds.size() + " of: " + expectedDownloadIds.size() + " : " + (movedDownloadIds.size() * 100 / expectedDownloadIds.size()) + "%";
                                }

                                // remove returns how many entries were removed. Anything but 1 is
                                // logged only.
                                int downloadsRemoved = downloadManager.remove(downloadId);
                                if (downloadsRemoved != 1) {
                                    Log.d("*MY_ERROR*", "moveDownloadedFileToDir() downloadManager.remove(downloadId) returned " + downloadsRemoved + "  !=  1");
                                }
                            }
                        } catch (FileNotFoundException e) {
                            moveStatus += "ERROR: FileNotFoundException for parcelFileDescriptor to write to: " + title + "  " + e.getLocalizedMessage();
                            Log.e("MY_DEBUG", moveStatus, e);
                            e.printStackTrace();
                        } catch (IOException e) {
                            moveStatus += "ERROR: IOException occured opening parcelFileDescriptor to write to: " + title + "  " + e.getLocalizedMessage();
                            Log.e("MY_DEBUG", moveStatus, e);
                            e.printStackTrace();
                        }
                        // On success the copy status replaces "SUCCESS". When destDirectory is
                        // null, "SUCCESS" is returned and no copy is made.
                        result = moveStatus;
                    }
                    break;

                case DownloadManager.STATUS_FAILED:
                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            result = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            result = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            result = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            result = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            result = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            result = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            result = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            result = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            result = "ERROR_UNKNOWN";
                            break;
                        default:
                            result = "ERROR: Unexpected failed error " + reason;
                            break;
                    }

                    // Every failure reason gets the prefix, giving for example "FAILED:
                    // ERROR_INSUFFICIENT_SPACE".
                    result = "FAILED: " + result;

                    // Look in cacheDir for leftovers of the failed download
                    File cacheDir = new File(context.getCacheDir().getAbsolutePath());
                    // Cache files whose names contain the download id are only logged, never
                    // deleted.
                    for (File cacheFile : cacheDir.listFiles()) {
                        if (cacheFile.getName().contains(String.valueOf(downloadId))) {
                            Log.d("MY_DEBUG", "removeTempOnFailure() could remove failed download from cacheDir name: " + cacheFile.getName());
                        }
                    }

                    break;

                default:
                    result = "ERROR: Unexpected status: " + status;
                    break;
            }
        }
        cursor.close();

        return result;
    }

}
