package uk.co.jalverex.jalverex;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import e.l_2;
import e.o_2;
import f4.h_2;
import f4.n_2;
import f4.p_2;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;
import uk.co.newmillsnypd.nypd.R;
import app.webview.ActivityUiRunner;
import app.webview.DownloadCompleteReceiver;
import app.webview.DownloadTask;
import app.webview.FetchParams;
import app.webview.FetchQueueRemover;
import app.webview.TaskHelper;
import app.webview.UserDefaults;

//============================================================
public class MainAndWebActivity extends o_2
        {

            public SharedPreferences dataPrefs = null;
            public WebView myWebView = null;
            public String myPage = null;
            public String downloadUrl;
            public String contentDisposition;
            public String mimetype;
            public String userAgent;
            public static DownloadCompleteReceiver onComplete;
            public static String appPrefix;
            public static String appNameSuffix;
            public static String appAliasName = "";
            public static l_2 downloadDialog;
            public static n_2 downloadHelper;
            public static long lastDownloadStartMillis;
            public MediaPlayer mediaPlayer = null;
            public static int currentPageId = -1;
            public static String appVersion;
            public static String buildType;
            public TextToSpeech textToSpeech;
            public String pendingText = "";
            public static String appPasscode;

            public boolean debugEnabled = false;

            public PermissionRequest pendingPermissionRequest;

            public static final List<FetchParams> fetchParamQueue;
            public static String appNotificationName;

            // Pick Contact
            public String selectedContactName;

            public static String ticketPageId = "-8";
            public static String notificationsPageFile = "pnotifications_" + appPrefix + ".html" ;
            public static String planFileName =          "pplan_" +          appPrefix + ".html" ;

            public static final TaskHelper taskHelper;
            public static final int errorMessageDuration;
            public static final int successMessageDuration;
            public static DownloadTask fetchTask;
            public static DownloadTask secondaryTask;
            public int pageId = -1;

            public WebView webView2 = null;
            public String webMenuPageFilename = "webMenuPageFilename_NOT_SET_YET";


//---------------------------------------------------------------------------------------------------------------------
@Override
public final void onDestroy()
        {
        Log.d("MY_DEBUG", "onDestroy() in WebviewActivity: webView=" + (webView2==null?"NULL":"NOT null"));

            // The page is blanked and paused before the reference is dropped, so page scripts and
            // media stop when the activity goes.
            if (webView2 != null)
            {
            Log.d("MY_DEBUG", "onDestroy() in WebviewActivity: webView not null, so calling:  webView.loadUrl('about:blank');  webView.onPause();" );

            webView2.loadUrl ( "about:blank" );
            webView2.onPause();
            webView2= null;
            }

        if (mediaPlayer != null) { mediaPlayer.release(); mediaPlayer=null; }

        if (textToSpeech != null) { shutdownTTS2(); }

        // The receiver is static, so it is cleared after it is unregistered; a second onDestroy
        // then does not unregister it again.
        if (onComplete != null) { unregisterReceiver(onComplete); onComplete = null; }

        if (downloadDialog != null)
            {
            if (downloadDialog.isShowing()) { downloadDialog.i(); }
            downloadDialog = null;
            }

        if (downloadHelper != null)
            {
            p_2 manager = p_2.b();
            h_2 request = downloadHelper.u;
            final boolean found;
            // The lookup is done while holding the lock on manager.a, so the request cannot change
            // while it is checked; a(3) is called only if the request was found.
            synchronized (manager.a) { found = manager.c(request); }
            if ( found ) { downloadHelper.a(3); }
            downloadHelper = null;
            }

        // The same alias switch is done in onStop(); the equals check stops a second switch once
        // appAliasName matches appNameSuffix.
        if ( (appNameSuffix != null) && (!appAliasName.equals(appNameSuffix)) ) {  switchAppAlias();  }

        super.onDestroy();

        Log.d("MY_DEBUG", "After calling super.onDestroy():  webView = " + (webView2==null?"NULL":"NOT null") );
        }


//---------------------------------------------------------------------------------------------------------------------
@Override
public final boolean onOptionsItemSelected( MenuItem item )
        {
        Log.d("MY_DEBUG", "onOptionsItemSelected() key pressed" );
        Log.d("MY_DEBUG", "onOptionsItemSelected() item.getItemId()=" + item.getItemId() + "   R.id.action_webtextbigger =2131230798  R.id.action_webtextsmaller=2131230800   R.id.action_find_in_page_in_main_and_web_menu=2131230788" );

        if ( item.getItemId() == android.R.id.home )
            {
            Log.d("MY_DEBUG", "onOptionsItemSelected() home/back key pressed" );
            onBackPressed();
            return true;
            }
        else if ( item.getItemId() == R.id.action_webtextbigger_in_main_and_web_menu )
            {
            Log.d("MY_DEBUG", "TEXTSIZE: action_webtextbigger clicked before Data.getWebViewTextSize()=" + UserDefaults.refreshInterval );
            // The size goes up by 20 with no upper limit; the new value is stored in
            // UserDefaults.refreshInterval and saved to prefs in onStop().
            setWebViewTextSize2( UserDefaults.refreshInterval += 20 );
            Log.d("MY_DEBUG", "TEXTSIZE: action_webtextbigger clicked after: Data.getWebViewTextSize()=" + UserDefaults.refreshInterval );
            return true;
            }
        else if ( item.getItemId() == R.id.action_webtextsmaller_in_main_and_web_menu )
            {
            Log.d("MY_DEBUG", "TEXTSIZE: action_webtextsmaller clicked before Data.getWebViewTextSize()=" + UserDefaults.refreshInterval );
            // The size never drops below 20: at 20 or less the tap is ignored, so from 30 one tap
            // gives 10 and then no more steps are taken.
            if (UserDefaults.refreshInterval <= 20) { return true; }
            UserDefaults.refreshInterval -= 20;
            setWebViewTextSize2( UserDefaults.refreshInterval );
            Log.d("MY_DEBUG", "TEXTSIZE: action_webtextsmaller clicked after Data.getWebViewTextSize()=" + UserDefaults.refreshInterval );
            return true;
            }
        else if ( item.getItemId() == R.id.action_find_in_page_in_main_and_web_menu )
            {
            Log.d("MY_DEBUG", "onOptionsItemSelected() find in page button pressed - but dropping through to the default handler" );
            // Fall through to the default
            }
        else if ( item.getItemId() == R.id.action_reload )
            {
            Log.d("MY_DEBUG", "action_reload: calling: fetchMenuAndPagesAndNotifications(forceFetch=true)");
            Log.d("MY_DEBUG", "MainAndWebActivity onOptionsItemSelected(R.id.action_reload) calling getPages_task: fetchMenuAndPagesAndNotifications forceFetch=true");
            // forceFetch=true skips the time throttle in startFirstQueuedFetch.
            fetchMenuAndPagesAndNotifications("checkForUpdates",true, null,null,null,null,null,null,null, null);
            return true;
            }

        return super.onOptionsItemSelected( item );
        }

//---------------------------------------------------------------------------------------------------------------------

@Override
public final void onPause()
    {
    Log.d("MY_DEBUG", "onPause() in WebviewActivity: webView=" + (webView2==null?"NULL":"NOT null") + "   textToSpeech=" + (textToSpeech==null?"NULL":"NOT null")  );
    super.onPause();
    }

//---------------------------------------------------------------------------------------------------------------------
@Override
public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    // Each case reads grantResults[0] only when the array is not empty; a cancelled request gives
    // empty arrays and is treated as denied.
    switch (requestCode)
        {
        case 1: // MY_REQUEST_READ_PHONE_STATE
            {
                // If request is cancelled, the result arrays are empty.
            if ( (grantResults.length > 0) && (grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED) )
                {
                // permission granted
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_READ_PHONE_STATE: granted." );
                showSnackbarForMessage(successMessageDuration, this, "READ_PHONE_STATE Permission granted");
                }
            else
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_READ_PHONE_STATE: permission REFUSED." );
                // permission denied
                }
            }
            break;

//-----------------------------------------------------------------------
        case 4: // MY_REQUEST_PERMISSION_RECORD_AUDIO
            {

            if ((grantResults.length > 0)  &&  (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_RECORD_AUDIO: granted." );
                showSnackbarForMessage(successMessageDuration, this, "Permission granted");

                // On a grant with no pending web request, break leaves the case;
                // pendingPermissionRequest is still set to null after the switch.
                if ( pendingPermissionRequest == null  )
                    {
                    break;
                    }
                pendingPermissionRequest.grant( pendingPermissionRequest.getResources() );
                pendingPermissionRequest= null;
                }
            else
                {
                showSnackbarForMessage(errorMessageDuration, this, "Permission Denied");
                if (pendingPermissionRequest != null) { pendingPermissionRequest.deny(); }
                }

            }
            break;

       case 5: // MY_REQUEST_PERMISSION_CAMERA
            {

            if ((grantResults.length > 0)  &&  (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_CAMERA: granted." );
                showSnackbarForMessage(successMessageDuration, this, "Camera Permission granted");

                if ( pendingPermissionRequest == null  )
                    {
                    break;
                    }
                // Unlike the audio case the field is not cleared here; the assignment after the
                // switch clears it for every request code.
                pendingPermissionRequest.grant( pendingPermissionRequest.getResources() );
                }
            else
                {
                showSnackbarForMessage(errorMessageDuration, this, "Camera Permission Denied");
                if (pendingPermissionRequest != null) { pendingPermissionRequest.deny();}
                }

            }
            break;

//-----------------------------------------------------------------------
        case 2: // MY_REQUEST_WRITE_EXTERNAL_STORAGE_for_DOWNLOAD
            {
                // If request is cancelled, the result arrays are empty.
            if ( (grantResults.length > 0)  &&  (grantResults[0] == PackageManager.PERMISSION_GRANTED) )
                {
                // permission granted
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_WRITE_EXTERNAL_STORAGE_for_DOWNLOAD: Granted." );

                // A grant with no stored download URL does nothing; the URL, agent, disposition
                // and type are kept in fields while the permission dialog is shown.
                if (downloadUrl == null || downloadUrl.isEmpty() ) { break; }
                downloadFile(downloadUrl, userAgent, contentDisposition, mimetype);

                }
            else
                {
                // permission denied

                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_WRITE_EXTERNAL_STORAGE_for_DOWNLOAD: permission REFUSED." );
                }
            }
            break;

//-----------------------------------------------------------------------
        case 7: // MY_REQUEST_PERMISSION_PICK_CONTACT
        {
        if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) )
            {
            Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_PICK_CONTACT: granted." );
            showSnackbarForMessage(successMessageDuration, this, "Pick contact Permission granted");
            pickContact( null, null );
            }
        else
            {
            showSnackbarForMessage(errorMessageDuration, this, "Pick contact Permission Denied");
            }
        }
        break;

//---------------------------------------------------------------------------------------------------------------------
        case 3: // MY_REQUEST_PERMISSION_POST_NOTIFICATIONS
            {
            final String permission_response;
            if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) )
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_POST_NOTIFICATIONS: granted." );
                showSnackbarForMessage(successMessageDuration, this, "Permission granted");
                permission_response = "true";
                }
            else
                {
                Log.d("MY_DEBUG", "onRequestPermissionsResult() MY_REQUEST_PERMISSION_POST_NOTIFICATIONS: permission REFUSED." );
                showSnackbarForMessage(errorMessageDuration, this, "Permission Denied");
                permission_response = "false";
                }

            if (myWebView != null && myPage != null && !myPage.isEmpty())
                {
                // myPage is used as the name of a JavaScript function and called with a boolean
                // literal, e.g. "cb( true );" when myPage is "cb".
                final String javascript_call = myPage + "( " + permission_response + " );";
                postToWebView2( myWebView , javascript_call );
                }


            }
            break;

