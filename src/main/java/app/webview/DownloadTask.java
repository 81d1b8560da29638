/*
 * Runs one named server request on an AsyncTask worker thread and applies the result on the UI
 * thread. onPreExecute reads the two preference files and, for "getPages", resets the per-run
 * fields and sets the shared fetchingWebData flag. doInBackground picks the request by taskName
 * and calls downloadData2, which makes one HTTP exchange and passes the response stream to a
 * parser chosen by task name. For "getPages", processPagesStream turns the server's '#X:' marker
 * stream into page, menu, version and notification files and queues images; startImageDownload
 * submits those images to a thread pool, and doInBackground later waits for the results. Results
 * are strings whose "SUCCESS…"/"ERROR…" prefix picks the later branches, with an image outcome
 * appended after '#'; onPostExecute splits them, clears the activity's static reference to this
 * task and, for getPages, refreshes menus, bars and the fetch queue.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import jobs.ImageDownloadJob;
import app.logging.AppLogger;
import uk.co.jalverex.jalverex.MainAndWebActivity;

/* Runs one server task (getPages, saveReg, sendToken, ...) in the background, then updates the UI in onPostExecute(...) */
public final class DownloadTask extends AsyncTask<String, String, String> {
    public static final int NO_ERROR_CODE = 0;
    /**
     * Held weakly because the task can outlive its activity, so get() may return null at any
     * point. onPreExecute checks for null, and the UI work in onPostExecute and onProgressUpdate
     * is guarded by MainAndWebActivity.isActivityRunning.
     */
    public final WeakReference<MainAndWebActivity> activityRef;
    // The id of the fetch this task runs, for the log
    public final int myTaskId;
    /**
     * Picks the branch in onPreExecute, doInBackground and onPostExecute by exact string match. A
     * name none of them lists reaches their default branches: an error log, a null result and an
     * "Unexpected task" message.
     */
    public final String taskName;
    // date and time the data was downloaded, to add to VERSION.txt
    public String downloadedDateTime;
    /**
     * Filled from the '#U:' line of a pages download and saved as "lastDownloadedTimestamp" in
     * dataPrefs by doInBackground, but only when the result starts with SUCCESS and the value is
     * not empty.
     */
    public String downloadedTimestamp;
    /**
     * Counts '#P:' page starts whose filename passed isInsideDirectory. onPostExecute reports it
     * as "N page" and treats a positive count as a sign that something was downloaded.
     */
    public int num_downloads = 0;
    /**
     * Incremented once per '#N:' line. After a successful download doInBackground adds it to the
     * stored unread count, and onPostExecute reports it and refreshes the notification menu.
     */
    public int numNotificationsDownloaded = 0;
    /**
     * Set by the '#V:' comparison in processPagesStream and forced true when the app name or bar
     * colour changed, so onPostExecute still refreshes the activity.
     */
    public boolean versionUpdated; /* flag to say if the versions on the server differ from the downloaded ones */
    /**
     * Target versions filled by checkVersion from the version reply's '#V:' line. They are sent
     * back as tp/tm/tn/twmv in the pages URL and compared with the '#T:' line; they stay null when
     * the version check is skipped.
     */
    public String toPubVersion;
    public String toMenuVersion, toNotifVersion;
    /**
     * Set when a '#M:' line starts the menu. onPostExecute rereads and redraws the menu only when
     * this is true.
     */
    public boolean menuDownloaded;
    /**
     * Raw values of the '#W:' and '#B:' lines. They stay null when the line is absent, and
     * onPostExecute then leaves the stored settings alone. For bottomNavMenu an empty string means
     * that no bottom menu is wanted.
     */
    public String useHtmlMenu, bottomNavMenu;
    /**
     * Prefix from the '#I:' line. Relative icon names from '#D:', '#H:', '#M:' and menu lines are
     * appended to it directly, so it must end with '/' and '#I:' must arrive before those lines in
     * the stream.
     */
    public String iconBaseUrl;
    /**
     * Counts images whose download returned exactly "SUCCESS". onPostExecute reports it as "N
     * image".
     */
    public int numImagesDownloaded = 0;
    /**
     * Created only in onPreExecute for getPages. Entries are "result : url" from the pool path or
     * the plain URL from the sequential path, joined with ", " into the image error text.
     */
    public ArrayList failedDownloads;
    /**
     * Holds "0" when the version line has only four columns, the same default the '#F:', '#T:' and
     * '#V:' handling uses.
     */
    public String toWebappMenuVersion;
    public String appDisplayName = null;  // this is null, unless app_display_name was changed in the download
    public String navBarColour = null; // only set if it changed, so if null, it doesn't need to change
    public String navBarTextColour = null;  // as above
    /**
     * Both preference handles are assigned in onPreExecute after the activity null check and stay
     * null otherwise. The background methods read them without checking, so onPreExecute must have
     * run with a live activity.
     */
    public SharedPreferences activityPrefs = null;
    public SharedPreferences dataPrefs = null;
    /**
     * When true, startImageDownload submits every queued image to executorService at once. When
     * false, it only records the image, and doInBackground downloads the list one by one with
     * downloadImage2.
     */
    public final boolean useThreadPoolExecutor = true;
    /**
     * Created lazily by startImageDownload. After waiting, doInBackground shuts it down and sets
     * it to null, so any later use builds a fresh pool.
     */
    public ExecutorService executorService = null;
    /**
     * Gets one entry per submit attempt, or null when the pool refused the job. doInBackground
     * reads each entry with get() to count successes and failures, then clears it and sets it to
     * null.
     */
    public ArrayList<Future> futureDownloadList = null;
    // The fetch parameters of a getPages task; null for the other tasks
    public final FetchParams fetchParams;

    /**
     * Only stores the activity (weakly), the task name and the parameters. For "getPages" it shows
     * the "Fetching data" snackbar at once, on the constructing thread and before execute() runs.
     * getPages callers must pass a non-null FetchParams, because onPreExecute, doInBackground and
     * onPostExecute use its fields without checking.
     */
    public DownloadTask(MainAndWebActivity activity, String task, FetchParams pParms) {
        Log.d("TASK", "DownloadTask() constructor: getPages_task or ANY task: Starting: " + task);

        activityRef = new WeakReference<>(activity);
        taskName = task;
        myTaskId = (pParms == null) ? 0 : pParms.id;

        if (task.equals("getPages")) {

            MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.successLevel, activity, "Fetching data from webserver....");

            if ((pParms != null)) {

                Log.d("MY_DEBUG", "DownloadTask(): fetchParams.id=" + pParms.id + "  fetchParams.fetchType=" + pParms.fetchType + "  fetchParams.queued=" + pParms.queued);
            } else {
                Log.d("*MY_ERROR*", "DownloadTask(): getPagesTask BUT fetchParams is NULL");
            }

        } else {
            // should never have this case
            if (pParms != null) {
                Log.d("*MY_ERROR*", "mTask != getPagesTask BUT fetchParams != NULL");
            }
        }

