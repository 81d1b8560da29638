/*
 * Handles the browser-side events of the activity's WebView: full-screen video, file uploads, web
 * permission requests, geolocation and JavaScript dialogs, page progress, new windows and page
 * titles. Full-screen video works as a pair: enterCustomView puts the video view over the window
 * and saves the orientation and system UI flags, and exitCustomView puts them back. An upload
 * stores the WebView callback, chooser mode, capture flag and camera photo URI on the activity,
 * then starts a picker, camera or chooser intent with request code 6. Camera and microphone
 * requests are passed to the activity's requestWebPermission. Dialog handlers give every exit path
 * a listener holding the JsResult.
 */
package app.webview;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertController;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import androidx.core.content.FileProvider.SimplePathStrategy;
import ui.MessageHandler;
import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class WebViewChromeClient extends WebChromeClient {

    /**
     * Non-null only while a full-screen video view is attached to the window; enterCustomView and
     * exitCustomView both branch on it.
     */
    public View customView;
    public CustomViewCallback customViewCallback;
    /**
     * Saved by enterCustomView before switching to full screen and restored by exitCustomView.
     */
    public int savedOrientation;
    public int savedUiVisibility;
    public final MainAndWebActivity mainActivity;
    /**
     * Holds the same activity as mainActivity; the custom-view and permission methods use this
     * name.
     */
    public final MainAndWebActivity activity;

    public WebViewChromeClient(final MainAndWebActivity mainActivity_) {
        mainActivity = mainActivity_;
        activity = mainActivity_;
    }

    /**
     * Get a bitmap while playing video or null if not
     *
     * @return bitmap
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        // Gives a poster only while a video is full screen; otherwise null.
        return (customView == null) ? null : defaultPoster();
    }

    /**
     * Entering on an Custom View
     *
     * @param view     view
     * @param callback callback
     */
    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        enterCustomView(view, callback);
    }

    /**
     * Exit from an Custom View
     */
    @Override
    public void onHideCustomView() {
        exitCustomView();
    }


    /**
     * Call when request permission ( Access webcam or microphone ).
     *
     * @param request PermissionRequest
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request ) {
        handlePermissionRequest( request );
    }

    // Dispatches File Upload Request to other activity
    @Override
    public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback_, final FileChooserParams fileChooserParams) {
        Intent cameraIntent;
        Intent filePickerIntent = null;

        final String mimeTypes[];
		// Mode and capture flag are stored on the activity, so they are still there after this
		// method returns.
		mainActivity.fileChooserMode = fileChooserParams.getMode();
        mainActivity.captureEnabled = fileChooserParams.isCaptureEnabled();
        // Only logs; other modes still reach the picker, and MODE_OPEN_MULTIPLE adds
        // EXTRA_ALLOW_MULTIPLE below.
        if (mainActivity.fileChooserMode != FileChooserParams.MODE_OPEN) {
            Log.d("*MY_ERROR*", "onShowFileChooser() fileChooserParams.getMode()="+mainActivity.fileChooserMode+" != MODE_OPEN   (MODE_OPEN_MULTIPLE="+ FileChooserParams.MODE_OPEN_MULTIPLE+" MODE_SAVE="+FileChooserParams.MODE_SAVE+")");
        }
		mimeTypes = fileChooserParams.getAcceptTypes();
        Log.d("MY_DEBUG", "Title=" + fileChooserParams.getTitle() + "  FilenameHint=" + fileChooserParams.getFilenameHint()
                + "  CaptureEnabled=" + mainActivity.captureEnabled + "  mimeTypes.len=" + mimeTypes.length
                + "  types='" + TextUtils.join(" ", mimeTypes) + "'");
        MainAndWebActivity.prepareFileChooser();
        mainActivity.showStatusMessage(MainAndWebActivity.infoLevel, "Opening photo chooser ....");
        // Make sure any existing filePathCallback has been cancelled
        if (mainActivity.filePathCallback != null) {
            mainActivity.filePathCallback.onReceiveValue(null);
        }
        mainActivity.filePathCallback = filePathCallback_;

		// Camera Section
		// if system does have any camera feature
        if( mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // Then initiate an ACTION_IMAGE_CAPTURE (Take a picture) cameraIntent
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure there's a camera activity to handle the intent
            if (cameraIntent.resolveActivity(mainActivity.getApplicationContext().getPackageManager()) != null) {
                // Create a File where the photos should be sent
                File photoFile = null;
                try {
                    // Create the File where the photo should go
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
                    String fileName = "Photo_" + timeStamp +"_";
                    // The public Pictures directory is created if absent; if the file still cannot
                    // be made, the IOException branch runs and photoFile stays null.
                    File storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if( !storageDirectory.exists()) {
                        storageDirectory.mkdirs();
                    }
                    photoFile = File.createTempFile(fileName, /* prefix */".jpg", /* suffix */ storageDirectory /* directory */);
                    cameraIntent.putExtra("PhotoPath", photoFile);
                } catch (IOException ex) {
                    Log.e("*MY_ERROR*", "onShowFileChooser() Unable to create Image File:", ex);
					String errMsg = "ERROR: Unable to create Photo File: " + ex.getLocalizedMessage();
                    mainActivity.showStatusMessage( MainAndWebActivity.errorLevel, errMsg );
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The block below builds the photo's content URI in the same way FileProvider
                    // does: it picks the configured root that holds the canonical path, then
                    // encodes the root name and the rest of the path.
                    SimplePathStrategy fps = FileProvider.getPathStrategy(mainActivity.getApplicationContext(), "uk.co.newmillsnypd.nypd.fileprovider");
                    final String canonicalPath;
                    try {
                        canonicalPath = photoFile.getCanonicalPath();
                    } catch (IOException e) {
                        throw new IllegalArgumentException("Failed to resolve canonical path for " + photoFile);
                    }
                    // Find the longest configured root that contains the photo
                    Map.Entry<String, File> mostSpecific = null;
                    // The longest matching root wins: if roots "/a" and "/a/Pictures" both hold
                    // "/a/Pictures/p.jpg", the second one is used.
                    for (Map.Entry<String, File> rootEntry : fps.roots.entrySet()) {
                        String rootPath = rootEntry.getValue().getPath();
                        if (SimplePathStrategy.belongsToRoot(canonicalPath, rootPath) &&
                                (mostSpecific == null || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                            mostSpecific = rootEntry;
                        }
                    }
                    // A photo under no configured root throws IllegalArgumentException out of
                    // onShowFileChooser.
                    if (mostSpecific == null) {
                        throw new IllegalArgumentException(StringHelper.concatTwo("Failed to find configured root that contains ", canonicalPath));
                    }
                    String master = mostSpecific.getValue().getPath();
                    boolean endsWithSlash = master.endsWith("/");
                    int masterLength = master.length();
                    // Drops the root and its separator: root "/a/Pictures" (11 characters) and
                    // path "/a/Pictures/p.jpg" give substring(12) = "p.jpg"; a root that ends in
                    // "/" needs no extra 1.
                    String subPath = canonicalPath.substring( (endsWithSlash ? masterLength : masterLength+1 ) );
                    // Both parts are percent-encoded, with "/" kept in the sub-path: root name "my
                    // pics" and "p.jpg" give "my%20pics/p.jpg".
                    String t = Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(subPath, "/");
                    Uri.Builder ub = new Uri.Builder().scheme("content").authority(fps.authority).encodedPath(t);
                    Uri fileUri = ub.build();
                    // The camera app writes the full-size photo to this URI, and the same URI is
                    // kept on the activity for reading once the result returns.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    mainActivity.cameraPhotoUri = fileUri;
                }
            } else {
                cameraIntent = null; // no camera app
            }
        } else {
            cameraIntent = null;
        }
        // A picker is built when there is no usable camera intent or the page did not ask for
        // capture. With capture enabled and a camera, only the camera opens; with capture off and
        // a camera, both are offered.
        if (((cameraIntent == null) || !mainActivity.captureEnabled)) {
            // API 33 and above use the system photo picker; older versions use GET_CONTENT limited
            // to openable items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                filePickerIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            } else {
                filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            if (mimeTypes.length == 0) {
                filePickerIntent.setType("image/*");
            } else if (mimeTypes.length == 1) {
                filePickerIntent.setType(mimeTypes[0]);
            } else if (mimeTypes.length > 1) {
                filePickerIntent.setType("*/*");   // all types
                filePickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            if (mainActivity.fileChooserMode == FileChooserParams.MODE_OPEN_MULTIPLE) {
                filePickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            filePickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // There are three outcomes, each with request code 6: picker only, camera only, or a
        // chooser that lists the picker with the camera added as an extra first choice.
        if (cameraIntent == null) {
            mainActivity.startActivityForResult(filePickerIntent, 6);
            if (filePickerIntent == null) {
                mainActivity.showStatusMessage( MainAndWebActivity.errorLevel, "ERROR: Unable to open file chooser or use camera.");
            }
        } else if (filePickerIntent == null) {
            mainActivity.startActivityForResult(cameraIntent, 6);
        } else {
            Intent chooserIntent = Intent.createChooser(filePickerIntent, "Image Chooser");
            // Allow Camera choice
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
            mainActivity.startActivityForResult(chooserIntent, 6);
        }
        // Returning true tells WebView that this client has taken the callback and will answer it.
        return true;
    }

    @Override
    public void onPermissionRequestCanceled(final PermissionRequest request) {
        handlePermissionRequestCanceled( request );
    }

     // Listen console message events
    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage ) {
        String messageLevel;
        // Maps each console level to a log label; a level not listed logs as unknown.
        switch( consoleMessage.messageLevel() ) {
            case DEBUG:    messageLevel = "DEBUG";                break;
            case ERROR:    messageLevel = "**** ERROR ****";      break;
            case LOG:      messageLevel = "LOG";                  break;
            case TIP:      messageLevel = "* TIP *";              break;
            case WARNING:  messageLevel = "* WARNING *";          break;
            default: messageLevel = "*UnknownLevel*";   break;
        }
        Log.d("MY_DEBUG", "WebViewConsole: level=" + messageLevel + " : "+consoleMessage.message() + " (lineNum " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        // Logging does not change the result: the superclass's answer is returned.
        return super.onConsoleMessage(consoleMessage);
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Ask the user before granting geolocation to the origin, without remembering the choice
        new AlertDialog.Builder(mainActivity)
                .setTitle(MainAndWebActivity.appDisplayName)
                .setMessage(origin + " wants to use your device location.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The arguments are origin, allow and retain; retain false means the
                        // origin is asked again on its next request.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        // Backing out of the dialog answers the callback with a refusal.
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        Log.d("*MY_ERROR*", "*** onGeolocationPermissionsShowPrompt() Need to request this permission for the app itself. ***");
    }

    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
        builder.setTitle(MainAndWebActivity.appDisplayName);
        // The builder's AlertParams are written directly, and each way of closing the dialog gets
        // a listener that holds the JsResult.
        final AlertController.AlertParams params = (AlertController.AlertParams) builder.params;
        params.message = message;
        builder.setPositiveButton(new ClickResultListener(result, 0));
        params.onCancelListener = new DismissResultListener(result, 0);
        // Not cancelable, so the back key and outside taps do not close the alert.
        params.cancelable = false;
        builder.create().show();
        // True tells WebView that this client shows the dialog and answers the result itself.
        return true;
    }

    @Override
    public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
        builder.setTitle(MainAndWebActivity.appDisplayName);
        final AlertController.AlertParams params = (AlertController.AlertParams) builder.params;
        params.message = message;
        builder.setPositiveButton(new ClickResultListener(result, 2));
        // The Cancel text is the platform string, taken through the params' context.
        params.negativeButtonText = params.context.getText(android.R.string.cancel);
        params.negativeButtonListener = new ClickResultListener(result, 1);
        params.onCancelListener = new DismissResultListener(result, 1);
        builder.create().show();
        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
        final EditText editText = new EditText(view.getContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(defaultValue);
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
        builder.setTitle(MainAndWebActivity.appDisplayName);
        final AlertController.AlertParams params = (AlertController.AlertParams) builder.params;
        params.message = message;
        // The EditText, pre-filled with the page's default value, becomes the dialog's body; its
        // text is handed to JsPromptClickListener.
        params.view = editText;
        builder.setPositiveButton(new JsPromptClickListener(result, editText));
        params.negativeButtonText = params.context.getText(android.R.string.cancel);
        params.negativeButtonListener = new ClickResultListener(result, 3);
        // The dismiss listener runs on every close, including after either button, while the
        // cancel listener runs only when the dialog is cancelled.
        params.onDismissListener = new CancelPromptListener(result);
        params.onCancelListener = new DismissResultListener(result, 2);
        builder.create().show();
        return true;
    }

    // Event fired when page load progress changes
    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        // The URL is recorded on every call, even when the progress bar is turned off.
        mainActivity.progressChangedUrl = view.getUrl();
        Log.d("MY_DEBUG", "webView onProgressChanged(): 1 showProgress=" + MainAndWebActivity.showProgress);
        if (!MainAndWebActivity.showProgress) {
            return;
        }
        Log.d("MY_DEBUG", "WebviewActivity: onProgressChanged, progress=" + progress);
        mainActivity.progressBar.setProgress(progress);
        // At 100 the bar is hidden, searchActive is set and, if changeActionbarButtons is on, the
        // text-size, reload and find buttons are enabled; any lower value keeps the bar visible.
        if (progress == 100) {
            mainActivity.progressBar.setVisibility(View.GONE);
            Log.d("MY_DEBUG", "WebviewActivity  setWebChromeClient() : onProgressChanged() progress==100 : Finished");
            mainActivity.searchActive = true;
            if (MainAndWebActivity.changeActionbarButtons) {
                MainAndWebActivity.setWebTextSizeButtonsEnabled(true);
                mainActivity.setReloadAndFindInPageEnabled(true);
            }
        } else {
            Log.d("MY_DEBUG", "WebviewActivity: setWebChromeClient() : onProgressChanged() progress=" + progress);
            mainActivity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        Log.d("MY_DEBUG","WebChromeClientCustom(): In onCloseWindow().");
        super.onCloseWindow( window );
        // Only webView2 is blanked and has its history cleared; a close for any other window goes
        // only to the superclass.
        if(  (mainActivity.webView2 != null)   &&   (mainActivity.webView2 == window)  ) {
            Log.d("MY_DEBUG", "WebChromeClientCustom(): onCloseWindow(): clearing web content and history.");
            mainActivity.loadBlankPage();
            mainActivity.webView2.clearHistory();
        }
    }

    // Only user gestures may open a new window; links are loaded here or handed to another app
    @Override
    public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
        Log.d("MY_DEBUG", "webViewActivity: setWebChromeClient(): starting onCreateWindow() ...");
        // A window opened by script without a user gesture is refused.
        if (!isUserGesture) {
            return false;
        }
        final WebView.HitTestResult hitResult = view.getHitTestResult();
        Log.d("MY_DEBUG", "webviewActivity  result.getType()=" + hitResult.getType());
        Log.d("MY_DEBUG", "webviewActivity  result.getExtra()=" + hitResult.getExtra());
        Log.d("MY_DEBUG", "webviewActivity  result.toString()=" + hitResult);
        // For an image inside a link, the href is requested asynchronously and delivered to a
        // MessageHandler built on the activity.
        if (hitResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            view.requestFocusNodeHref(new MessageHandler(mainActivity).obtainMessage());
            return true;
        }
        if (hitResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            String linkUrl = hitResult.getExtra();
            if (linkUrl == null) {
                Log.d("webviewActivity", "result.getExtra() is NULL");
                return false;
            }
            Log.d("webviewActivity", "url=" + linkUrl);
            if (linkUrl.startsWith("file://")) {
                Log.d("WEBVIEW_LOAD", "This is a file url: " + linkUrl + " BUT maybe needs changed to my myWebViewLocalUrl=" + mainActivity.localWebUrl);
                view.loadUrl(linkUrl);
                return false;
            }
            // Any other link goes to an outside app; true is returned only if one starts,
            // otherwise the user is told that no app can open it.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            try {
                view.getContext().startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                MainAndWebActivity.showMessage(mainActivity, "Sorry, there is no app on your phone to open this link: " + linkUrl);
                return false;
            }
            return true;
        }
        // Other hit types, such as plain text or images without links, open nothing.
        return false;
    }

    // Get page title and use it as the activity title
    @Override
    public void onReceivedTitle( final WebView vw, String pageTitle ) {
        Log.d("MY_DEBUG","WebviewActivity:  onReceivedTitle:"+pageTitle );
        super.onReceivedTitle (vw, pageTitle);
        Log.d("MY_DEBUG","onReceivedTitle:  pageTitle: "+pageTitle);

        // The title changes only when setTitleFromPage is on and the page title is non-empty.
        if( MainAndWebActivity.setTitleFromPage && (pageTitle !=null) && !pageTitle.isEmpty()) {
            // Keep only the part after the first '|'
            if( pageTitle.contains("|")) {
				String pt = pageTitle;
                // A limit of 2 keeps later bars in the tail: "A | B | C" becomes "B | C" after
                // trim.
                String[] cols = pageTitle.split("\\|", 2 );
                if( cols.length > 1 ) {
                    Log.d("MY_DEBUG", "onReceivedTitle() setTitle: title=" + pt + "  cols[1]=" + cols[1]);
                    pageTitle = cols[1].trim();
                }
            }
            mainActivity.setTitle( pageTitle );
        }
    }


    public void enterCustomView(final View view, final CustomViewCallback callback) {
        // A show request while a video is already full screen only exits the current one; the new
        // view is not shown.
        if(customView != null) {
            exitCustomView();
            return;
        }
        customView = view;
        // Saved before any change so that exitCustomView can restore both.
        savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        savedOrientation = activity.getRequestedOrientation();
        customViewCallback = callback;

        // Add the video view to the window
        final FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        // Added to the decor view at full size, so it covers the whole window, including the
        // WebView.
        rootView.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Switch to immersive mode
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
        );

        // USER lets the video follow device rotation whatever orientation the activity had
        // requested.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);


        // When the system bars come back, the video is made to fill the screen and the bars are hidden again.
        customView.setOnSystemUiVisibilityChangeListener(new FullscreenLayoutListener(this));
    }

    public void exitCustomView() {
        if (customView == null) { return; } // no video is full screen
        //Remove custom view.
        final FrameLayout rootView = (FrameLayout)activity.getWindow().getDecorView();
        // The order is: detach the view, restore the UI flags and orientation, then tell WebView
        // through the callback it passed when showing.
        rootView.removeView(customView);
        customView = null;

        //Restore UI Visibility.
        activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        activity.setRequestedOrientation(savedOrientation);
        // Lets WebView take the video back; the reference is then dropped so a new show request
        // starts clean.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;

        activity.setRequestedOrientation( savedOrientation);
    }

    public Bitmap defaultPoster() {
        if (customView == null) {
            return null;
        }
        // A new ARGB_8888 bitmap starts fully transparent, so the poster is a 10x10 transparent
        // square.
        return Bitmap.createBitmap(10,10, Bitmap.Config.ARGB_8888);
    }


    public void handlePermissionRequest(final PermissionRequest request ){

        Log.d("MY_DEBUG","WebChromeClientCustom : onPermissionRequest(): from origin: "+request.getOrigin().toString());
        Log.d("MY_DEBUG","PermissionRequest is from origin: " + request.getOrigin());
        String[] requestedResources = request.getResources();
        // Each requested resource is handled on its own, so one request can trigger several
        // actions.
        for( int ri = 0; ri < requestedResources.length; ri++ ) {
            String r = requestedResources[ri];
            Log.d("MY_DEBUG","onPermissionRequest() requestedResources.length="+requestedResources.length+"  requestedResources["+ri+"]="+r);
            switch (r) {
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    // Microphone and camera go to the activity with the matching Android
                    // permission, using request codes 4 and 5.
                    activity.requestWebPermission(activity.getApplicationContext(), request, request.getOrigin().toString(), "android.permission.RECORD_AUDIO", 4);
                    break;
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    activity.requestWebPermission(activity.getApplicationContext(), request, request.getOrigin().toString(), "android.permission.CAMERA", 5);
                    break;
                case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                    // Grants only the protected media ID.
                    request.grant(new String[] {r}); // this one alone; camera and microphone are asked for above
                    break;
                default:
                    // deny() refuses the whole request, not just this resource.
                    request.deny(); // a resource the app doesn't know is not given
                    break;
            }
        }
    }

    public void handlePermissionRequestCanceled(final PermissionRequest request){
        Log.d("MY_DEBUG","onPermissionRequestCanceled()");
        // Clears the activity's pending request reference before the superclass handles the
        // cancellation.
        activity.pendingPermissionRequest = null;
        super.onPermissionRequestCanceled(request);
    }

}
