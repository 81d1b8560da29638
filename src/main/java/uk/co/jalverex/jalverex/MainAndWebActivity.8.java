package uk.co.jalverex.jalverex;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import base.BaseActivity;
import java.util.List;
import app.webview.DownloadTask;

	public class MainAndWebActivity extends BaseActivity
	{
		public static int currentPageId = -1;
		public static String planFileName = androidx.activity.result.c_2.m(new StringBuilder("pplan_"), appPrefix, ".html");

		/**
		 * This list is declared final, so it is assigned once in static initialisation.
		 */
		public static final List fetchParamQueue;
		public static String appNotificationName;

		public static Boolean mainMenuLoaded;

		public static final int defaultCacheMode;
		public static final int downloadStartLevel;

		public static DownloadTask downloadTask;

		public TextToSpeech mTTS;
		public String downloadContentDisposition;

//// fileChooser ----------------------------------------------------------------------------------
		public ValueCallback filePathCallback = null;

		public Uri cameraPhotoUri = null;
		/**
		 * This holds -1 when no file chooser is pending. It is reset to -1 after each chooser
		 * result.
		 */
		public int fileChooserRequestCode = -1;
		public boolean captureEnabled = false;

// Contacts ------------------------------------------------------------------------ -----------------
		public WebView webView = null;
		public String contactCallbackFunction = null;


	@Override public final void onActivityResult(int requestCode, int result, Intent intentOnActivityResult)
	{
		// This flag is reset on every activity result, whatever the request code.
		mainMenuLoaded = Boolean.FALSE;

		switch (requestCode)
		{
			case 5:                                                   // App update request
				androidx.activity.result.c_2.v("onActivityResult() for MY_APP_UPDATE_REQUEST_CODE: resultCode=", result, "MY_DEBUG");

				if (result == RESULT_OK)  // user has clicked on YES - Install Update Now
				{
					// A result of OK shows a snackbar at downloadStartLevel. Any other result uses
					// defaultCacheMode as the level.
					showSnackbarForMessage(downloadStartLevel, this, "App update request finished. resultCode=" + result);
				}
				else
				{
					showSnackbarForMessage(defaultCacheMode, this, "App update failed: resultCode=" + result);
				}
				break;

				case 6:                                               // File chooser request
				{
					// No chooser is pending, so there is nothing to deliver. The result goes to
					// the superclass instead.
					if (filePathCallback == null)
					{
						Log.d("*MY_ERROR*", "onActivityResult() FILE_CHOOSER_REQUEST BUT my_OnShowFileChooser_FilePathCallback is NULL");
						super.onActivityResult(requestCode, result, intentOnActivityResult);
						return;
					}

					Uri[] results;
					if (result == RESULT_OK)
					{
						Log.d("MY_DEBUG", "FILE_CHOOSER: resultCode==RESULT_OK");     //  -1
						String message;
						if (intentOnActivityResult == null)
						{ message = "FILE_CHOOSER: data = null so is Photo"; }
						else
						{
							if (intentOnActivityResult.getData() == null)
							{
								Log.d("MY_DEBUG", "FILE_CHOOSER: data.getData() = null so is Photo");
							}

							String action = intentOnActivityResult.getAction();
							Log.d("MY_DEBUG", "onActivityResult() data.getAction()=" + (action == null ? "NULL" : action));
							String type = intentOnActivityResult.getType();
							Log.d("MY_DEBUG", "onActivityResult() data.getType()=" + (type == null ? "NULL" : type));

							if (intentOnActivityResult.hasExtra(MediaStore.EXTRA_OUTPUT))
							{
								Log.d("MY_DEBUG", "onActivityResult() Photo data hasExtra: 'MediaStore.EXTRA_OUTPUT)'");
								String str = intentOnActivityResult.getStringExtra(MediaStore.EXTRA_OUTPUT);
								Log.d("MY_DEBUG", str);
							}
							if (intentOnActivityResult.hasExtra("PhotoPath"))
							{
								Log.d("MY_DEBUG", "onActivityResult() Photo data hasExtra: 'PhotoPath'");
								String str = intentOnActivityResult.getStringExtra("PhotoPath");
								Log.d("MY_DEBUG", str);
							}

							ClipData clipData = intentOnActivityResult.getClipData();
							Log.d("MY_DEBUG", "clipData=" + (clipData == null ? "NULL" : clipData));

							int flags = intentOnActivityResult.getFlags();
							Log.d("MY_DEBUG", "onActivityResult() data.getFlags() = " + flags);
							String identifier = intentOnActivityResult.getIdentifier();
							Log.d("MY_DEBUG", "onActivityResult() data.getIdentifier() = " + (identifier == null ? "NULL" : identifier));

							BaseBundle extrasBundle = intentOnActivityResult.getExtras();
							String extras = ((extrasBundle == null) ? "onActivityResult() data.getExtras() == null" : "onActivityResult() data.getExtras().getKeys()==" + TextUtils.join(",", extrasBundle.keySet()));
							Log.d("MY_DEBUG", extras);

							StringBuilder sbMes = new StringBuilder();
							sbMes.append("onActivityResult(): mCameraPhotoPathUri=");
							sbMes.append(cameraPhotoUri == null ? "NULL" : cameraPhotoUri);
							message = sbMes.toString();
						}
						Log.d("MY_DEBUG", message);

						// No returned data (or a camera capture): use the photo URI prepared before launching the chooser
						if (intentOnActivityResult == null
						|| intentOnActivityResult.getData() == null && intentOnActivityResult.getClipData() == null
						|| MediaStore.ACTION_IMAGE_CAPTURE.equals(intentOnActivityResult.getAction()))
						{
							// This is only logged. The prepared photo URI is still used even when
							// capture was not enabled.
							if (!captureEnabled)
							{ Log.d("MY_DEBUG", "onActivityResult() **** Photo: BUT mFileChooserCaptureEnabled=" + captureEnabled); }
							Uri uri = cameraPhotoUri;

							// If no photo URI was prepared before launch, the WebView gets null,
							// the same as a cancel.
							if (uri != null)
							{
								results = new Uri[] { uri };
								showStatusMessage(downloadStartLevel, "Got photo ...");
							}
							else
							{
								results = null;
							}

							Log.d("MY_DEBUG", "onActivityResult() Photo: selectedFileUriArray=" + results);
						}
						else
						{
							// This branch covers a picked file, where the intent carries data or
							// ClipData and its action is not image capture. parseResult turns that
							// into the Uri array, or null if none can be read.
							results = WebChromeClient.FileChooserParams.parseResult(result, intentOnActivityResult);
							if (results != null)
							{
								showStatusMessage(downloadStartLevel, "Got picture.");
							}
						}
					}
					else    // resultCode has another value besides -1
					{
						if (result == RESULT_CANCELED)               // 0
						{
							Log.d("MY_DEBUG", "FILE_CHOOSER: resultCode==RESULT_CANCELED");
						}
						else
						{
							Log.d("MY_DEBUG", "FILE_CHOOSER: resultCode=" + result + " != RESULT_OK  and  != RESULT_CANCELED");
						}
						results = null;
					}

					if (results == null) showStatusMessage(defaultCacheMode, "Didn't get a picture.");

					Log.d("MY_DEBUG", "onActivityResult() selectedFileUriArray=" + (results != null ? results : "NULL"));
					// The callback must receive a value exactly once, null included. Cancel,
					// failure and a missing photo all pass null, so the WebView can open a file
					// chooser again.
					filePathCallback.onReceiveValue(results);

					// Clear the chooser state so that a later result for request code 6 without a
					// pending chooser takes the null-callback branch above.
					filePathCallback = null;
					cameraPhotoUri = null;
					fileChooserRequestCode = -1;
					captureEnabled = false;
				}
				break;
				// A cancel or any other result code only logs. The pending webView and callback
				// are kept.
				case 7:                                               // Pick contact request
				{
					if (result == RESULT_OK)
					{
						try
						{
							// If the result intent is null, getData throws here. The catch below
							// then clears the pending contact state.
							Uri contactData = intentOnActivityResult.getData();
							Cursor cur = getContentResolver().query(contactData, null, null, null, null);
							// A null cursor returns at once and leaves webView and
							// contactCallbackFunction set.
							if (cur == null)
							{
								Log.d("*MY_ERROR*", "contactPicked() cursor is NULL");
								return;
							}
							// Only the first row of the picked contact is read.
							if (cur.moveToFirst())
							{
								String name;
								String phoneNo;

								// getColumnIndex returns -1 when the column is absent, so
								// getString below throws and the catch handles it.
								int nameColumnIndex = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
								int phoneIndex = cur.getColumnIndex(Phone.NUMBER);

								name = cur.getString(nameColumnIndex);
								phoneNo = cur.getString(phoneIndex);

								if (webView != null && contactCallbackFunction != null && !contactCallbackFunction.isEmpty())
								{
									// Both values are escaped because they are placed inside
									// single-quoted JavaScript string literals. For example, a
									// callback of "onContact" with name A and number 1 gives:
									// onContact( 'A', '1' );
									String cbName = escapeStringForJS2(name);
									String cbPhoneNo = escapeStringForJS2(phoneNo);
									String jsCallBackForContactPicked = contactCallbackFunction + "( '" + cbName + "', '" + cbPhoneNo + "' );";
									postToWebView2(webView, jsCallBackForContactPicked);
								}
								else
								{
									Log.d("MY_DEBUG", "contactPicked() jsCallBackForContactPicked is NULL or Empty");
								}
								// The contact callback is used once, then cleared, whether or not
								// it was invoked.
								webView = null;
								contactCallbackFunction = null;
							}
							else
							{
								Log.d("*MY_ERROR*", "contactPicked() cursor.moveToFirst returned FALSE");
							}
						}
						catch (Exception e)
						{
							// On any failure the pending contact state is dropped, so a stale
							// callback is not reused.
							webView = null;
							contactCallbackFunction = null;
							Log.e("*MY_ERROR*", "contactPicked() Exception:" + e.getLocalizedMessage(), e);
							e.printStackTrace();
					}
					}
					else if (result == RESULT_CANCELED)
					{
						Log.d("MY_DEBUG", "PICK_CONTACT_REQUEST: resultCode==RESULT_CANCELED");
					}
					else
					{
						Log.d("MY_DEBUG", "PICK_CONTACT_REQUEST: resultCode=" + result + " != RESULT_OK  and  != RESULT_CANCELED");
					}
				}
				break;


				// Request codes not handled here go to the superclass.
				default:
					androidx.activity.result.c_2.v("onActivityResult(): Unexpected requestCode=", requestCode, "*MY_ERROR*");
					super.onActivityResult(requestCode, result, intentOnActivityResult);
			}
	}

} // end class MainAndWebActivity