        // Stored even when it does not match the task kind; the mismatches are only logged above.
        fetchParams = pParms;

    } /* end of constructor DownloadTask() */

    /**
     * Appends rather than overwrites (the true flag), so each getPages run adds its new
     * notification HTML after the earlier runs' entries. filepath is joined by plain concatenation
     * and must end with a separator. Returns false on any I/O failure, and processPagesStream then
     * returns an ERROR result.
     */
    public static boolean appendNotificationFile(String filepath, String text) {
        try {
            String filename = "NOTIFICATION.txt";
            String path = filepath + filename;

            try (FileOutputStream outputStream = new FileOutputStream(path, true)) {
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                outputStream.write(text.getBytes());
                outputStream.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            Log.e("MY_DEBUG", "ERROR: FileNotFoundException for file: NOTIFICATION.txt  " + e.getLocalizedMessage(), e);
            e.printStackTrace();

        } catch (IOException e) {
            Log.e("MY_DEBUG", "IOException occured opening or writing file: NOTIFICATION.txt  " + e.getLocalizedMessage(), e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Downloads one image to filepath + imgFilename and returns "SUCCESS" or a text that begins
     * with "ERROR" or "downloadImage()". Callers compare it with "SUCCESS" exactly.
     * Server-relative sources are first made absolute against the server root.
     */
    public static String downloadImage2(String filepath, String imgUrl, String imgFilename, boolean publishStatus) {
        URL url;
        String msgReturn = "";
        String myUrl = imgUrl;
        InputStream inputStream;
        int responseCode;
        String responseMessage;
        HttpURLConnection connection = null;

        // substring(6) drops the six characters of "../../", so "../../media/sheet.css" becomes
        // "media/sheet.css" under the server root. A leading single '/' is dropped the same way on
        // the next branch.
        if (imgUrl.startsWith("../../")) { // e.g. "../../media/sheet.css", which would not make a valid URL
            Log.d("INFO:", "downloadImage(): As imgSrc file 'myUrl' starts with '../../', so will remove the starting '../..'");
            myUrl = "http://appserver.example/" + imgUrl.substring(6);
        } else if (imgUrl.charAt(0) == '/') {
            // image src is:  /media/image1.png
            myUrl = "http://appserver.example/" + imgUrl.substring(1);
        }

        try {
            // Create the URL from the String
            url = new URL(myUrl);

            String protocol = url.getProtocol();

            Log.d("PROTOCOL", protocol);

            if (protocol.equals("file")) {
                msgReturn = "downloadImage() PROTOCOL This is a file protocol='" + protocol + "', but must be 'http' or 'https' (maybe allow ftp?) myUrl=" + myUrl;
                Log.d("*MY_ERROR*", msgReturn);
            } else if (!protocol.equals("http") && !protocol.equals("https")) {
                msgReturn = "downloadImage() PROTOCOL This has protocol='" + protocol + "', but must be 'http' or 'https' (maybe allow ftp?) myUrl=" + myUrl;
                Log.d("*MY_ERROR*", msgReturn);
            }

        } catch (MalformedURLException e) {

            msgReturn = "ERROR: Malformed URL Exception: " + myUrl + "\n" + e.getLocalizedMessage();
            Log.e("MY_DEBUG", msgReturn, e);
            e.printStackTrace();

            return msgReturn;
        }

        int lengthOfInput;
        try {
            // Note that openConnection() does not actually make a connection to the network.
            connection = (HttpURLConnection) url.openConnection();

            // Unlike downloadData2, this allows a cached response, since image files are requested
            // by their own fixed URLs.
            connection.setUseCaches(true);

            // 20 seconds for the connect and 20 for each read, so a stalled server fails the image
            // instead of blocking the download thread without limit.
            connection.setReadTimeout(20 * 1000); // milliseconds
            connection.setConnectTimeout(20 * 1000); // milliseconds
            connection.setDoInput(true);
            connection.setRequestMethod("GET");

            // Open communications link (network traffic occurs here)
            connection.connect();

            // Retrieve the response code from the server.
            responseCode = connection.getResponseCode();
            Log.d("MY_DEBUG", "The downloadImage() response is: " + responseCode + " for URL: " + myUrl);

            // Only 200 counts as success. Any other code, including other 2xx codes, builds an
            // ERROR text from the status message and the error body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no Content-Length. writeImageFile only logs a
                // mismatch, so an unknown length does not fail the download.
                lengthOfInput = connection.getContentLength();

                inputStream = connection.getInputStream();

                // writeImageFile overwrites any existing file of that name; a false return turns
                // into the "Failed to save image" error.
                if (writeImageFile(filepath, inputStream, lengthOfInput, imgFilename) == true) {
                    msgReturn = "SUCCESS";
                } else {
                    msgReturn = "ERROR: Failed to save image from: " + myUrl;
                }
                inputStream.close();

            } else {
                responseMessage = connection.getResponseMessage();

                String errorFromSteam = readErrorStream(connection); // get any Error returned in stream

                msgReturn = "ERROR: downloadImage() Response " + responseCode + " : " + (responseMessage == null ? "responseMessage is NULL" : responseMessage) + (errorFromSteam == null ? "" : errorFromSteam);
                Log.d("MY_DEBUG", msgReturn);

            }

            connection.disconnect();

        } catch (SSLHandshakeException e) {
            // SSLHandshakeException extends IOException, so this catch must stay above the
            // IOException one or it would never be reached. The message points at the device clock
            // because certificate validity checks depend on the current date.
            msgReturn = "ERROR: SSLHandshakeException [Check your phones date & time are correct] " + e.getLocalizedMessage();
            Log.e("MY_DEBUG", msgReturn, e);
            e.printStackTrace();

        } catch (IOException e) {
            msgReturn = "ERROR: IOException " + e.getLocalizedMessage();
            Log.e("MY_DEBUG", msgReturn, e);
            e.printStackTrace();

        } catch (Exception e) {
            // The last catch turns runtime failures into a returned error text, for example a
            // ClassCastException when openConnection returns a connection that is not HTTP.
            msgReturn = "ERROR: Exception downloading image '" + imgFilename + "' : " + e.getLocalizedMessage();
            Log.e("MY_DEBUG", msgReturn, e);
            e.printStackTrace();
        }

        // Successes show "Downloaded: name" at successLevel. Failures show the error at
        // MainAndWebActivity.errorLevel, the same level onPostExecute uses for error
        // messages. The sequential loop in doInBackground passes false because it publishes its
        // own progress.
        if (publishStatus) {
            String statusText = msgReturn.startsWith("SUCCESS") ? "Downloaded: " + imgFilename : msgReturn;

            int level = msgReturn.startsWith("SUCCESS") ? MainAndWebActivity.successLevel : MainAndWebActivity.errorLevel;

            // Reads the activity's own static reference, not this task's activityRef, because the
            // method is static; nothing is shown if that reference has been cleared.
            MainAndWebActivity mainActivity = (MainAndWebActivity) MainAndWebActivity.activityRef.get();

            if (mainActivity != null) {

                mainActivity.showStatusMessage(level, statusText);
            }
        }

        return msgReturn;
    } // end of downloadImage(..)

    /**
     * Turns a server timestamp such as "2011-11-14T09:00+0000" into the UK medium date with a
     * short time in the device time zone. Both formatters are created once and cached in static
     * fields of MainAndWebActivity. java.text formatters are not synchronized, so this must not
     * run on two threads at once. Unparseable input returns "Invalid date: '...'", which then
     * appears in the notification HTML instead of a date.
     */
    public static String formatIsoDate(String isoDate) {
        try {

            // Create a new date formatter if one does not already exist.
            if (MainAndWebActivity.dateFormat == null) {
                // Locale.US keeps the parse independent of the device language; the 'T' is a
                // quoted literal and Z reads the zone offset.
                MainAndWebActivity.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);  // e.g. 2011-11-14T09:00-05:00 or 2011-11-14T09:00+00:00
            }

            Date date = MainAndWebActivity.dateFormat.parse(isoDate);
            if (date == null) {
                Log.d("*MY_ERROR*", "isoSimpleDateFormat.parse returned NULL for isoDate: '" + isoDate + "'");
                return ("Invalid date: '" + isoDate + "'");
            } else {

                // Create a new date formatter if one does not already exist.
                if (MainAndWebActivity.dateFormat2 == null) {
                    // The UK locale fixes the output as day, month name, year, e.g. "14 Nov 2011
                    // 08:00", whatever the device language.
                    MainAndWebActivity.dateFormat2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.UK);  // local time, e.g. 14 Nov 2011 08:00
                }

                return (MainAndWebActivity.dateFormat2.format(date));
            }
        } catch (ParseException e) {
            Log.e("ERROR", "Invalid date: '" + isoDate + "'  " + e.getLocalizedMessage(), e);
            return ("Invalid date: '" + isoDate + "'");
        }

    } // end of formatIsoDate()

    /**
     * Returns the server's error body, or a short message explaining why there is none, and never
     * null from the code shown. The callers append it straight onto their ERROR texts, so it can
     * reach the user-visible messages. A null connection returns a message instead of throwing,
     * which lets exception handlers call this before any connection exists.
     */
    public static String readErrorStream(HttpURLConnection connection) {
        if (connection == null) {
            return "ERROR: getErrorFromStream: connection is null";
        }

        try {
            // HttpURLConnection returns null here when the server sent no error body or the
            // connection never connected, which gives the message on the next line.
            InputStream inputStream = connection.getErrorStream();
            if (inputStream == null) {
                return "getErrorStream() returned null";
            } else {

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                String line;
                int lengthRead = 0;
                StringBuilder stringBuilder = new StringBuilder();
                try {

                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine strips the line ending, so one byte is added back per line.
                        // lengthRead is only used to tell an empty body from a non-empty one.
                        lengthRead += line.getBytes().length + 1; // add 1 '\n'
                        stringBuilder.append(line).append("\n");
                    }

                    bufferedReader.close();

                } catch (IOException e) {
                    String msg = "bufferedReader.readLine() IOException: " + e.getLocalizedMessage();
                    Log.e("MY_DEBUG", msg, e);
                    e.printStackTrace();
                    return msg;

                } catch (Exception e) {
                    String msg = "bufferedReader.readLine() Exception: " + e.getMessage();
                    Log.e("MY_DEBUG", msg, e);
                    e.printStackTrace();
                    return msg;
                }

                // A body that exists but has no lines gives "lengthRead is zero." rather than an
                // empty string.
                if (lengthRead == 0) {
                    return "lengthRead is zero.";
                } else {
                    return stringBuilder.toString();
                }


            }

        } catch (Exception e) {
            String msg = "getErrorStream() Exception: " + e.getMessage();
            Log.e("MY_DEBUG", msg, e);
            e.printStackTrace();
            return msg;
        }
    }

    /**
     * Copies the stream into filepath + imgname in 8 KB chunks, overwriting any existing file. It
     * returns true even when the copied byte count differs from lengthOfInput, because that is
     * only logged: with no Content-Length the caller passes -1 and every download shows a
     * mismatch. The input stream is left open for the caller to close.
     */
    public static boolean writeImageFile(String filepath, InputStream input, long lengthOfInput, String imgname) {
        Log.d("WriteImage", imgname);

        // Plain concatenation, so filepath must end with a separator;
        // MainAndWebActivity.dataDirectory is used that way throughout.
        String path = filepath + imgname;

        // open a stream for writing the file
        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path))) {  // filePath has trailing '/'

            // open a stream to read the file using a Buffer
            BufferedInputStream bufferedInputStream = new BufferedInputStream(input, 8192);

            byte[] data = new byte[8192];
            long readTotal = 0;
            int count = 0;

            while ((count = bufferedInputStream.read(data)) != -1) {
                // writing data to file
                bufferedOutputStream.write(data, 0, count);
                readTotal += count;
            }

            bufferedOutputStream.close();

            // Example: a 10240-byte image with no Content-Length gives readTotal 10240 against -1,
            // which is logged, and the method still returns true.
            if (readTotal != lengthOfInput) {
                Log.d("writeImage", "lengthRead=" + readTotal + " != lengthOfInput(from server header)=" + lengthOfInput);
            }

            return true;

        } catch (FileNotFoundException e) {
            Log.e("MY_DEBUG", "ERROR: writeImage(): FileNotFoundException for file: " + filepath + imgname + " : " + e.getLocalizedMessage(), e);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("*MY_ERROR*", "ERROR: writeImage(): IOException for file: " + filepath + imgname + " : " + e.getLocalizedMessage(), e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Parses the version reply, which must contain only lines of the form
     * "#V:<tab>pub<tab>menu<tab>notif[<tab>webappMenu]". Any other line returns an ERROR at once.
     * The versions are stored in the to*Version fields and compared with the versions held by
     * MainAndWebActivity. The result is SUCCESS_NEEDSUPDATE when any of the four differs and
     * SUCCESS_NOUPDATES when none does, and doInBackground branches on exactly these strings.
     */
    public final String checkVersion(int lengthOfInput, InputStream inputStream, String dataDirectory) {
        // lengthOfInput comes from the Uncompressed-Content-Length header and is -1 when the
        // server leaves it out, so a reply without that header always fails here.
        if (lengthOfInput <= 0) {
            String msg = "ERROR: checkVersion: length of input=" + lengthOfInput;
            Log.d("*MY_ERROR*", msg);
            return msg;
        }

        // Starts as true, so a reply with a positive length but no lines reports
        // SUCCESS_NEEDSUPDATE, and the pages download goes ahead.
        boolean differs = true;
        String detailsFile = null;
        String errorMsg;

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line;
        int lengthRead = 0;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                lengthRead += line.getBytes().length + 1; // add 1 '\n'

                String[] cols = line.split("\t");

                if (cols.length >= 4 && cols[0].equals("#V:")) {

                    // Records when the server was last checked, in memory and in activityPrefs.
                    // activityPrefs must already be set by onPreExecute.
                    long time = new Date().getTime();
                    MainAndWebActivity.lastVersionCheckMillis = time;

                    SharedPreferences.Editor editor = activityPrefs.edit();
                    editor.putLong("lastCheckVersionDateTime", time);
                    editor.apply();

                    // Kept in the field so that doInBackground can later save it as
                    // LastDownloadedDateTime. It is appended after a tab to the VERSION.txt text.
                    downloadedDateTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.UK).format(new Date());
                    detailsFile = line + "\t" + downloadedDateTime;

                    toPubVersion = cols[1];
                    toMenuVersion = cols[2];
                    toNotifVersion = cols[3];

                    if (cols.length > 4) {
                        toWebappMenuVersion = cols[4];
                    } else {
                        toWebappMenuVersion = "0";
                    }

                    line = "CheckVersion:  toPubVersion=" + toPubVersion + "  toMenuVersion=" + toMenuVersion + "  toNotifVersion=" + toNotifVersion + "  toWebappMenuVersion=" + toWebappMenuVersion + "   Line: " + line;
                    Log.d("MY_DEBUG", line);
                    if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress(line);

                    // Example: a local pagesVersion of "12" against a toPubVersion of "13" marks
                    // the data as differing even if the other three versions match. With several
                    // '#V:' lines, the last one decides.
                    if (!MainAndWebActivity.pagesVersion.equals(toPubVersion) || !MainAndWebActivity.menuVersion.equals(toMenuVersion) || !MainAndWebActivity.notificationsVersion.equals(toNotifVersion) || !MainAndWebActivity.downloadedWebappMenuVersion.equals(toWebappMenuVersion)) {
                        differs = true;
                    } else {
                        differs = false;
                    }

                } else {
                    errorMsg = "ERROR: checkVersion: Unexpected line: " + line;
                    Log.d("*MY_ERROR*", errorMsg);
                    if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress(errorMsg);

                    return errorMsg;
                }

            }

            bufferedReader.close();

            // VERSION.txt is rewritten here only when nothing differs, which records the new check
            // time. When something differs, processPagesStream writes VERSION.txt from the '#V:'
            // line of the pages download instead.
            if (detailsFile != null && !differs) {
                MainAndWebActivity.writeTextToFile2(dataDirectory, "VERSION.txt", detailsFile);
            }

        } catch (IOException e) {
            errorMsg = "ERROR: checkVersion IOException: " + e.getLocalizedMessage();
            Log.e("MY_DEBUG", "IOException: " + e.getLocalizedMessage(), e);
            e.printStackTrace();

            return errorMsg;
        }

        // Only logged: a different count, for example from CRLF endings (two bytes counted as one)
        // or a header that does not match the body, does not change the result.
        if (lengthRead != lengthOfInput) {
            Log.d("*MY_ERROR*", "checkVersion: lengthRead=" + lengthRead + " != lengthOfInput=" + lengthOfInput);
        }

        if (differs) {
            return "SUCCESS_NEEDSUPDATE";

        } else {
            return "SUCCESS_NOUPDATES";
        }
    }

    /**
     * Makes one HTTP exchange for every task. A non-null urlParameters sends a UTF-8 POST body,
     * and null sends a GET. On 200 the response stream is passed to the parser named by task; any
     * other status, and any exception, gives a text starting "ERROR". imgList and imgFilenameList
     * are only used by "getPages", so the other tasks pass null. The connection is always released
     * in finally.
     */
    public final String downloadData2(final String task, String dataSourceUrl, String urlParameters, ArrayList imgList, ArrayList imgFilenameList) {
        String result;
        Log.d("downloadData", "task=" + task);

        if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress("Starting downloadData(): " + task + " : " + dataSourceUrl);

        URL url;
        try {
            // Only the URL syntax is checked here; a malformed address returns before any network
            // work.
            url = new URL(dataSourceUrl);
            String protocol = url.getProtocol();

        } catch (MalformedURLException e) {
            Log.e("MY_DEBUG", "MalformedURLException: " + dataSourceUrl + "   " + e.getLocalizedMessage(), e);
            e.printStackTrace();

            result = "ERROR: Malformed URL address";

            return result; // can't continue without a valid URL
        }

        HttpURLConnection connection = null;
        OutputStream outputStream;
        int responseCode;
        String responseMessage;
        String errorFromSteam;
        InputStream inputStream;
        String msg;

        try {
            connection = (HttpURLConnection) url.openConnection();

            // caching is disabled for all tasks, so stale data is never returned
            boolean allowCaching = false;

            Log.d("MY_DEBUG", "allowCaching: " + (allowCaching ? "TRUE" : "FALSE"));

            // setDefaultUseCaches also changes the default for connections opened later in the
            // process. downloadImage2 sets its own flag explicitly, so it is not affected.
            connection.setDefaultUseCaches(allowCaching);
            connection.setUseCaches(allowCaching);

            // These headers ask the server and any proxy for a fresh copy, in addition to the
            // local cache being off.
            connection.setRequestProperty("Cache-Control", "no-cache, no-store");
            connection.setRequestProperty("Pragma", "no-cache");
            connection.setRequestProperty("Expires", "0");

            connection.setReadTimeout(20 * 1000); // milliseconds
            connection.setConnectTimeout(20 * 1000); // milliseconds

            connection.setDoInput(true); // Allow Inputs

            // The method and doOutput must be set before getOutputStream(), which opens the
            // connection. The explicit connect() below then has nothing left to do for a POST.
            // urlParameters is written as given, so the caller must already have URL-encoded it.
            if (urlParameters != null) {
                // POST, as parameters are passed in the body
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));

                writer.write(urlParameters);
                writer.flush();
                writer.close();
                outputStream.close();
            } else {
                connection.setRequestMethod("GET");
            }

            if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress("Connecting to server...");
            connection.connect();

            responseCode = connection.getResponseCode();
            Log.d("MY_DEBUG", "The response is: " + responseCode);

            if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress("server response is: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {

                // The server sends the uncompressed length in its own header because the transfer
                // may be compressed, which makes Content-Length unsuitable for comparing with the
                // decoded bytes counted by the parsers. The value is -1 when the header is absent.
                int lengthOfInput = connection.getHeaderFieldInt("Uncompressed-Content-Length", -1); // length of the uncompressed content, set by the server
                Log.d("lengthOfInput", "from server header Uncompressed-Content-Length: " + lengthOfInput);

                String contentType = connection.getContentType();
                String contentEncoding = connection.getContentEncoding();
                String disposition = connection.getHeaderField("Content-Disposition");

                if (contentType != null) {
                    Log.d("contentType", contentType);
                }
                if (contentEncoding != null) {
                    Log.d("contentEncoding", contentEncoding);
                }
                if (disposition != null) {
                    Log.d("disposition", disposition);
                }

                if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress("Getting connection input stream from server...");
                inputStream = connection.getInputStream();

                // Switches on the task argument, not on taskName. This lets a saveReg task run a
                // "sendToken" exchange and a getPages task run a "getVersion" check through the
                // same code.
                switch (task) {
                    case "getPages":
                        result = processPagesStream(MainAndWebActivity.dataDirectory, inputStream, lengthOfInput, imgList, imgFilenameList);
                        break;

                    case "saveReg":
                        result = MainAndWebActivity.handleRegistrationResponse(inputStream, lengthOfInput, dataPrefs, activityPrefs);
                        break;

                    case "getVersion":
                        if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress("Checking Pub/Menu/Notify Version received....");
                        result = checkVersion(lengthOfInput, inputStream, MainAndWebActivity.dataDirectory);
                        break;

                    case "zeroBadge":
                        result = MainAndWebActivity.handleZeroBadgeResponse(inputStream, lengthOfInput, dataPrefs);
                        break;

                    case "sendToken":
                        result = MainAndWebActivity.handleTokenResponse(inputStream, lengthOfInput, dataPrefs, activityPrefs);
                        break;

                    case "getAdvertisingId":
                        result = MainAndWebActivity.handleAdvertisingIdResponse(inputStream, lengthOfInput, dataPrefs, activityPrefs);
                        break;

                    case "getNumNotifications":
                        if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress("Getting Num Notifications count from server ...");
                        result = MainAndWebActivity.handleNumNotificationsResponse(inputStream, lengthOfInput, activityPrefs);
                        break;

                    case "genericData":
                        result = MainAndWebActivity.handleGenericDataResponse(inputStream, lengthOfInput, activityPrefs);
                        break;

                    default: {
                        msg = "Invalid task: " + task;
                        Log.d("*MY_ERROR*", msg);
                        result = "ERROR: " + msg;
                    }
                    break;

                }

                // Closed after the parser returns; parsers that closed their own reader have
                // already closed the same stream.
                inputStream.close();

            } else {

                // 500 and 502 get an extra log line only; they end in the same ERROR result as
                // every other status that is not 200.
                if (responseCode == 500 || responseCode == 502) {
                    if (responseCode == 500) {
                        msg = "downloadData(): HTTP INTERNAL (SERVER) ERROR : 500";
                    } else {
                        msg = "downloadData(): HTTP BAD_GATEWAY : 502";
                    }
                    Log.d("MY_DEBUG", msg);
                }

                responseMessage = connection.getResponseMessage();
                errorFromSteam = readErrorStream(connection); // get any Error returned in stream

                // Example: a 404 with the body "no such app" gives "ERROR: saveReg Response 404 :
                // Not Foundno such app", because the body is appended without a separator.
                result = "ERROR: " + task + " Response " + responseCode + " : " + (responseMessage == null ? "responseMessage is NULL" : responseMessage) + (errorFromSteam == null ? "" : errorFromSteam);
                Log.d("*MY_ERROR*", result);
            }

        } catch (UnsupportedEncodingException e) {
            result = "ERROR: " + task + " UnsupportedEncodingException: " + e.getMessage();
            Log.e("MY_DEBUG", result, e);
            e.printStackTrace();

        } catch (SSLHandshakeException e) {
            result = "ERROR: SSLHandshakeException [Check your phones date & time are correct] " + e.getLocalizedMessage();
            Log.e("MY_DEBUG", result, e);
            e.printStackTrace();

        } catch (IOException e) {
            // If openConnection itself threw, connection is still null and readErrorStream returns
            // its "connection is null" message instead of throwing again.
            errorFromSteam = readErrorStream(connection); // get any Error returned in stream

            result = "ERROR: " + task + "  IOException: " + e.getMessage() + "  errorFromSteam: " + errorFromSteam;
            Log.e("MY_DEBUG", result, e);
            e.printStackTrace();

        } catch (Exception e) {
            errorFromSteam = readErrorStream(connection); // get any Error returned in stream

            result = "ERROR: " + task + " Exception: " + e.getMessage() + "  errorFromSteam: " + errorFromSteam;
            Log.e("MY_DEBUG", result, e);
            e.printStackTrace();

        } finally {
            // Disconnect from the server, once we are done
            if (connection != null) {
                // Runs after every path, including early returns from the parsers, so the socket
                // is released whatever the outcome.
                connection.disconnect();
            }

        }

        // Extra progress messages like this one are published only when
        // UserDefaults.isSpecialDevice reports true for dataPrefs.
        if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress("downloadData(...) result=" + result);
        return result;
    } // END of downloadData2(....)

    /**
     * Runs on the worker thread. params[0] is the URL, and the POST tasks also read params[1], so
     * their callers must pass two strings. A getPages run does the optional version check, the
     * pages download, the image downloads and then saves the device key, dates, notification count
     * and build number. It clears fetchingWebData at its end. The returned string is handed to
     * onPostExecute.
     */
    @Override
    public final String doInBackground(String... params) {
        String result;
        // This is true when onPreExecute cancelled a getPages task because another one was
        // running. AsyncTask then calls onCancelled instead of onPostExecute, and the running task
        // clears fetchingWebData.
        if (isCancelled()) {
            Log.d("MY_DEBUG", "doInBackground: isCancelled() is true so returning CANCELLED");
            result = "CANCELLED";
        } else {
            String dataSourceUrl = params[0];
            String msg = "Starting DownloadWebTask doInBackground: " + taskName + " from: " + dataSourceUrl;
            Log.d("MY_DEBUG", msg);
            if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress(msg);

            switch (taskName) {
                case "getAdvertisingId":
                    // No request is made for this task: the identifier is cleared and "ERROR" is
                    // returned.
                    MainAndWebActivity.advertisingId = "";
                    result = "ERROR";
                    break;

                case "zeroBadge":
                case "sendToken":
                case "genericData":
                case "getNumNotifications":
                    // params[1] holds the POST parameters
                    result = downloadData2(taskName, dataSourceUrl, params[1], null, null);
                    break;

                case "saveReg":
                    result = downloadData2(taskName, dataSourceUrl, params[1], null, null);
                    // Only the reply SUCCESS_UPDATED_ID with a known device token triggers a
                    // second exchange, which sends the token to the app_token path of the current
                    // appPrefix. The combined result is SUCCESS_ID_AND_TOKEN only if that also
                    // returns exactly "SUCCESS"; otherwise the token result replaces the
                    // registration result.
                    if ("SUCCESS_UPDATED_ID".equals(result) && !MainAndWebActivity.notificationToken2.isEmpty()) {
                        // the registration was saved, so now also send the token
                        result = downloadData2("sendToken", "http://appserver.example/" + MainAndWebActivity.appPrefix + "/app_token", MainAndWebActivity.buildCommonQueryParams(UserDefaults.getDeviceId(dataPrefs)), null, null);
                        if ("SUCCESS".equals(result)) {
                            result = "SUCCESS_ID_AND_TOKEN";
                        }
                    }
                    break;

                case "getPages": {
                    Log.d("MY_DEBUG", "getPages_task: doInBackground: " + msg);
                    // Only "checkForUpdates" asks the server for versions first. The other fetch
                    // types skip the check, set passcodeFirstDownload, which adds "&cf=1" below, and start
                    // with a null result.
                    if ("checkForUpdates".equals(fetchParams.fetchType)) {
                        // first check the versions on the server, to see if anything needs downloading
                        String versionUrl = MainAndWebActivity.getVersionUrl(UserDefaults.getDeviceId(dataPrefs), fetchParams);
                        String versionMsg = "doInBackground getVersionTask: toPubVersion: " + (toPubVersion == null ? "NULL" : toPubVersion)
                                + " toMenuVersion: " + (toMenuVersion == null ? "NULL" : toMenuVersion)
                                + " toNotifVersion:" + (toNotifVersion == null ? "NULL" : toNotifVersion)
                                + " toWebappMenuVersion:" + (toWebappMenuVersion == null ? "NULL" : toWebappMenuVersion)
                                + "  downloaded from: " + versionUrl;
                        Log.d("MY_DEBUG", "getPages_task: doInBackground : calling: " + versionMsg);
                        if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress(versionMsg);
                        result = downloadData2("getVersion", versionUrl, null, null, null);
                        Log.d("MY_DEBUG", "getPages_task: doInBackground : result=" + result + "  for getVersionUrlStr=" + versionUrl);
                    } else {
                        // With result null, the first clause of the next condition is false, so
                        // the pages download always runs for these fetch types.
                        MainAndWebActivity.passcodeFirstDownload = Boolean.TRUE;
                        result = null;
                    }

                    String fetchType = fetchParams.fetchType;
                    // The download is skipped only for "checkForUpdates". With SUCCESS_NEEDSUPDATE
                    // it runs. With SUCCESS_NOUPDATES it is skipped unless passcodeFirstDownload is set, in
                    // which case it runs anyway. Any error result skips it and keeps the error.
                    if ("checkForUpdates".equals(fetchType) && !"SUCCESS_NEEDSUPDATE".equals(result)
                            && (!"SUCCESS_NOUPDATES".equals(result) || !MainAndWebActivity.passcodeFirstDownload)) {
                        // Errors from the version check are shown as progress and returned
                        // unchanged, so onPostExecute reports a failed download; a plain
                        // SUCCESS_NOUPDATES is returned without a message.
                        if (!"SUCCESS_NOUPDATES".equals(result)) {
                            Log.d("*MY_ERROR*", taskName + ": Unexpected result: " + result);
                            publishProgress(MainAndWebActivity.statusMessage = taskName + ": Unexpected result: " + result);
                        }
                    } else {
                        String deviceId = UserDefaults.getDeviceId(dataPrefs);
                        String deviceKey = UserDefaults.getDeviceKey(dataPrefs);
                        // A prefix in fetchParams overrides the current one for this request's
                        // path, while the "ap=" parameter below always carries the current
                        // MainAndWebActivity.appPrefix.
                        String appPrefix = fetchParams.appPrefix;
                        if (appPrefix == null || appPrefix.isEmpty()) {
                            appPrefix = MainAndWebActivity.appPrefix;
                        }
                        String appInstallCode = fetchParams.appInstallCode;
                        Log.d("MY_DEBUG", "getServerMenuAndPagesURL(): params.appInstallCode=" + (appInstallCode == null ? "NULL" : appInstallCode));
                        String yearGroup = fetchParams.yearGroup;
                        String phone = fetchParams.phone;
                        String email = fetchParams.email;
                        String groupName = fetchParams.groupName;
                        String userName = fetchParams.userName;
                        String passcode = fetchParams.passcode;

                        // The request always uses https, as it carries the device key even when
                        // no passcode, user, group, email, phone, year group or install code is sent.
                        String fetchTypeCode;
                        // Maps the fetch type to the ft parameter: "passcodeEntered" to newgroup,
                        // "appInstalled" to install, "checkForUpdates" to update, and anything
                        // else to unknown.
                        switch (fetchType) {
                            case "passcodeEntered":
                                fetchTypeCode = "newgroup";
                                break;
                            case "appInstalled":
                                fetchTypeCode = "install";
                                break;
                            case "checkForUpdates":
                                fetchTypeCode = "update";
                                break;
                            default:
                                fetchTypeCode = "unknown";
                                break;
                        }

                        MainAndWebActivity.isDebugBuild2();
                        // fp/fm/fn/fwmv carry the versions already on the device, and
                        // tp/tm/tn/twmv carry the versions the check found; these are left out
                        // when null or empty. User values are URL-encoded, and all except passcode
                        // and install code are trimmed. "&cf=1" follows passcodeFirstDownload and "&ch=1"
                        // follows hasPasscodedPages. cachefrom holds the current milliseconds, so
                        // no two requests share a URL.
                        String pagesUrl = "https://appserver.example/" + appPrefix
                                + "/app_get_pages2?d=" + deviceId + "&k=" + deviceKey + "&ft=" + fetchTypeCode
                                + "&an=nypd&ab=" + UserDefaults.getBuildVersion() + "&ot=Android&ap=" + MainAndWebActivity.appPrefix
                                + "&fp=" + MainAndWebActivity.pagesVersion + "&fm=" + MainAndWebActivity.menuVersion
                                + "&fn=" + MainAndWebActivity.notificationsVersion
                                + (MainAndWebActivity.downloadedWebappMenuVersion.isEmpty() ? "" : "&fwmv=" + MainAndWebActivity.downloadedWebappMenuVersion)
                                + (toPubVersion != null && !toPubVersion.isEmpty() ? "&tp=" + toPubVersion : "")
                                + (toMenuVersion != null && !toMenuVersion.isEmpty() ? "&tm=" + toMenuVersion : "")
                                + (toNotifVersion != null && !toNotifVersion.isEmpty() ? "&tn=" + toNotifVersion : "")
                                + (toWebappMenuVersion != null && !toWebappMenuVersion.isEmpty() ? "&twmv=" + toWebappMenuVersion : "")
                                + "&i=1"
                                + (passcode != null && !passcode.isEmpty() ? "&c=" + MainAndWebActivity.encodeUrlParam(passcode) : "")
                                + (userName != null && !userName.isEmpty() ? "&cu=" + MainAndWebActivity.encodeUrlParam(userName.trim()) : "")
                                + (groupName != null && !groupName.isEmpty() ? "&cg=" + MainAndWebActivity.encodeUrlParam(groupName.trim()) : "")
                                + (email != null && !email.isEmpty() ? "&ce=" + MainAndWebActivity.encodeUrlParam(email.trim()) : "")
                                + (phone != null && !phone.isEmpty() ? "&cp=" + MainAndWebActivity.encodeUrlParam(phone.trim()) : "")
                                + (yearGroup != null && !yearGroup.isEmpty() ? "&yg=" + MainAndWebActivity.encodeUrlParam(yearGroup.trim()) : "")
                                + (appInstallCode != null && !appInstallCode.isEmpty() ? "&ic=" + MainAndWebActivity.encodeUrlParam(appInstallCode) : "")
                                + (MainAndWebActivity.passcodeFirstDownload.booleanValue() ? "&cf=1" : "")
                                + (MainAndWebActivity.hasPasscodedPages.booleanValue() ? "&ch=1" : "")
                                + "&cachefrom=" + System.currentTimeMillis();

                        // the query holds the passcode, device key and user details, so it is not logged
                        Log.d(taskName, "doInBackground: getPages_task: calling 'getServerMenuAndPagesURL' to try to download from: " + pagesUrl.substring(0, pagesUrl.indexOf('?')));
                        // The same text is published twice on special devices: once with the full
                        // URL, which includes the query, and once without it. Other devices see
                        // only the plain status.
                        MainAndWebActivity.statusMessage = "Downloading menu and text of pages .... ";
                        if (UserDefaults.isSpecialDevice(dataPrefs)) publishProgress(MainAndWebActivity.statusMessage + " from: " + pagesUrl);
                        publishProgress(MainAndWebActivity.statusMessage);

                        // Fresh lists for this run; processPagesStream and writePage2 fill them
                        // through startImageDownload.
                        ArrayList imgList = new ArrayList<>();
                        ArrayList imgFilenameList = new ArrayList<>();
                        result = downloadData2(taskName, pagesUrl, null, imgList, imgFilenameList);

                        // Matches on the first seven characters, so both SUCCESS_UPDATED and
                        // SUCCESS_NOUPDATES go on to the image step. The image outcome is appended
                        // after '#', e.g. "SUCCESS_UPDATED#SUCCESS" or "SUCCESS_UPDATED#ERROR
                        // Failed to download 2 images: ...".
                        if ("SUCCESS".equals(result.substring(0, 7))) {
                            // download the images found in the menu and pages; the result of this is appended after '#'
                            StringBuilder resultBuilder = new StringBuilder();
                            resultBuilder.append(result);
                            resultBuilder.append("#");
                            String filepath = MainAndWebActivity.dataDirectory;
                            String imagesResult;
                            // Each case below gives a text instead of a download when there is
                            // nothing usable to fetch; that text becomes the part after '#', which
                            // onPostExecute appends to its message unless it is empty or
                            // "SUCCESS".
                            if (filepath == null) {
                                imagesResult = "ERROR downloadImages() filepath is NULL";
                            } else if (imgList.size() == 0) {
                                Log.d("MY_DEBUG", "downloadImages() No images to download as imgList is NULL or Empty");
                                imagesResult = "No images to download";
                            } else if (imgFilenameList.size() == 0) {
                                Log.d("MY_DEBUG", "downloadImages() No images to download as imgFilenameList is NULL or Empty");
                                imagesResult = "No images to download";
                            } else if (imgList.size() != imgFilenameList.size()) {
                                Log.d("*MY_ERROR*", "downloadImages() imgList.size()=" + imgList.size() + " != imgFilenameList.size()=" + imgFilenameList.size());
                                imagesResult = "ERROR: imgList.size() != imgFilenameList.size()";
                            } else if (useThreadPoolExecutor) {
                                if (futureDownloadList.size() > imgList.size()) {
                                    Log.d("*MY_ERROR*", "ERROR: futureDownloadList.size()=" + futureDownloadList.size() + "  >  imgList.size()=" + imgList.size());
                                }
                                // The pool and list already exist if processPagesStream queued
                                // images through startImageDownload; they are only created here
                                // when it did not.
                                if (executorService == null) {
                                    executorService = Executors.newCachedThreadPool();
                                }
                                if (futureDownloadList == null) {
                                    futureDownloadList = new ArrayList<>();
                                }
                                if (futureDownloadList.size() < imgList.size()) {
                                    Log.d("MY_DEBUG", "downloadImages(): futureDownloadList.size()=" + futureDownloadList.size() + " < imgList.size()=" + imgList.size());
                                    MainAndWebActivity.isDebugBuild2();
                                    for (int i = futureDownloadList.size(); i < imgList.size(); i++) {
                                        startImageDownload(filepath, (String) imgList.get(i), (String) imgFilenameList.get(i), null, null);
                                    }
                                }

                                // wait for all the queued downloads to finish
                                executorService.shutdown();
                                // shutdown() above refuses new jobs but lets the submitted ones
                                // run. awaitTermination then blocks this worker thread for up to
                                // 1200 seconds while they finish; after a timeout the jobs still
                                // running keep going, and the get() calls below wait for each of
                                // them.
                                try {
                                    if (!executorService.awaitTermination(1200L, TimeUnit.SECONDS)) {
                                        Log.d("*MY_ERROR*", "ERROR: downloadImages(): executorService.awaitTermination() returned FALSE");
                                    }
                                } catch (InterruptedException e) {
                                    Log.e("MY_DEBUG", "ERROR: downloadImages(): executorService.awaitTermination() InterruptedException: " + e.getMessage(), e);
                                    e.printStackTrace();
                                }
                                if (!executorService.isTerminated()) {
                                    Log.d("*MY_ERROR*", "ERROR: downloadImages(): executorService.isTerminated() returned FALSE");
                                }

                                // Each future's String result is read in submit order. Exactly
                                // "SUCCESS" counts as a downloaded image. Any other result,
                                // including a job that threw (ExecutionException), is recorded in
                                // failedDownloads with the URL at the same index. Null futures,
                                // from refused submits, are only logged.
                                for (int i = 0; i < futureDownloadList.size(); i++) {
                                    Future future = futureDownloadList.get(i);
                                    if (future == null) {
                                        Log.d("*MY_ERROR*", "ERROR: future is NULL for futureDownloadList.get(i=" + i + ")");
                                    } else {
                                        if (!future.isDone()) {
                                            Log.d("*MY_ERROR*", "downloadImages(): future.isDone() is FALSE for i=" + i);
                                        }
                                        String downloadResult;
                                        try {
                                            downloadResult = (String) future.get();
                                        } catch (CancellationException e) {
                                            Log.e("MY_DEBUG", "CancellationException from future.get() for i=" + i, e);
                                            downloadResult = "ERROR CancellationException";
                                        } catch (ExecutionException e) {
                                            Log.e("MY_DEBUG", "ExecutionException from future.get() for i=" + i, e);
                                            downloadResult = "ERROR ExecutionException";
                                        } catch (InterruptedException e) {
                                            Log.e("MY_DEBUG", "InterruptedException from future.get() for i=" + i, e);
                                            downloadResult = "ERROR InterruptedException";
                                        }
                                        if ("SUCCESS".equals(downloadResult)) {
                                            numImagesDownloaded++;
                                        } else {
                                            failedDownloads.add(downloadResult + " : " + imgList.get(i));
                                        }
                                    }
                                }
                                // Both are dropped so that a later use starts with a new pool and
                                // an empty future list.
                                executorService = null;
                                futureDownloadList.clear();
                                futureDownloadList = null;
                                // Example: two failures give "ERROR Failed to download 2 images:
                                // <result> : <url>, <result> : <url>".
                                imagesResult = failedDownloads.isEmpty() ? "SUCCESS"
                                        : "ERROR Failed to download " + failedDownloads.size() + " images: " + TextUtils.join(", ", failedDownloads);
                            } else {
                                // In the sequential path each image is downloaded in turn on this
                                // thread, with progress published before each one; failures record
                                // just the URL.
                                for (int i = 0; i < imgList.size(); i++) {
                                    String imgUrl = (String) imgList.get(i);
                                    String imgFilename = (String) imgFilenameList.get(i);
                                    if (!MainAndWebActivity.isValidFileName(imgFilename)) {
                                        Log.d("*MY_ERROR*", "downloadImages(): Invalid Android filename: imgFilename=" + imgFilename);
                                    }
                                    publishProgress(MainAndWebActivity.statusMessage = "Downloading: " + imgFilename + " ....");
                                    Log.d("IMAGE", "Downloading image: " + imgUrl + " TO: " + imgFilename);
                                    if ("SUCCESS".equals(downloadImage2(filepath, imgUrl, imgFilename, false))) {
                                        numImagesDownloaded++;
                                    } else {
                                        failedDownloads.add(imgUrl);
                                    }
                                }
                                imagesResult = failedDownloads.isEmpty() ? "SUCCESS"
                                        : "ERROR Failed to download " + failedDownloads.size() + " images: " + TextUtils.join(", ", failedDownloads);
                            }
                            result = resultBuilder.append(imagesResult).toString();
                        }

                        // Only the part before '#' decides the saving steps below, so image
                        // failures never block saving the key, dates and counters.
                        String resultText = result.split("#")[0];
                        Log.d("getPagesTask", "In afterGetPagesTask(): start");
                        if ("SUCCESS".equals(resultText.substring(0, 7))) {
                            // downloadedDeviceKey comes from the '#K:' line. When it is present
                            // and differs from the stored key, it replaces the key in dataPrefs
                            // and in UserDefaults.deviceKey; replacing a non-empty key is also
                            // logged.
                            if (!MainAndWebActivity.downloadedDeviceKey.isEmpty() && !MainAndWebActivity.downloadedDeviceKey.equals(UserDefaults.getDeviceKey(dataPrefs))) {
                                if (!UserDefaults.getDeviceKey(dataPrefs).isEmpty()) {
                                    Log.d("MY_DEBUG", "ERROR:  'downloadedMyDeviceKey'  !=  'myDeviceKey'");
                                }
                                UserDefaults.saveString(dataPrefs, "MyDeviceKey", UserDefaults.deviceKey = MainAndWebActivity.downloadedDeviceKey, true);
                            }
                            // downloadedDateTime was set by the '#V:' line or by checkVersion; the
                            // end time of this download is saved next to it.
                            String dateTime = downloadedDateTime;
                            if (dateTime != null) {
                                UserDefaults.saveString(dataPrefs, "LastDownloadedDateTime", dateTime, true);
                                Log.d("LastDownload", "Saved downloadedDateTime: " + downloadedDateTime);
                                MainAndWebActivity.lastDownloadedDateTime = downloadedDateTime;
                                long endTime = MainAndWebActivity.lastDownloadEndMillis = new Date().getTime();
                                UserDefaults.saveLong(dataPrefs, "LastDownloadedEndDateTime", endTime);
                            }
                            if (downloadedTimestamp != null && !downloadedTimestamp.isEmpty()) {
                                UserDefaults.saveString(dataPrefs, "lastDownloadedTimestamp", downloadedTimestamp, true);
                            }
                        }

                        // The same success set that onPostExecute uses: SUCCESS_UPDATED, SUCCESS,
                        // or SUCCESS_NOUPDATES while passcodeFirstDownload is set.
                        if ("SUCCESS_UPDATED".equals(resultText) || "SUCCESS".equals(resultText)
                                || "SUCCESS_NOUPDATES".equals(resultText) && MainAndWebActivity.passcodeFirstDownload) {
                            // New notifications are added to the in-memory unread count, and the
                            // total is saved under both keys. Example: 3 unread plus 2 downloaded
                            // saves 5 as NumUnreadNotifications and as
                            // NumUnreadNotificationsSetOnServer.
                            if (numNotificationsDownloaded > 0) {
                                UserDefaults.saveInt(dataPrefs, "NumUnreadNotifications", UserDefaults.numUnreadNotifications += numNotificationsDownloaded);
                                UserDefaults.saveInt(dataPrefs, "NumUnreadNotificationsSetOnServer", UserDefaults.getUnreadNotifications(dataPrefs));
                                Log.d("MY_DEBUG", "numUnreadNotifications=" + UserDefaults.getUnreadNotifications(dataPrefs) + "  numNotificationsDownloaded=" + numNotificationsDownloaded);
                            }
                            Log.d("getPagesTask", "In afterGetPagesTask(): result=" + resultText + "  passcodeFirstDownload=" + MainAndWebActivity.passcodeFirstDownload);
                            String buildVersion = UserDefaults.getBuildVersion();
                            if (buildVersion.isEmpty()) {
                                Log.d("*MY_ERROR*", "getPages: buildVersion variable is EMPTY");
                            } else {
                                // The build number is written to each preference file only when it
                                // differs from the stored value, which defaults to "0"; each file
                                // is checked on its own.
                                if (!buildVersion.equals(UserDefaults.getString(activityPrefs, "AppBuildWroteFiles", "0"))) {
                                    UserDefaults.saveString(activityPrefs, "AppBuildWroteFiles", buildVersion, true);
                                    Log.d("MY_DEBUG", "buildVersion written to nonSharedPref=" + buildVersion);
                                }
                                if (!buildVersion.equals(UserDefaults.getString(dataPrefs, "AppBuildWroteFiles", "0"))) {
                                    UserDefaults.saveString(dataPrefs, "AppBuildWroteFiles", buildVersion, true);
                                    Log.d("MY_DEBUG", "buildVersion written to sharedPref=" + buildVersion);
                                }
                                MainAndWebActivity.appBuildWroteFiles = buildVersion;
                                MainAndWebActivity.forceDownloadAll = Integer.parseInt(buildVersion) < 68;
                            }
                        }
                    }

                    // Cleared for every getPages run that reaches this point, including skipped
                    // and failed downloads, so the next getPages task passes the check in
                    // onPreExecute.
                    Log.d("getPagesTask", "Setting fetching_data_from_web=false");
                    MainAndWebActivity.fetchingWebData = Boolean.FALSE;
                    if (MainAndWebActivity.fetchPasscodeEnteredStarted) {
                        Log.d("getPagesTask", "Setting fetchPasscodeEnteredStarted=false");
                    }
                    // Both start flags are cleared as well, with a log line only when one was set.
                    MainAndWebActivity.fetchPasscodeEnteredStarted = false;
                    if (MainAndWebActivity.fetchAppInstalledStarted) {
                        Log.d("getPagesTask", "Setting fetchAppInstalledStarted=false");
                    }
                    MainAndWebActivity.fetchAppInstalledStarted = false;
                    break;
                }

                // An unknown task returns null.
                default:
                    Log.d("*MY_ERROR*", "Unexpected task: " + taskName);
                    result = null;
                    break;
            }

            Log.d("doInBackground", "Finished this function for task: " + taskName + " from: " + dataSourceUrl);
        }
        return result;
    }

    // Reads the menu, pages, notifications and settings sent by the server, writing the page files and queueing the images
    public final String processPagesStream(String filepath, InputStream inputStream, int lengthOfInput, ArrayList imgList, ArrayList imgFilenameList) {
        // Reads the pages response line by line. A line of the form "#X:" (letter X) is a command,
        // and any other line is text of the file currently open. '#P:' and '#M:' open a page or
        // the menu, '#E:' or the next '#P:' writes it out, and the other letters set names,
        // colours, keys, versions and notifications or queue and remove files. The result is
        // SUCCESS_UPDATED or SUCCESS_NOUPDATES, or an ERROR if a file write failed or a page was
        // left open at the end.
        if (filepath == null) {
            Log.d("*MY_ERROR*", "ERROR: getPages: filePath is NULL");
            return ("ERROR: getPages: filePath is NULL");
        } else {
            Log.d("getPages", "filepath=" + filepath);
        }

        // Group 1 of each pattern is the link. The first matches quoted src values inside img
        // tags, and the second matches quoted CSS url(...) values; letters match either case
        // through the character classes. Unquoted url(...) values are not matched.
        Pattern[] patterns = {Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>"), // <img src='...'>
                Pattern.compile("[uU][rR][lL]\\s*\\(\\s*['\"]([^'\"]+)['\"]\\s*\\)")}; // url('...')

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        int lengthRead = 0;
        int lineLength;
        StringBuilder fileStringBuilder = new StringBuilder();
        String currentFilename = null;
        String versionText = null;
        String[] cols;
        String errorMsg;
        StringBuilder notificationsHtml = new StringBuilder(); // the notifications, as html
        int num_menu_lines = 0;
        String line;

        // Reset for each run: the passcode counts as rejected until a '#C:' line accepts it, and
        // the device key stays empty unless a '#K:' line sets it.
        MainAndWebActivity.downloadPasscodeAccepted = false;
        MainAndWebActivity.downloadedDeviceKey = "";

        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Bytes are counted in the default charset, with one added for the line ending
                // readLine removed. The total is only compared with lengthOfInput for logging at
                // the end.
                lengthRead += line.getBytes().length + 1; // add 1 '\n'
                lineLength = line.length();

                // A command line is at least three characters long with '#' first and ':' third.
                // "#P:\t7\tNews" is a command, while "<p>#1</p>" is page text. Text that arrives
                // while no file is open, for example before the first '#M:' or after an '#E:', is
                // logged and dropped.
                if (lineLength < 3 || line.charAt(0) != '#' || line.charAt(2) != ':') {
                    // a line of the current page or menu file
                    if (currentFilename == null) {
                        Log.d("MY_DEBUG", "IGNORING Line: " + line);
                    } else {
                        // Menu text lines are also scanned for icon names, so missing menu icons
                        // are queued while the menu is still being read.
                        if ("MENU.txt".equals(currentFilename)) {
                            queueMenuIcons(filepath, line, imgList, imgFilenameList);
                        }
                        fileStringBuilder.append(line).append("\n");
                    }
                    continue;
                }

                // Keeping trailing empty columns means that "#D:\tname\t" gives three columns with
                // an empty cols[2]. The '#D:' and '#H:' cases then fall back to iconBaseUrl.
                cols = line.split("\t", -1); // -1 keeps trailing empty columns
                switch (line.charAt(1)) {

                    // Columns: 1 display name, 2 bar colour, 3 bar text colour, 4 alias name. The
                    // name is applied only when a current name exists and differs. The field
                    // appDisplayName is then set so onPostExecute updates the title, and
                    // appNameObserver is notified from this worker thread.
                    case 'A': { // app display name, nav bar colours and app alias name
                        Log.d("#A:", "appDisplayName + newNavBarColourString: " + line);
                        if (cols[1].isEmpty()) {
                            Log.d("#A:", "appDisplayName is empty: " + line);
                        } else if (MainAndWebActivity.appDisplayName != null) {
                            if (!MainAndWebActivity.appDisplayName.equals(cols[1])) {
                                appDisplayName = cols[1];
                                MainAndWebActivity.saveStringToPrefs(activityPrefs, "appDisplayName", appDisplayName);
                                Log.d("MY_DEBUG", "#A: New appDisplayName: " + appDisplayName);
                                MainAndWebActivity.appDisplayName = appDisplayName;
                                MainAndWebActivity.appDisplayName = appDisplayName;
                                if (activityRef.get() != null) activityRef.get().runOnUiThread(() -> activityRef.get().setTitle(MainAndWebActivity.appDisplayName));
                            }
                        } else {
                            Log.d("#A:", "current appDisplayName is NULL, so maybe isn't a group app ('madapps',nwysapps, etc): appName=nypd  Line=" + line);
                        }

                        // Colours need both columns 2 and 3, each exactly '#' plus six characters,
                        // e.g. "#1A2B3C". Only the length and the '#' are checked, not the hex
                        // digits, and each colour is saved only if it changed.
                        if (cols.length < 3) {
                            Log.d("#A:", "col.length < 3 so no navBarColourString specified: " + line);
                        } else if (cols.length < 4) {
                            Log.d("#A:", "col.length < 3 so no navBarTextColourString specified: " + line);
                        } else if (cols[2].isEmpty()) {
                            Log.d("#A:", "app colour is empty: " + line);
                        } else if (MainAndWebActivity.navBarColour != null) {
                            if (cols[2].length() == 7 && cols[2].charAt(0) == '#') {
                                if (cols[3].length() == 7 && cols[3].charAt(0) == '#') {
                                    if (!MainAndWebActivity.navBarColour.equals(cols[2])) {
                                        navBarColour = cols[2];
                                        MainAndWebActivity.saveStringToPrefs(activityPrefs, "navBarColour", navBarColour);
                                        Log.d("MY_DEBUG", "#A: New newNavBarColourString: " + navBarColour);
                                        MainAndWebActivity.navBarColour = navBarColour;
                                    }
                                    if (!MainAndWebActivity.navBarTextColour.equals(cols[3])) {
                                        navBarTextColour = cols[3];
                                        MainAndWebActivity.saveStringToPrefs(activityPrefs, "navBarTextColour", navBarTextColour);
                                        Log.d("MY_DEBUG", "#A: New newNavBarTextColourString: " + navBarTextColour);
                                        MainAndWebActivity.navBarTextColour = navBarTextColour;
                                    }
                                } else {
                                    Log.d("#A:", "app text colour should start with '#' and then 6 characters hexadecimal for RGB" + line);
                                }
                            } else {
                                Log.d("#A:", "app colour should start with '#' and then 6 characters hexadecimal for RGB" + line);
                            }
                        } else {
                            Log.d("#A:", "current navBarColourString is NULL, so maybe isn't groupApp ('madapps', nwysapps, etc): appName=nypd  Line=" + line);
                        }

                        // The alias is only stored in MainAndWebActivity.newAppAliasName, and only
                        // when it differs from appAliasName; it is not applied here.
                        if (cols.length < 5) {
                            Log.d("#A:", "col.length < 5 so no appAliasName specified: " + line);
                        } else if (!MainAndWebActivity.appAliasName.equals(cols[4])) {
                            MainAndWebActivity.newAppAliasName = cols[4];
                            MainAndWebActivity.appNameSuffix = cols[4];
                            Log.d("MY_DEBUG", "#A: New newAppAliasName: " + MainAndWebActivity.newAppAliasName);
                        }
                        break;
                    }

                    // An empty value, "No" or "0" becomes "" (no bottom menu). Any other value is
                    // kept for onPostExecute to compare with the stored one.
                    case 'B': // bottom navigation menu
                        if (cols.length > 1 && !cols[1].isEmpty() && !cols[1].equals("No") && !cols[1].equals("0")) {
                            bottomNavMenu = cols[1];
                        } else {
                            bottomNavMenu = "";
                            Log.d("MY_DEBUG", "getPages() No bottomNav menu as found '#B:'" + (cols.length > 1 ? cols[1] : ""));
                        }
                        Log.d("MY_DEBUG", "===> newAppBottomNavMenu=" + bottomNavMenu);
                        break;

                    // cols[1] is the passcode result. -1 counts as accepted, with a log line when
                    // the entered passcode is not "RESET". Any positive number is accepted, and 0
                    // or another negative value is rejected. A non-number leaves the flag false
                    // from the reset above.
                    case 'C': { // passcode result
                        Log.d("downloadPasscode", "col[1]=" + cols[1] + "  col[2]=" + (cols.length > 2 ? cols[2] : "No col[2]"));
                        Log.d("downloadPasscode", "passcodeFirstDownload=" + MainAndWebActivity.passcodeFirstDownload + "  col[2]=" + (cols.length > 2 ? cols[2] : "No col[2]"));
                        if (cols.length > 1) {
                            try {
                                int passcodeNum = Integer.parseInt(cols[1]);
                                Boolean accepted;
                                if (passcodeNum == -1) {
                                    String passcode = fetchParams.passcode;
                                    if (passcode != null) {
                                        if (passcode.toUpperCase().equals("RESET")) {
                                            Log.d("MY_DEBUG", "RESET and passcode_num == -1 so okay I think.");
                                        } else {
                                            Log.d("*MY_ERROR*", "passcode_num=" + passcodeNum + "  BUT fetchParams.passcode is not RESET  line=" + line);
                                        }
                                    }
                                    accepted = Boolean.TRUE;
                                } else {
                                    accepted = passcodeNum > 0;
                                }
                                MainAndWebActivity.downloadPasscodeAccepted = accepted;
                                Log.d("MY_DEBUG", "downloadPasscodeIsAccepted=" + MainAndWebActivity.downloadPasscodeAccepted + "  passcode_num=" + passcodeNum + "  col[1]=" + cols[1] + " in line=" + line);
                            } catch (Exception e) {
                                errorMsg = "Exception: parseInt(): passcode received is NOT an integer " + cols[1] + " error: " + e.getMessage();
                                AppLogger.debug("getPages", errorMsg);
                                Log.d("downloadPasscode", errorMsg);
                                Log.d("*MY_ERROR*", errorMsg);
                            }
                        }

                        // Pages count as passcode-protected when the line has exactly two columns,
                        // or when column 2 is "1" or "-1". Example: "#C:\t3\t1" is accepted and
                        // protected, while "#C:\t0\t0" is rejected and changes neither flag. This
                        // line never sets hasPasscodedPages back to false.
                        boolean hasPasscodedPages = cols.length == 2 || cols.length > 2 && ("1".equals(cols[2]) || "-1".equals(cols[2]));
                        if (hasPasscodedPages) {
                            Log.d("downloadPasscode", "newDownloadHasPasscodedPages=" + hasPasscodedPages);
                            MainAndWebActivity.hasPasscodedPages = hasPasscodedPages;
                            // Setting passcodeFirstDownload here makes doInBackground and onPostExecute treat
                            // SUCCESS_NOUPDATES as a full success for this run.
                            MainAndWebActivity.passcodeFirstDownload = Boolean.TRUE;
                            Log.d("downloadPasscode", "C: passcodeFirstDownload set to true:" + MainAndWebActivity.passcodeFirstDownload);
                        }
                        Log.d("downloadPasscode", "downloadPasscodeIsAccepted: " + (MainAndWebActivity.downloadPasscodeAccepted ? "YES" : "NO")
                                + "  downloadHasPasscodedPages:" + (MainAndWebActivity.hasPasscodedPages ? "YES" : "NO")
                                + "  passcodeFirstDownload=" + MainAndWebActivity.passcodeFirstDownload);
                        break;
                    }

                    // Queues cols[1] only when that file is missing from the data directory. The
                    // URL is cols[2] when present and non-empty, otherwise iconBaseUrl + cols[1].
                    case 'D': // file to download, if not already on the device
                        if (cols[1].isEmpty()) {
                            Log.d("#D:", "filename is empty in line: " + line);
                            break;
                        }
                        if (!new File(filepath, cols[1]).exists()) {
                            startImageDownload(filepath, cols.length >= 3 && !cols[2].isEmpty() ? cols[2] : iconBaseUrl + cols[1], cols[1], imgList, imgFilenameList);
                        }
                        break;

                    // Ends the open file. The menu is written with a "HeaderImage<tab>name" first
                    // line when a header image is known, and pages go through writePage2, which
                    // also rewrites their image links. An '#E:' with no open file does nothing.
                    case 'E': // end of the current page or menu
                        Log.d("MY_DEBUG", "END");

                        if (currentFilename != null) {
                            if ("MENU.txt".equals(currentFilename)) {
                                // listHeaderImage is set by '#H:', so that line must come before
                                // the menu's end for the header to be written into MENU.txt.
                                if (!MainAndWebActivity.writeTextToFile2(filepath, currentFilename, (MainAndWebActivity.listHeaderImage != null && !MainAndWebActivity.listHeaderImage.isEmpty() ? "HeaderImage\t" + MainAndWebActivity.listHeaderImage + "\n" : "") + fileStringBuilder.toString())) {
                                    return ("ERROR: Failed to write file: " + currentFilename);
                                }
                            } else if (!writePage2(filepath, currentFilename, fileStringBuilder.toString(), patterns, imgList, imgFilenameList)) {
                                return ("ERROR: Failed to write file: " + currentFilename);
                            }

                            fileStringBuilder.setLength(0);
                            currentFilename = null;
                        }
                        break;

                    // The "from" versions are only compared and logged; a mismatch does not change
                    // the result.
                    case 'F': { // versions the download was made from
                        String fromWebappMenuVersion = (cols.length > 4 ? cols[4] : "0");
                        Log.d("MY_DEBUG", "FromVersion: " + cols[1] + " " + cols[2] + " " + cols[3] + " " + fromWebappMenuVersion + "   Line: " + line);
                        if (!MainAndWebActivity.pagesVersion.equals(cols[1]) || !MainAndWebActivity.menuVersion.equals(cols[2]) || !MainAndWebActivity.notificationsVersion.equals(cols[3]) || !MainAndWebActivity.downloadedWebappMenuVersion.equals(fromWebappMenuVersion)) {
                            Log.d("MY_DEBUG", "Mismatch between the FromVersions returned by server " + cols[1] + "  " + cols[2] + " " + cols[3] + " " + fromWebappMenuVersion
                                    + " and last downloaded versions requested by app:" + MainAndWebActivity.pagesVersion + "  " + MainAndWebActivity.menuVersion + "  "
                                    + MainAndWebActivity.notificationsVersion + "  " + MainAndWebActivity.downloadedWebappMenuVersion);
                        }
                        break;
                    }

                    // Sets the list header image name and queues it when missing, using the
                    // absolute URL in cols[2] or the name appended to iconBaseUrl.
                    case 'H': // list header image
                        if (cols[1].isEmpty()) {
                            Log.d("#H:", "List header Image filename is empty in line: " + line);
                            break;
                        }

                        MainAndWebActivity.listHeaderImage = cols[1]; // filename on device
                        Log.d("getPages", "Got listheaderimagefilename: " + MainAndWebActivity.listHeaderImage);

                        if (!new File(filepath, MainAndWebActivity.listHeaderImage).exists()) {
                            String iconUrl;
                            if (cols.length >= 3 && !cols[2].isEmpty()) {
                                iconUrl = cols[2]; // absolute URL for icon file
                            } else {
                                iconUrl = iconBaseUrl + MainAndWebActivity.listHeaderImage; // relative URL for icon file
                            }

                            startImageDownload(filepath, iconUrl, MainAndWebActivity.listHeaderImage, imgList, imgFilenameList);
                        }
                        break;

                    // Example: a base ending in "abc/icon/" with "about_64.png" gives a URL ending
                    // in "abc/icon/about_64.png", because later lines append names without adding
                    // a separator.
                    case 'I':
                        iconBaseUrl = cols[1];
                        break;

                    // Saved after the download by doInBackground. A key that arrives before '#C:'
                    // has accepted the passcode is kept but logged.
                    case 'K': // device key
                        MainAndWebActivity.downloadedDeviceKey = cols[1];
                        if (!MainAndWebActivity.downloadPasscodeAccepted) {
                            Log.d("MY_DEBUG", "Got device_key BUT downloadPasscodeIsAccepted is FALSE");
                        }
                        break;

                    // Starts the menu. The builder is cleared without writing anything, so a page
                    // that was not ended by '#E:' or a following '#P:' loses its text here. The
                    // line count in cols[1] is only logged, and the two fixed menu icons are
                    // queued when missing.
                    case 'M': // start of the menu
                        Log.d("MY_DEBUG", "Starting Menu.");
                        fileStringBuilder.setLength(0);
                        if (cols.length > 1) {
                            num_menu_lines = Integer.parseInt(cols[1]);
                        }
                        if (!new File(filepath, "notifications_64.png").exists()) {
                            startImageDownload(filepath, iconBaseUrl + "notifications_64.png", "notifications_64.png", imgList, imgFilenameList);
                        }
                        if (!new File(filepath, "about_64.png").exists()) {
                            startImageDownload(filepath, iconBaseUrl + "about_64.png", "about_64.png", imgList, imgFilenameList);
                        }
                        menuDownloaded = true;
                        currentFilename = "MENU.txt";
                        break;

                    // Needs at least eight columns. cols[4] becomes the bold title in the colour
                    // from cols[6]. The small line shows "#" + cols[1], the formatted date from
                    // cols[2], cols[3], and a suffix when cols[7] is "O" or "P"; cols[5] follows
                    // as the body. The HTML is collected and appended to NOTIFICATION.txt after
                    // the stream ends.
                    case 'N': { // notification
                        Log.d("MY_DEBUG", "col.count=" + cols.length + " for Line: '" + line + "'");
                        String audienceSuffix;
                        if ("O".equals(cols[7])) {
                            audienceSuffix = " - ForYou";
                        } else if ("P".equals(cols[7])) {
                            audienceSuffix = " - ForStaff";
                        } else {
                            audienceSuffix = "";
                        }

                        notificationsHtml.append("<span style='color:").append(cols[6]).append("'><span style='font-size: 110%;'><b>").append(cols[4])
                                .append("</b></span><br/><span style='font-size: 70%;'>#").append(cols[1]).append(" : ").append(formatIsoDate(cols[2])).append(" : ").append(cols[3]).append(audienceSuffix)
                                .append("</span><br/>").append(cols[5]).append("</span>\n");

                        Log.d("NOTIFICATIONS", notificationsHtml.toString());
                        numNotificationsDownloaded += 1;
                        break;
                    }

                    // A new page first writes any file still open, so '#E:' is optional between
                    // pages. The name is "p" + cols[1] + ".html", e.g. "#P:\t12\tAbout" gives
                    // p12.html.
                    case 'P':  // Start of a page file
                        Log.d("MY_DEBUG", "Page start: " + cols[1] + " " + cols[2]);
                        if (currentFilename != null) {
                            if ("MENU.txt".equals(currentFilename)) {
                                if (!MainAndWebActivity.writeTextToFile2(filepath, currentFilename, (MainAndWebActivity.listHeaderImage != null && !MainAndWebActivity.listHeaderImage.isEmpty() ? "HeaderImage\t" + MainAndWebActivity.listHeaderImage + "\n" : "") + fileStringBuilder.toString())) {
                                    return ("ERROR: Failed to write file: " + currentFilename);
                                }
                            } else if (!writePage2(filepath, currentFilename, fileStringBuilder.toString(), patterns, imgList, imgFilenameList)) {
                                return ("ERROR: Failed to write file: " + currentFilename);
                            }
                        }

                        fileStringBuilder.setLength(0); // clear, as it contains the previous page
                        currentFilename = "p" + cols[1] + ".html";
                        // A name that resolves outside the data directory, such as one containing
                        // "../", closes the page. Its text lines are then dropped until the next
                        // command that opens a file.
                        if (!isInsideDirectory(filepath, currentFilename)) {
                            Log.d("*MY_ERROR*", "Page filename is outside the data directory: " + currentFilename);
                            currentFilename = null;
                            break;
                        }
                        num_downloads += 1;
                        break;

                    // Deletes cols[1] from the data directory. Empty names and names that resolve
                    // outside the directory are skipped, and a failed delete is only logged.
                    case 'R': { // file to remove
                        if (cols[1].isEmpty()) {
                            Log.d("#R:", "filename is empty in line: " + line);
                            break;
                        }

                        if (!isInsideDirectory(filepath, cols[1])) {
                            Log.d("#R:", "filename is outside the data directory in line: " + line);
                            break;
                        }

                        File file = new File(filepath, cols[1]);
                        if (file.exists() && !file.delete()) {
                            errorMsg = "Failed to remove file: " + cols[1];
                            Log.d("MY_DEBUG", errorMsg);
                        }
                        break;
                    }

                    // The versions the server actually served are compared with those the app
                    // asked for; a mismatch is only logged, since later edits on the server can
                    // move them on.
                    case 'T': { // versions the download was made to
                        String toWebappVersion = (cols.length > 4 ? cols[4] : "0");
                        Log.d("MY_DEBUG", "ToVersion: " + cols[1] + " " + cols[2] + " " + cols[3] + " " + toWebappVersion + "   Line: " + line);
                        if (!toPubVersion.equals(cols[1]) || !toMenuVersion.equals(cols[2]) || !toNotifVersion.equals(cols[3]) || !toWebappMenuVersion.equals(toWebappVersion)) {
                            errorMsg = "Mismatch between the ToVersions returned by server (which can be okay if an edit occured so that V > T versions): "
                                    + cols[1] + "  " + cols[2] + " " + cols[3] + "  " + toWebappVersion
                                    + " and the ToVersions requested by app: " + toPubVersion + "  " + toMenuVersion + "  " + toNotifVersion + "  " + toWebappMenuVersion;
                            Log.d("MY_DEBUG", errorMsg);
                        }
                        break;
                    }

                    case 'U':
                        if (cols.length < 2) {
                            Log.d("*MY_ERROR*", "downloadedServerTimestamp col.length=" + cols.length + " < 2");
                        }

                        // Kept in the field; doInBackground saves it after a successful download.
                        downloadedTimestamp = cols[1];  // saved after the download in doInBackground()
                        if (downloadedTimestamp.isEmpty()) {
                            Log.d("*MY_ERROR*", "downloadedServerTimestamp is EMPTY");
                        }
                        break;

                    // Holds the versions of the data now on the device. The whole line plus the
                    // download time becomes VERSION.txt, written only after the stream has been
                    // processed without errors. versionUpdated becomes true if any of the four
                    // versions differs from MainAndWebActivity's.
                    case 'V': { // versions of the downloaded data, written to VERSION.txt
                        Log.d("MY_DEBUG", "ToVersion: col.length=" + cols.length + "  line=" + line + "  cols=" + cols);

                        downloadedDateTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.UK).format(new Date());
                        versionText = line + "\t" + downloadedDateTime;

                        String webappMenuVersion = (cols.length > 4 ? cols[4] : "0");

                        Log.d("MY_DEBUG", "ToVersion: " + cols[1] + " " + cols[2] + " " + cols[3] + " " + webappMenuVersion + "   Line: " + line);
                        versionUpdated = !MainAndWebActivity.pagesVersion.equals(cols[1]) || !MainAndWebActivity.menuVersion.equals(cols[2]) || !MainAndWebActivity.notificationsVersion.equals(cols[3]) || !MainAndWebActivity.downloadedWebappMenuVersion.equals(webappMenuVersion);
                        break;
                    }

                    // The new menu mode is only recorded here; onPostExecute saves it and decides
                    // how to redraw the menu.
                    case 'W':
                        useHtmlMenu = cols[1];
                        Log.d("useHtmlMenu", "useHtmlMenu=" + MainAndWebActivity.useHtmlMenu + "  Data.getUseHtmlMenu(sharedPref)=" + UserDefaults.getHtmlMenuSetting(dataPrefs) + "  newUseHtmlMenu=" + useHtmlMenu + "   userMenuSetting=" + MainAndWebActivity.userMenuSetting);
                        break;

                    // Unknown command letters are logged and skipped, so new server commands do
                    // not fail the download.
                    default:
                        errorMsg = "Unexpected line: " + line;
                        Log.d("MY_DEBUG", errorMsg);
                        break;
                }
            }

            bufferedReader.close();
            Log.d("getPages", "num_menu_lines=" + num_menu_lines);

            // A placeholder "not published yet" page is written when no page 0 exists, so the
            // starting page can always be opened.
            if (!(new File(filepath, "p0.html").exists())) {

                if (!MainAndWebActivity.writeTextToFile2(filepath, "p0.html", MainAndWebActivity.htmlPageHeader + "<b>Sorry, this page isn't published yet</b></body>\n</html>")) {
                    Log.d("*MY_ERROR*", "Failed to write new Unpublished file: p0.html");
                    return ("ERROR: Failed to write new Unpublished file: p0.html");

                }
            }

            // Notifications are appended only when at least one '#N:' line arrived. A failed
            // append returns an ERROR before VERSION.txt is written.
            String notifications = notificationsHtml.toString();
            if (!notifications.isEmpty()) {
                if (!appendNotificationFile(filepath, notifications)) {
                    Log.d("*MY_ERROR*", "Failed to write new notifications to file: NOTIFICATION.txt");
                    return ("ERROR: Failed to write new notifications to file: NOTIFICATION.txt");

                }
            }

            // A file still open at the end means the stream stopped before its '#E:'. Returning
            // here, before VERSION.txt is written, leaves the old versions recorded, so the next
            // check asks for the data again.
            if (currentFilename != null) {
                Log.d("MY_DEBUG", "ERROR: PageFilename is NOT NULL - must not have finished reading input stream to reach '#E:'" + currentFilename);
                return ("ERROR: Failed to save all menu and pages, as PageFilename is NOT null at end: " + currentFilename);
            }

            // A length mismatch is only logged, for example when the server omits the header and
            // lengthOfInput is -1.
            if (lengthRead != lengthOfInput)
                Log.d("getPages", "lengthRead=" + Integer.toString(lengthRead) + " != lengthOfInput (from my server header)=" + Integer.toString(lengthOfInput));


        } catch (IOException ex) {
            Log.e("MY_DEBUG", "IOException: " + ex.getLocalizedMessage(), ex);
            ex.printStackTrace();
            return ("ERROR: getPages IOException: " + ex.getLocalizedMessage());
        }

        // Written last, so VERSION.txt only moves forward when every step above succeeded.
        if (versionText != null) {
            MainAndWebActivity.writeTextToFile2(filepath, "VERSION.txt", versionText);
        }

        if (appDisplayName != null || navBarColour != null) {
            versionUpdated = true; /* if only updating the name or colour, still need to update the activity */
        }

        // These two strings are exactly what doInBackground and onPostExecute compare against.
        if (versionUpdated) {
            return "SUCCESS_UPDATED";
        } else {
            return "SUCCESS_NOUPDATES";
        }
    } // END of processPagesStream(....)

    // Returns true if the file 'name' resolves to a location inside 'directory'
    private static boolean isInsideDirectory(String directory, String name) {
        // Both paths are made canonical, which resolves "." and ".." and follows symbolic links,
        // before the prefix test. Example: directory "/d/files" with name "../x" resolves to
        // "/d/x", which is not under "/d/files/", so the result is false. Any IOException while
        // resolving counts as outside.
        try {
            String basePath = new File(directory, ".").getCanonicalPath();
            // The added separator stops "/d/files2/x" from passing as a file under "/d/files".
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String targetPath = new File(directory, name).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            Log.e("MY_DEBUG", "isInsideDirectory(): IOException for file: " + name + "  " + e.getLocalizedMessage(), e);
            return false;
        }
    }

    /**
     * Each menu line holds tab-separated items, and each item holds '|'-separated fields. The icon
     * is field 1 of the first item and field 2 of the others. Example:
     * "Home|home.png\tNews|p3|news.png" yields home.png and news.png. An icon is queued when its
     * URL is not yet in imgList and the file is missing locally.
     */
    public final void queueMenuIcons(String filepath, String menuData, ArrayList imgList, ArrayList imgFilenameList) {
        String[] menuItems = menuData.split("\t");
        String[] cols;

        for (int i = 0; i < menuItems.length; i++) {
            cols = menuItems[i].split("\\|");

            // the icon filename is in the 2nd column of the first item, and the 3rd column of the others
            String iconFile;
            // Items with too few fields have no icon and are skipped.
            if (i == 0 && cols.length > 1) iconFile = cols[1];
            else if (i > 0 && cols.length > 2) {
                iconFile = cols[2];
            } else {
                continue;
            }

            String imgUrl = iconBaseUrl + iconFile;
            // Icons starting with "../../" are relative to the server root. The trailing
            // "<appPrefix>/icon/" is cut from iconBaseUrl and the rest of the name is appended.
            // Example: with appPrefix "abc", a base ending in "/abc/icon/" and "../../media/x.png"
            // give a URL ending in "/media/x.png". If the base has another form, the plain
            // concatenation is kept and logged.
            if (iconFile.startsWith("../../")) {

                // the icon is relative to the server root, so remove '<appPrefix>/icon/' from the end of iconBaseUrl
                String iconPathSuffix = MainAndWebActivity.appPrefix + "/icon/";
                if (iconBaseUrl.endsWith(iconPathSuffix)) {
                    imgUrl = iconBaseUrl.substring(0, iconBaseUrl.length() - iconPathSuffix.length()) + iconFile.substring(6);
                    Log.d("INFO:", "As iconFile startsWith '../../', and iconBaseUrl='" + iconBaseUrl + "' this gives : " + imgUrl);
                } else {
                    Log.d("*MY_ERROR*", "Expected iconBaseUrl to end with '" + iconPathSuffix + "' but got: " + iconBaseUrl);
                }
            }

            // if the icon is not already in the download queue, then check if needs adding to queue:
            boolean imgAlreadyQueued = false;
            // A linear check by URL, so icons repeated across menu lines are queued once.
            for (int p = 0; p < imgList.size(); p++) {
                if (imgUrl.equals(imgList.get(p)))
                {
                    imgAlreadyQueued = true;
                    break;
                }
            }

            if (!imgAlreadyQueued) {
                // The local name is the icon field exactly as written in the menu, including any
                // "../../" prefix.
                File menuIconFile = new File(filepath, iconFile);
                if (!menuIconFile.exists()) {
                    Log.d("ICON NEEDED", imgUrl + "  FOR: " + iconFile);
                    startImageDownload(filepath, imgUrl, iconFile, imgList, imgFilenameList);
                }
            }
        }

    }

    // Adds the image to the download lists, and when using the thread pool starts downloading it
    public final void startImageDownload(String filepath, String imgUrl, String imgFilename, ArrayList imgList, ArrayList imgFilenameList) {

        // Checks the URL and filename, adds them to the two lists when the URL is new, and in pool
        // mode submits an ImageDownloadJob and records its future. Empty values and names rejected
        // by MainAndWebActivity.isValidFileName return before anything is queued.
        String MSG;

        if (imgUrl == null || imgUrl.isEmpty()) {
            MSG = "ERROR: imgUrl is NULL or Empty";
            Log.d("*MY_ERROR*", MSG);
            return;
        }

        if (imgFilename == null || imgFilename.isEmpty()) {
            MSG = "ERROR: imgFilename is NULL or Empty";
            Log.d("*MY_ERROR*", MSG);
            return;
        }

        if (!MainAndWebActivity.isValidFileName(imgFilename)) {
            Log.d("*MY_ERROR*", "ERROR: downloadImages(): Invalid Android filename: imgFilename=" + imgFilename);
            return;
        }

        if (imgList == null || imgFilenameList == null) {
            Log.d("*MY_ERROR*", "startImageDownloadInThreadPool() imgList or imgFilenameList is NULL");
        }

        // The two lists grow together, so index i of imgList and of imgFilenameList describe the
        // same image. A filename that is already listed is logged but still added.
        if (!imgList.contains(imgUrl)) {
            imgList.add(imgUrl);

            if (imgFilenameList.contains(imgFilename)) {
                Log.d("*MY_ERROR*", "startImageDownloadInThreadPool(): imgFilename=" + imgFilename + " is already in imgFilenameList");
            }
            imgFilenameList.add(imgFilename);
        }
        else return; // a URL already queued is downloaded once, its future matching its place in imgList

        // Without the pool, the lists alone carry the work to the sequential loop in
        // doInBackground.
        if (!useThreadPoolExecutor) return;

        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }

        if (futureDownloadList == null) {
            futureDownloadList = new ArrayList<Future>();
        }

        // This publishes from the calling thread; AsyncTask delivers it to onProgressUpdate on the
        // UI thread.
        publishProgress(MainAndWebActivity.statusMessage = "Downloading: " + imgFilename + " ....");
        Log.d("IMAGE", "useThreadPoolExecutor() Downloading image: " + imgUrl + " TO: " + imgFilename);

        Future future = null;
        try {
            // A cached thread pool reuses idle threads and creates new ones as needed, so many
            // images download at once while the stream is still being parsed.
            future = executorService.submit(new ImageDownloadJob(filepath, imgUrl, imgFilename));
        } catch (RejectedExecutionException e) {
            Log.e("*MY_ERROR*", "ERROR: downloadImages(): executorService.submit() RejectedExecutionException: " + e.getMessage(), e);
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e("*MY_ERROR*", "ERROR: downloadImages(): executorService.submit() NullPointerException: " + e.getMessage(), e);
            e.printStackTrace();
        }

        // A refused submit stores null, which doInBackground logs and skips when it collects
        // results.
        futureDownloadList.add(future);
    }

    /**
     * For page files, the server style sheet link is pointed at a local copy, and every image or
     * url(...) link is replaced by its last path segment and queued for download. The content is
     * written to "<name>_temp", and the temp file replaces the original. MENU.txt and VERSION.txt
     * are written without rewriting. An invalid page name is only logged. Returns false when the
     * page could not be written.
     */
    public final boolean writePage2(String filepath, String filename, String fileContent, Pattern[] patterns, ArrayList imgList, ArrayList imgFilenameList) {
        String imgFilename;

        if (!MainAndWebActivity.isValidFileName(filename)) {
            Log.d("*MY_ERROR*", "writePage(): Invalid Android filename: pageFilename=" + filename);
        }

        String pageContent = fileContent;
        if (!"MENU.txt".equals(filename) && !"VERSION.txt".equals(filename)) {

            if (filepath == null) {
                Log.d("*MY_ERROR*", "ERROR: getImageListFromPage(): filepath is NULL");
                pageContent = "ERROR: getImageListFromPage(): filepath is NULL";
            } else {

                // Pages that use the server's style sheet link to a local "sheet.css", and the
                // sheet plus its sprite image are queued when missing.
                if (fileContent.contains("href=\"/media/sheet.css\"")) { // the page uses the server's style sheet, so use a local copy

                    Log.d("getImageListFromPage", "File: contains /media/sheet.css");

                    pageContent = fileContent.replace("href=\"/media/sheet.css\"", "href=\"sheet.css\"");

                    if (!new File(filepath, "sheet.css").exists()) {
                        startImageDownload(filepath, "http://appserver.example/media/sheet.css", "sheet.css", imgList, imgFilenameList);
                    }

                    if (!new File(filepath, "waffle_sprite52.png").exists()) {
                        startImageDownload(filepath, "http://appserver.example/media/waffle_sprite52.png", "waffle_sprite52.png", imgList, imgFilenameList);
                    }
                }

                if (patterns.length == 0) {
                    Log.d("*MY_ERROR*", "getImageListFromPage() patterns is NULL or Empty array");
                }

                Matcher matcher;
                String match;

                // replace each image link by its local filename, and queue the image for download
                for (int p = 0; p < patterns.length; p++) {
                    // Matching runs over the untouched fileContent while replacements go into
                    // pageContent, so earlier replacements never shift or hide later matches.
                    matcher = patterns[p].matcher(fileContent);
                    while (matcher.find()) {
                        if (matcher.groupCount() < 1) {
                            continue;
                        }
                        match = matcher.group(1);
                        if (match == null) {
                            continue;
                        }
                        Uri uri = Uri.parse(match);
                        String path = uri.getPath();
                        String lastPath = uri.getLastPathSegment();
                        // A link with no path segment, such as a bare host with a trailing '/', is
                        // logged and left unchanged in the page.
                        if (lastPath == null) {
                            Log.d("MY_DEBUG", "uri.getLastPathSegment() returned lastPath=null for path: " + path);
                            continue;
                        }
                        // String.replace changes every occurrence of the link text in the page,
                        // not just this match. Example: "/media/a/b.png" becomes "b.png" wherever
                        // it appears.
                        pageContent = pageContent.replace(match, lastPath);
                        imgFilename = lastPath;

                        // A filename already queued or already on disk is not queued again; the
                        // link in the page is still rewritten.
                        if (!imgFilenameList.contains(imgFilename)) {
                            if (!(new File(filepath, imgFilename).exists())) {

                                startImageDownload(filepath, match, imgFilename, imgList, imgFilenameList);
                            }
                        }
                        Log.d("MY_DEBUG", "IMG: " + match + "  PATH: " + path + "  LASTPATH: " + lastPath);
                    }
                }
            }
        }

        // Write page file to temp then rename it
        imgFilename = filename + "_temp";
        // Writing to "<name>_temp" first means an IOException during the write returns before the
        // existing page is touched.
        Log.d("WRITING PAGE FILE", filepath + imgFilename);

        File file = new File(filepath, imgFilename);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // getBytes() uses the default charset, which is UTF-8 on Android, matching the UTF-8
            // the stream was read with.
            byte[] bytes = pageContent.getBytes();
            fileOutputStream.write(bytes);
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            Log.e("MY_DEBUG", "FileNotFoundException for file: " + imgFilename + "  " + e.getLocalizedMessage(), e);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("MY_DEBUG", "IOException occured opening or writing file: '" + imgFilename + "'  " + e.getLocalizedMessage(), e);
            e.printStackTrace();
            return false;
        }

        // Replace the original file by the temp file
        File originalFile = new File(filepath, filename);
        // The original is deleted before the rename. If the delete fails, the old page stays in
        // place and the temp file is left behind.
        if (originalFile.exists() && !originalFile.delete()) {
            Log.d("MY_DEBUG", "Failed to delete original file: " + filename);
        } else {
            // The rename itself runs inside this log expression, so editing the log must keep the
            // renameTo call.
            Log.d("MY_DEBUG", (!file.renameTo(originalFile) ? "File rename FAILED: " : "File rename SUCCESS: ") + imgFilename + " TO: " + filename);
        }
        return !file.exists(); // the temp file is gone only once it has become the page

    } // end of writePage2(...)

    /**
     * AsyncTask runs this on the UI thread instead of onPostExecute after cancel(). In this class
     * only onPreExecute cancels, and only getPages tasks, which always carry fetchParams, so
     * clearing queued here does not check for null.
     */
    @Override
    public final void onCancelled(String result) {
        Log.d("MY_DEBUG", "onCancelled() called for task: " + taskName + " with result: " + result);
        fetchParams.queued = false;
    }

    /**
     * Runs on the UI thread with the doInBackground result. The text before '#' is the outcome,
     * and anything after it is the image outcome. Tasks other than getPages only clear their
     * static reference. A getPages task builds the user message, saves the menu and bottom-menu
     * settings, redraws the menu, bars and title, removes its FetchParams from the queue and
     * processes the queue again. A non-empty message is shown at the end.
     */
    @Override
    public final void onPostExecute(String result) {
        // This is run in the UI Thread, so can update widgets
        String updateMessage = "";

        // Example: "SUCCESS_UPDATED#ERROR Failed to download 1 images: ..." gives resultText
        // "SUCCESS_UPDATED" and the image error as errorDetails; with no '#', errorDetails is "".
        final String[] resultSplit = result.split("#");
        String resultText = resultSplit[0];
        String errorDetails = (resultSplit.length > 1 ? resultSplit[1] : "");
        Log.d("MY_DEBUG", "Downloaded result: " + resultText);

        final MainAndWebActivity mainActivity = activityRef.get();

        if (mainActivity == null) {
            Log.d("*MY_ERROR*", "onPostExecute: mainActivity is NULL");
        }
        Log.d("getPagesTask", "getPages_task: In onPostExecute() 0: result=" + resultText + "  mainActivity is " + (mainActivity == null ? "NULL" : "NOT null"));

        // Successes use successLevel. Failures switch to
        // MainAndWebActivity.errorLevel, which reportError receives as the level.
        int toastLevel = MainAndWebActivity.successLevel;

        switch (taskName) {

            // Each static reference is cleared only if it still points at this task, so a newer
            // task of the same kind started meanwhile keeps its reference.
            case "getAdvertisingId":
                if (MainAndWebActivity.advertisingIdTask == this) {
                    MainAndWebActivity.advertisingIdTask = null;
                }
                break;

            case "zeroBadge":
                Log.d("zeroBadgeTask", "In onPostExecute(): " + resultText);
                if (MainAndWebActivity.zeroBadgeTask == this) {
                    MainAndWebActivity.zeroBadgeTask = null;
                }
                break;

            case "sendToken":
                Log.d("sendTokenTask", "In onPostExecute(): " + resultText);
                if (MainAndWebActivity.tokenSendTask == this) {
                    MainAndWebActivity.tokenSendTask = null;
                }
                break;

            case "genericData":
                Log.d("genericDataTask", "In onPostExecute(): " + resultText);
                if (MainAndWebActivity.genericDataTask == this) {
                    MainAndWebActivity.genericDataTask = null;
                }
                break;

            case "getNumNotifications":
                Log.d("MY_DEBUG", "getNumNotificationsTask: result=" + resultText);
                if (MainAndWebActivity.numNotificationsTask == this) {
                    MainAndWebActivity.numNotificationsTask = null;
                }
                break;

            case "saveReg":
                Log.d("saveRegTask", "In onPostExecute(): " + resultText);
                if (MainAndWebActivity.registerTask == this) {
                    MainAndWebActivity.registerTask = null;
                }
                if (mainActivity != null && resultText.startsWith("SUCCESS")) mainActivity.getNumNotificationsFromServer();
                break;

            case "getPages":
                Log.d("getPagesTask", "In onPostExecute() 1a: " + resultText + "  passcodeFirstDownload=" + MainAndWebActivity.passcodeFirstDownload);

                // Matches doInBackground's success set, so the saved data and the UI refresh
                // always agree on which results count as successes.
                if ("SUCCESS_UPDATED".equals(resultText) || "SUCCESS".equals(resultText) || ("SUCCESS_NOUPDATES".equals(resultText) && MainAndWebActivity.passcodeFirstDownload)) {
                    Log.d("getPagesTask", "getPages_task: In onPostExecute() 1b: result =" + resultText + "  passcodeFirstDownload=" + MainAndWebActivity.passcodeFirstDownload);

                    // When nothing arrived (no version change, menu, page, image or notification),
                    // the user only sees that there were no new updates.
                    if (!versionUpdated && !menuDownloaded && num_downloads <= 0 && numImagesDownloaded <= 0 && numNotificationsDownloaded <= 0) {
                        updateMessage = "No new updates to download from server.";
                    } else {
                        // at least 1 file was downloaded (e.g. menu, page file, or image file)
                        Log.d("getPagesTask", "getPages_task: In onPostExecute() 2: versionUpdated=" + versionUpdated + " || menuDownloaded=" + menuDownloaded + " || (numPagesDownloaded=" + num_downloads + " > 0) || (numImagesDownloaded=" + numImagesDownloaded + " > 0) || (numNotificationsDownloaded=" + numNotificationsDownloaded + " > 0)");

                        // Parts are joined with " and ". Example: menu, 3 pages, 5 images and 2
                        // notifications give "menu and 3 page and 5 image and 2 notification",
                        // which the lines below wrap in the passcode or success sentence.
                        if (menuDownloaded) {
                            updateMessage = "menu";
                        }

                        if (num_downloads > 0) {
                            updateMessage =
                                    updateMessage + String.format(Locale.US, "%s%d page", (updateMessage.isEmpty() ? "" : " and "), num_downloads);
                        }
                        if (numImagesDownloaded > 0) {
                            updateMessage =
                                    updateMessage + String.format(Locale.US, "%s%d image", (updateMessage.isEmpty() ? "" : " and "), numImagesDownloaded);
                        }

                        // Any image outcome other than empty or "SUCCESS" is added, including "No
                        // images to download" and the list of failed downloads.
                        if (!"".equals(errorDetails) && !"SUCCESS".equals(errorDetails)) {
                            updateMessage =
                                    updateMessage + String.format(Locale.US, "%s%s", (updateMessage.isEmpty() ? "" : " and "), errorDetails);
                        }

                        if (numNotificationsDownloaded > 0) {
                            updateMessage =
                                    updateMessage + String.format(Locale.US, "%s%d notification", (updateMessage.isEmpty() ? "" : " and "), numNotificationsDownloaded);

                            // The notification menu is refreshed on its own only when no new menu
                            // arrived; a new menu is reread below anyway.
                            if (!menuDownloaded && MainAndWebActivity.isActivityRunning(mainActivity)) {
                                mainActivity.updateNotificationMenu();
                            }
                        }

                        Log.d("getPagesTask", "getPages_task: In onPostExecute() 3: msg=" + updateMessage);

                        Log.d("MY_DEBUG", "onPostExecute(): fetchParams.fetchType=" + fetchParams.fetchType);

                        // When a passcode was entered, the '#C:' result decides the message: a
                        // rejected passcode shows the downloaded parts at the error level.
                        if (fetchParams.passcode != null && !fetchParams.passcode.isEmpty()) {
                            if (!MainAndWebActivity.downloadPasscodeAccepted) {
                                updateMessage = "The Passcode that you entered is incorrect. Downloaded " + updateMessage + " updates from server.";
                                toastLevel = MainAndWebActivity.errorLevel; // show this as an error
                            } else {
                                updateMessage = "Passcode accepted, and successfully downloaded " + updateMessage + " updates from server.";
                            }
                        } else {
                            updateMessage = "Successfully downloaded " + updateMessage + " updates from server";
                        }

                        // A different appPrefix from fetchParams becomes the current one only
                        // after a successful download. It is saved, and the server links and menu
                        // web links are rebuilt.
                        if (fetchParams.appPrefix != null && !fetchParams.appPrefix.isEmpty() && !fetchParams.appPrefix.equals(MainAndWebActivity.appPrefix)) {
                            MainAndWebActivity.appPrefix = fetchParams.appPrefix;

                            MainAndWebActivity.saveStringToPrefs(activityPrefs, "appPrefix", MainAndWebActivity.appPrefix);

                            if (mainActivity != null) mainActivity.setWebMenuPageFilename2();

                            MainAndWebActivity.updateMenuWebLinks();

                        }
                    }

                    Log.d("getPagesTask", "getPages_task: In onPostExecute() 4: msg=" + updateMessage);

                    // A new menu mode from '#W:' is saved to dataPrefs. It is applied to the live
                    // MainAndWebActivity.useHtmlMenu now unless the user's setting is "webeditor";
                    // that case is handled after the redraw further down.
                    if (useHtmlMenu != null && !useHtmlMenu.isEmpty() && !useHtmlMenu.equals(UserDefaults.getHtmlMenuSetting(dataPrefs))) {

                        UserDefaults.htmlMenuSetting = useHtmlMenu;
                        UserDefaults.saveString(dataPrefs, "useHtmlMenu", UserDefaults.htmlMenuSetting, true);

                        Log.d("getPagesTask", "In onPostExecute() 5: newUseHtmlMenu=" + useHtmlMenu);
                        if (!"webeditor".equals(MainAndWebActivity.userMenuSetting)) {
                            MainAndWebActivity.useHtmlMenu = useHtmlMenu;
                        }
                    }

                    boolean changedBottomNav = false;
                    // bottomNavMenu is null when the download had no '#B:' line, which leaves the
                    // stored menu alone; "" replaces it with no menu.
                    if (bottomNavMenu != null && !MainAndWebActivity.appBottomNavMenu.equals(bottomNavMenu)) {
                        MainAndWebActivity.appBottomNavMenu = bottomNavMenu;
                        MainAndWebActivity.saveStringToPrefs(activityPrefs, "appBottomNavMenu", MainAndWebActivity.appBottomNavMenu);
                        Log.d("MY_DEBUG", "Saving in nonSharedPref: appBottomNavMenu=" + MainAndWebActivity.appBottomNavMenu);

                        changedBottomNav = true;
                    }

                    // All widget work below needs a live activity; the saved settings above are
                    // kept even when it has finished.
                    if (MainAndWebActivity.isActivityRunning(mainActivity)) {
                        Log.d("getPagesTask", "getPages_task: In onPostExecute() 6: menuDownloaded=" + menuDownloaded);

                        if (menuDownloaded) {
                            Log.d("getPagesTask", "getPages_task: In onPostExecute() 7: menuDownloaded=" + menuDownloaded + "   useHtmlMenu=" + UserDefaults.getHtmlMenuSetting(dataPrefs));

                            // Current mode "1": the native menu is reread and rebuilt when the
                            // server sent a non-empty mode and the user setting is not "html",
                            // except when both the server value is "1" and the user setting is
                            // "webeditor". In every other case a "reloadWebviewReceiver" broadcast
                            // asks the web view to reload its menu.
                            if ("1".equals(MainAndWebActivity.useHtmlMenu)) {
                                Log.d("getPagesTask", "In onPostExecute() 8: '1'.equals(useHtmlMenu=" + MainAndWebActivity.useHtmlMenu + ")   newUseHtmlMenu=" + (useHtmlMenu == null ? "NULL" : useHtmlMenu));
                                if (useHtmlMenu != null && !useHtmlMenu.isEmpty() && (!"1".equals(useHtmlMenu) || !"webeditor".equals(MainAndWebActivity.userMenuSetting)) && !"html".equals(MainAndWebActivity.userMenuSetting)) {
                                    Log.d("getPagesTask", "In onPostExecute() 12: newUseHtmlMenu=" + useHtmlMenu);
                                    mainActivity.readMenu(MainAndWebActivity.dataDirectory);
                                    MainAndWebActivity.useHtmlMenu = useHtmlMenu;
                                    mainActivity.reshowListMenu();
                                } else {
                                    Log.d("getPagesTask", "In onPostExecute() 9: broadcasting: reloadWebviewReceiver");

                                    // only the web view receives this, and reloads its menu
                                    Intent intent = new Intent("reloadWebviewReceiver");
                                    Log.d("getPagesTask", "broadcast to reloadWebviewReceiver");
                                    if (!LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(intent)) {
                                        Log.d("getPagesTask", "In onPostExecute() 10: sendBroadcast : reloadWebviewReceiver failed");
                                        Log.d("*MY_ERROR*", "In onPostExecute(): sendBroadcast : reloadWebviewReceiver FAILED");
                                    } else {
                                        Log.d("getPagesTask", "In onPostExecute() 11: sendBroadcast : reloadWebviewReceiver Sent okay");
                                    }
                                }

                            } else if ("0".equals(MainAndWebActivity.useHtmlMenu)) {

                                // && binds tighter than ||, so the web app menu starts either when
                                // the server sends "1" and the user setting is "webeditor", or
                                // whenever the user setting is "html"; otherwise the list menu is
                                // reread and refreshed.
                                if (useHtmlMenu != null && "1".equals(useHtmlMenu) && "webeditor".equals(MainAndWebActivity.userMenuSetting) || "html".equals(MainAndWebActivity.userMenuSetting)) {
                                    Log.d("getPagesTask:", "In onPostExecute() 13: useHtmlMenu=" + UserDefaults.getHtmlMenuSetting(dataPrefs) + " newUseHtmlMenu=" + (useHtmlMenu != null ? useHtmlMenu : "NULL") + " : calling webviewactivity intent: mainActivity.start_webapp_menu_intent(...): appDisplayName=" + MainAndWebActivity.appDisplayName);

                                    Log.d("getPagesTask", "calling start_webapp_menu() ....");
                                    mainActivity.startWebAppMenu();
                                } else {
                                    Log.d("getPagesTask", "getPages_task: In onPostExecute() 14: Calling readMenu()");
                                    mainActivity.readMenu(MainAndWebActivity.dataDirectory);

                                    Log.d("getPagesTask", "In onPostExecute() 15: Calling mainActivity.refresh_main_menu()");
                                    if (fetchParams.appPrefix != null) {
                                        mainActivity.setMainOrSubmenuList(MainAndWebActivity.mainMenuList);
                                    }

                                    // refresh the list menu
                                    String menuFilepath = MainAndWebActivity.dataDirectory;
                                    ListView mainMenuList = mainActivity.listView;
                                    if (mainMenuList == null) {
                                        Log.d("MY_DEBUG", "refresh_main_menu() list is NULL");
                                    } else {
                                        mainActivity.addHeaderToListView(menuFilepath, mainMenuList, MainAndWebActivity.listHeaderImage);
                                        if (mainActivity.mainMenuAdapter != null) {
                                            // onPostExecute normally runs on the main thread, so
                                            // the adapter is usually invalidated directly; the
                                            // runOnUiThread path covers any other caller.
                                            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                                                Log.d("*MY_ERROR*", "refresh_main_menu: NOT in UI Thread, so calling runOnUiThread(....)");
                                                mainActivity.runOnUiThread(new ActivityUiRunner(mainActivity, 1));
                                            } else {
                                                mainActivity.mainMenuAdapter.notifyDataSetInvalidated();
                                            }
                                        } else {
                                            Log.d("MY_DEBUG", "refresh_main_menu() main_menu_list_adapter is NULL");
                                        }
                                    }
                                    MainAndWebActivity.mainMenuLoaded = true;
                                    Log.d("getPagesTask", "In onPostExecute() 16: Returned from mainActivity.refresh_main_menu()");
                                }
                            }
                        } /* end of 'if (menuDownloaded) {' */

                        if (changedBottomNav || (fetchParams.appPrefix != null && !fetchParams.appPrefix.isEmpty())) {
                            Log.d("MY_DEBUG", "Calling createOrUpdateBottomNavMenu() ...");
                        }
                        // The bottom menu is rebuilt after every successful run while the activity
                        // is alive; the condition above only controls the log line.
                        if (!mainActivity.createOrUpdateBottomNavMenu()) {
                            Log.d("*MY_ERROR*", "Failed to update the bottom navigation menu.");
                        }

                        Log.d("READ_VERSION", "mainActivity.readVersion():  filePath=" + MainAndWebActivity.dataDirectory);
                        mainActivity.readVersion2(MainAndWebActivity.dataDirectory);
                        Log.d("getPagesTask", "In onPostExecute() 17: DEBUG: finished readVersion(filepath)");

                        if (appDisplayName != null) {
                            Log.d("getPagesTask", "In onPostExecute() 18: setTitle()=" + MainAndWebActivity.appDisplayName);
                            mainActivity.setTitle(MainAndWebActivity.appDisplayName);
                        }

                        Log.d("getPagesTask", "In onPostExecute() 18: setBackgroundDrawable():newNavBarColourString=" + (navBarColour != null ? navBarColour : "NULL"));
                        // Colours are applied only when '#A:' changed one of them; both values are
                        // passed, and either may be null.
                        if (navBarColour != null || navBarTextColour != null) {
                            MainAndWebActivity.setActionBarAndStatusBarColour(mainActivity, mainActivity.getWindow(), mainActivity.getSupportActionBar(), navBarColour, navBarTextColour);
                        }

                    } else {
                        Log.d("getPagesTask", "In onPostExecute() 19: BUT mainActivity has finished");
                    }

                    // With the "webeditor" setting the live mode takes the server value only now,
                    // after the redraw above has used the old value.
                    if (useHtmlMenu != null && !useHtmlMenu.isEmpty() && !useHtmlMenu.equals(MainAndWebActivity.useHtmlMenu)) {
                        if ("webeditor".equals(MainAndWebActivity.userMenuSetting)) {
                            MainAndWebActivity.useHtmlMenu = useHtmlMenu;
                        }
                    }
                } else if ("SUCCESS_NOUPDATES".equals(resultText)) {
                    // SUCCESS_NOUPDATES without passcodeFirstDownload: nothing was downloaded, and this
                    // message is shown at the normal level.
                    updateMessage = "Menu, pages, images and notifications are already upto date.";
                    Log.d("getPagesTask", "In onPostExecute() 20: SUCCESS_NOUPDATES equals " + resultText + " msg=" + updateMessage);

                } else {
                    // Every other result, including the ERROR texts from any step, is shown in
                    // full at the error level.
                    updateMessage = "Menu and page download failed:\n" + resultText;
                    toastLevel = MainAndWebActivity.errorLevel;
                    Log.d("getPagesTask", "In onPostExecute() 21: result=" + resultText + " msg=" + updateMessage);
                }

                // Cleared after every getPages run, so the next request leaves out "&cf=1" unless
                // a new passcode or install fetch sets passcodeFirstDownload again.
                MainAndWebActivity.passcodeFirstDownload = Boolean.FALSE;
                Log.d("downloadPasscode", "passcodeFirstDownload set to false");
                Log.d("MY_DEBUG", "Removing the fetchParams.id=" + fetchParams.id + " from the queue");
                // The finished FetchParams is marked and removed from
                // MainAndWebActivity.fetchParamQueue on the UI thread, through FetchQueueRemover
                // when called from another thread.
                if (MainAndWebActivity.isActivityRunning(mainActivity)) {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        mainActivity.runOnUiThread(new FetchQueueRemover(mainActivity, fetchParams, 0));
                    } else {
                        fetchParams.finished = true;
                        if (!MainAndWebActivity.fetchParamQueue.remove(fetchParams)) {
                            Log.d("*MY_ERROR*", "FAILED to Remove the fetchParams from the fetchParamQueue");
                        }
                    }
                }

                Log.d("getPagesTask", "In onPostExecute() 22: enable_reload_button()");
                // Enables the reload button again, which onPreExecute disabled for this run.
                if (MainAndWebActivity.isActivityRunning(mainActivity)) {
                    Log.d("getPagesTask", "In onPostExecute() 23: mainActivity is still running so calling enable_reload_button()");
                    MainAndWebActivity.setReloadButtonEnabled(true);
                }

                // Cleared before the queue is processed again below, so the next queued fetch does
                // not find this task still registered.
                if (MainAndWebActivity.fetchTask == this) {
                    MainAndWebActivity.fetchTask = null;
                }

                Log.d("getPagesTask", "getPages_task: In onPostExecute() 24: Finished.");
                if (MainAndWebActivity.isActivityRunning(mainActivity)) {
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        mainActivity.runOnUiThread(new ActivityUiRunner(mainActivity, 2));
                    } else {
                        mainActivity.startFirstQueuedFetch();
                    }
                }
                break;

            default:
                // An unknown task name shows its error message at the error level.
                updateMessage = "Unexpected task: " + taskName;
                toastLevel = MainAndWebActivity.errorLevel;
                Log.d("*MY_ERROR*", updateMessage);
                break;
        }

        Log.d("TASK", "getPages_task OR ANY task: Finishing: " + taskName + " Message: " + updateMessage);
        // Tasks other than getPages leave the message empty, so only an ERROR result of theirs shows here.
        if (updateMessage.isEmpty() && resultText.startsWith("ERROR")) {
            updateMessage = resultText;
            toastLevel = MainAndWebActivity.errorLevel;
        }
        if (!updateMessage.isEmpty() && MainAndWebActivity.isActivityRunning(mainActivity)) {
            MainAndWebActivity.reportError(mainActivity, updateMessage, toastLevel);
            Log.d("setToastText", updateMessage);
        }
    } // END OF onPostExecute

    /**
     * Runs on the UI thread before doInBackground. It marks the getPages FetchParams as running,
     * opens both preference files, and for getPages refuses to run alongside another getPages task
     * and resets every per-run field. With a null activity it returns early, leaving the
     * preference fields null for the background code.
     */
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        String errorDetails;

        MainAndWebActivity mainActivity = activityRef.get();
        if (mainActivity == null) {
            Log.d("MY_DEBUG", "getPages_task mainActivity==null");
            return;
        }

        Log.d(taskName, "getPages_task or ANY task: Start of onPreExecute(): task: " + taskName);

        if (taskName.equals("getPages")) {

            Log.d("MY_DEBUG", "onPreExecute() in DownloadTask: fetchParams.id=" + fetchParams.id + "  fetchParams.fetchType=" + fetchParams.fetchType + "  fetchParams.queued=" + fetchParams.queued + "  setting to: running");
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

                mainActivity.runOnUiThread(new FetchQueueRemover(mainActivity, fetchParams, 1));
            } else {

                fetchParams.running = true;
            }
        } /* end of: if (taskName.equals("getPages")) { */

        // activityPrefs is the activity's own private preference file, and dataPrefs is the shared
        // file named "Data"; the background methods read and write both.
        activityPrefs = mainActivity.getPreferences(Context.MODE_PRIVATE);
        dataPrefs = mainActivity.getSharedPreferences("Data", Context.MODE_PRIVATE);
        Log.d(taskName, "getPages_task or ANY task: Start of onPreExecute(): filePath: " + MainAndWebActivity.dataDirectory);

        switch (taskName) {

            case "getAdvertisingId":
            case "zeroBadge":
            case "genericData":
            case "getNumNotifications":
                Log.d(taskName, "In onPreExecute()");
                errorDetails = "";
                break;

            case "sendToken":
            case "saveReg":
                errorDetails = "";
                break;

            case "getPages":

                Log.d(taskName, "onPreExecute(): case getPages_task : task: " + taskName + "  fetching_data_from_web=" + MainAndWebActivity.fetchingWebData);
                // fetchingWebData set means that another getPages task has not yet reached the end
                // of its doInBackground. cancel(false) makes this task's doInBackground return
                // "CANCELLED", and AsyncTask then calls onCancelled instead of onPostExecute. The
                // flag is set again below in either case.
                if (MainAndWebActivity.fetchingWebData) {
                    // another getPages task is still running
                    Log.d("*MY_ERROR*", "getPages_task: onPreExecute: ******* AsyncTask cancelled in OnPreExecute(), as fetching_data_from_web=" + MainAndWebActivity.fetchingWebData);
                    cancel(false);
                }
                // reset back to false at the end of doInBackground()
                MainAndWebActivity.fetchingWebData = Boolean.TRUE;

                if (MainAndWebActivity.fetchPasscodeEnteredStarted) {
                    Log.d("getPagesTask", "fetchPasscodeEnteredStarted is true");
                }

                if (MainAndWebActivity.fetchAppInstalledStarted) {
                    Log.d("getPagesTask", "fetchAppInstalledStarted");
                }

                Log.d("MY_DEBUG", "getPages_task : Disabled reload button");

                // The reload button stays disabled until onPostExecute enables it again.
                if (MainAndWebActivity.isActivityRunning(mainActivity)) {
                    Log.d("MY_DEBUG", "getPages_task : activityNotFinished is true");
                    MainAndWebActivity.setReloadButtonEnabled(false);
                } else {
                    Log.d("MY_DEBUG", "getPages_task : activityNotFinished is false");
                }

                Log.d("MY_DEBUG", "getPages_task : After Disabled reload button");

                // Every field the parsers and onPostExecute read starts empty for the run. A null
                // to*Version keeps the tp/tm/tn/twmv parameters out of the URL when the version
                // check is skipped.
                versionUpdated = false;
                menuDownloaded = false;
                useHtmlMenu = null;
                bottomNavMenu = null;
                num_downloads = 0;
                numNotificationsDownloaded = 0;
                numImagesDownloaded = 0;
                // failedDownloads exists only for getPages; the other tasks leave it null and
                // never read it.
                failedDownloads = new ArrayList();
                toPubVersion = null;
                toMenuVersion = null;
                toNotifVersion = null;
                toWebappMenuVersion = null;
                downloadedDateTime = null;
                downloadedTimestamp = null;
                iconBaseUrl = null;

                Log.d("MY_DEBUG", "getPages_task: onPreExecute(): end of case getPages_task : task: " + taskName);
                // This text only goes to the log line below; nothing is shown to the user.
                errorDetails = "Checking for new updates to download...";

                break; // end of case: getPages_task

            default:
                Log.d("*MY_ERROR*", "Unknown task: " + taskName);
                errorDetails = "";
                break;
        }

        Log.d(taskName, "getPages_task or ANY task: task=" + taskName + "  End of onPreExecute(): " + errorDetails);

    } /* end of onPreExecute() */

    /**
     * Called on the UI thread for each publishProgress call, from this task's worker thread or
     * from any other thread that calls it through startImageDownload. Only values[0] is shown, and
     * only while the activity is alive.
     */
    @Override
    public final void onProgressUpdate(String... values) { // Runs on the UI thread after publishProgress(...) is invoked

        Log.d("onProgressUpdate", "task:" + taskName + "  fetchParams.id=" + (fetchParams == null ? "null" : fetchParams.id) + "  progress values[0]=" + values[0]);

        MainAndWebActivity mainActivity = activityRef.get();
        if (MainAndWebActivity.isActivityRunning(mainActivity)) {
            MainAndWebActivity.showMessage(mainActivity, values[0]);
        }

        super.onProgressUpdate(values);
    }

}