//---------------------------------------------------------------------------------------------------------------------
            default:
                {
                Log.d("*MY_ERROR*", "onRequestPermissionsResult() Unexpected Request code." );
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            break;
         }
        // Every result, the default case included, clears the pending web permission request, so
        // one request is never answered twice.
        pendingPermissionRequest = null;

    }
//---------------------------------------------------------------------------------------------------------------------
@Override
public final void onStop()
    {
    Log.d("MY_DEBUG", "onStop() in MainAndWebActivity webView=" + (webView2 == null?"NULL":"NOT null") );

    //--------------------------------------------------------
    // store the Web View text-size.
    if ( UserDefaults.getInt( dataPrefs, "WebViewTextSize", -9999) != UserDefaults.refreshInterval )
        {
        UserDefaults.saveInt( dataPrefs, "WebViewTextSize" , UserDefaults.refreshInterval );
        }

    if(textToSpeech != null)
        {
        // TTS is shut down only when it is idle: not while pendingText shows it initialising,
        // starting or speaking, and not while the engine is speaking; a null pendingText keeps it
        // alive too.
        if ((pendingText != null) && (!pendingText.equals("initialising")) && (!pendingText.equals("starting")) && (!pendingText.equals("speaking")) && (!textToSpeech.isSpeaking()))
            {
            shutdownTTS2();
            }
        }

    Log.d("MY_DEBUG", "newAppAliasName=" + ((appNameSuffix != null)? appNameSuffix: "NULL") + "  currentAppAliasName=" + appAliasName  );

    // The alias is switched only when a new suffix is set and differs from the current alias name.
    if ( (appNameSuffix != null) && (!appAliasName.equals(appNameSuffix)) ) {  switchAppAlias();  }

    super.onStop();
    }

    //---------------------------------------------------------------------------------------------------------------------
     public final void startFirstQueuedFetch()
        {
        FetchParams fetchParam = null;

        if ( fetchParamQueue.isEmpty() )
            {
            Log.d("MY_DEBUG", "runOnUiThreadFetchMenuAndPagesAndNotificationWithFirstInQueue() fetchParamQueue is EMPTY");
            return;
            }

        // every entry is logged; afterwards fetchParam holds the last entry examined
        for ( int i=0; i<fetchParamQueue.size(); i++ )
            {
            try
                {
                fetchParam = fetchParamQueue.get(i);
                Log.d( "MY_DEBUG","FetchMenuAndPagesAndNotificationWithFirstInQueue[" +i + "]: id=" + fetchParam.id + "  type=" + fetchParam.fetchType + " force=" + fetchParam.forceFetch + "  passcode=" + (fetchParam.passcode==null?"NULL" : fetchParam.passcode) + "  queued=" + fetchParam.queued + "  running="  + fetchParam.running + "  finished="  + fetchParam.finished + "  failed="  + fetchParam.failed );
                if ( ! (fetchParam.queued) && ! (fetchParam.running) && ! (fetchParam.finished) )
                    {
                    if (fetchParam.failed) {  Log.d("*MY_ERROR*","FetchMenuAndPagesAndNotificationWithFirstInQueue[" +i + "]: Task has previously failed, but at present is NOT queued, nor running, nor finished, so will try rerunning it."   ); }
                    Log.d("MY_DEBUG", "FetchMenuAndPagesAndNotificationWithFirstInQueue[" +i + "]: Will try running this task"   );
                    }
                else
                    {
                    Log.d("MY_DEBUG", "FetchMenuAndPagesAndNotificationWithFirstInQueue[" +i + "]: Task is queued (ie. a DownloadTask is created and pending or running) running or finished"   );
                    }
                }
            catch (IndexOutOfBoundsException e)
                {
                Log.e("*MY_ERROR*", ": IndexOutOfBoundsException in FetchMenuAndPagesAndNotificationWithFirstInQueue() list i=" + i + ":" + e.getLocalizedMessage(), e);
                fetchParam = null;
                }
            }

        // fetchParam is the last entry examined, not the first unstarted one; it is null if that
        // last get() threw, and this line then throws NullPointerException.
        final String fetchType = fetchParam.fetchType;
        final boolean aForceCheck = fetchParam.forceFetch;
        Log.d("MY_DEBUG", "runOnUiThreadFetchMenuAndPagesAndNotificationWithFirstInQueue: calling getPages_task: fetchMenuAndPagesAndNotifications : fetchParams.fetchType=" + fetchType + "  fetchParams.forceFetch=" + aForceCheck);

        Log.d("MY_DEBUG", "Starting MainAndWebActivity.fetchMenuAndPagesAndNotifications(): getPages_task  fetchParam.forceFetch=" + aForceCheck );


        if ( isNetworkUnavailable() )
            {
            // Network is not available, so don't run the download-task;
            // display a message to check the network connection (ie. try again later)
            showSnackbarForMessage(errorMessageDuration, this, "Check your Wifi or Mobile-broadband connection, then touch the 'refresh button' at top right of menu.");
            }
        else
            {
            final Date now = new Date();
            final long nowMillis = now.getTime();

            //---------------------------------------------------
            if ( (!aForceCheck) && ((nowMillis-lastDownloadStartMillis) < 300000000) )
                {
                // It is not necessary to do a forceCheck, and it is not enough time since the last Download-Start to run the Download,
                // so don't run the download-task.

                if (Looper.getMainLooper().getThread() != Thread.currentThread())
                    {
                    runOnUiThread( new FetchQueueRemover(this, fetchParam, 0 ));
                    }
                else
                    {
                    fetchParam.finished = true;
                    // Marking finished before removing means the entry is not picked up again even
                    // if remove() fails and it stays in the queue.
                    final boolean removed = fetchParamQueue.remove(fetchParam);
                    if (!removed) { Log.d("*MY_ERROR*", "FAILED to Remove the fetchParams from the fetchParamQueue");  }
                    }

                // move on to the next queued fetch (nothing happens if the queue is empty)
                if (Looper.getMainLooper().getThread() != Thread.currentThread())
                    {
                    runOnUiThread( new ActivityUiRunner(this, 2 ) );
                    }
                else
                    {
                    // Recursion ends because each pass removes one entry; on an empty queue the
                    // method returns at the isEmpty check.
                    startFirstQueuedFetch();
                    }
                }
            else
                {
                // remember the time (in milliseconds) when we last started to download files (in the background).
                UserDefaults.saveLong( dataPrefs, "LastDownloadedStartDateTime" , nowMillis );
                lastDownloadStartMillis = nowMillis;

                String versionCheckUrl = buildVersionUrl(UserDefaults.getDeviceId(dataPrefs), fetchParam);
                Log.d("MY_DEBUG", "getPages_task: Calling DownloadTask: " + versionCheckUrl);

                // determine if the previous one is still running (in which case don't start another one!)
                if (fetchTask != null)
                    {
                    if (fetchTask.getStatus() == AsyncTask.Status.RUNNING)
                        {
                        Log.d("MY_DEBUG", "getPages_task: This task is already RUNNING, with task=" + fetchTask.myTaskId + " New url=" + versionCheckUrl);
                        return;
                        }
                    else if (fetchTask.getStatus() == AsyncTask.Status.PENDING)
                        {
                        Log.d("MY_DEBUG", "getPages_task: This task is PENDING, with task=" + fetchTask.myTaskId + ". New url=" + versionCheckUrl);
                        return;
                        }
                    }
                else
                    {
                    Log.d("MY_DEBUG", "getPages_task: getPages_task is NULL which is Okay");
                    }

                Log.d("MY_DEBUG", "getPages_task: Calling execute downloadTask: " + versionCheckUrl);
                final String thirdParameterIsTheInfoTypeRequired = null;
                try
                    {
                    fetchTask = new DownloadTask(this, "getPages", fetchParam);
                    // queued is set before execute so that a later scan of the queue does not pick
                    // this entry again; the catch blocks reset it and set failed, after which the
                    // entry counts as ready to run again.
                    fetchParam.queued = true;
                    // SERIAL_EXECUTOR runs the tasks one at a time, in the order they were
                    // submitted.
                    fetchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, versionCheckUrl, thirdParameterIsTheInfoTypeRequired);
                    }
                catch (CancellationException e)
                    {
                    Log.e("*MY_ERROR*", "Cancellation-Exception occurred for getPages_task new DownloadTask(): " + e.getLocalizedMessage(), e);
                    e.printStackTrace();
                    fetchParam.running = false;
                    fetchParam.queued = false;
                    fetchParam.failed = true;
                    isDebugBuild2();
                    }
                catch (Exception e)
                    {
                    Log.e("*MY_ERROR*", "Another Exception occurred for getPages_task new DownloadTask(): " + e.getLocalizedMessage(), e);
                    e.printStackTrace();
                    fetchParam.running = false;
                    fetchParam.queued = false;
                    fetchParam.failed = true;
                    isDebugBuild2();
                    }
                }
            }
        }

    //---------------------------------------------------------------------------------------------------------------------
        public final boolean isNetworkUnavailable()
    {
    // Make sure we are connected to wifi or mobile so that calls to webserver will work.
    final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo networkInfo;
    // Any missing manager or network info counts as unavailable, so callers never start a fetch
    // without a known connection.
    if (connMgr == null)                                                            { Log.d("NETWORK", "ConnectivityManager Info is NULL"); return true; }
    else
        {
        networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null)                                                     { Log.d("NETWORK", "Network connMgr is NULL"); return true; }
        else if  (! networkInfo.isConnected())                                       { Log.d("NETWORK", "networkInfo.isConnected() is FALSE"); return true; }
        else if  (networkInfo.getType() != ConnectivityManager.TYPE_WIFI && networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) { Log.d("NETWORK", "Network is not WIFI nor MOBILE"); return true; }
    }
    return false; // Network is available.
}
 }
