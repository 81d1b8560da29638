package uk.co.jalverex.jalverex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;

import app.webview.AppState;
import app.webview.DownloadStartListener;
import app.webview.EmptyWebComponent;
import app.webview.JavascriptBridge;
import app.webview.LocaleVoiceComparator;
import app.webview.MainActivityReceiver;
import app.webview.MenuPage;
import app.webview.NoOpFindListener;
import app.webview.SafeBrowsingCallback;
import app.webview.TextSizeSettings;
import app.webview.WebViewChromeClient;
import app.webview.WebViewClientImpl;

import e.l_2;
import e.o_2;
import e.x0_2;

import features.WebViewFeatureChecker;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import logging.AppLogger;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import q1.c0_2;
import q1.d0_2;
import q1.x_2;
import q1.z_2;

public class MainAndWebActivity extends o_2 {
    public static String dataDirectory;
    public static MenuItem webTextSmallerMenuItem;
    public static MenuItem webTextBiggerMenuItem;
    public static MenuItem findInPageMenuItem;
    public static MenuItem reloadMenuItem;
    public static String navBarColour = null;
    public static String navBarStyle = null;
    public static String useHtmlMenu = "";
    public static boolean mediaPlaybackNeedsUserGesture = false;
    public static String searchPageId = "-6";
    public static String ticketPageId = "-8";
    public static String notificationsUrl = "http://festival-app.example/" + appPrefix + "/notifications";
    public static String aboutUrl = "http://festival-app.example/" + appPrefix + "/about";
    public static String searchUrl = "http://festival-app.example/" + appPrefix + "/search";
    public static String myTicketUrl = "http://festival-app.example/" + appPrefix + "/myticket";
    public static String notificationsPageFile = "pnotifications_" + appPrefix + ".html";
    public static String aboutPageFile = "pabout_" + appPrefix + ".html";
    public static String planFileName = "pplan_" + appPrefix + ".html";
    public static final MenuPage primaryPage;
    public static final MenuPage secondaryPage;
    public static String lastMenuSelected;
    public static final ArrayList mainMenuList;
    public static ArrayList mainAndSubmenuListForAdapter;
    public static Boolean mainMenuLoaded;
    public static String currentPageName;
    public static l_2 errorDialog;
    public static x0_2 actionBar;
    public static final int requestCode;
    public static AppState appState;
    public static boolean keepScreenOnAfterSpeech;
    public TextToSpeech textToSpeech;
    public SearchView searchView;
    public Handler handler;
    public String downloadContentDisposition;
    public String currentUrl;
    public String pendingUrl;
    public String currentPage;
    public ListView listView = null;
    public SharedPreferences preferences = null;
    public SharedPreferences dataPrefs = null;
    public MediaPlayer mediaPlayer = null;
    public String pendingText = "";
    public float speechRate = 1.0F;
    public int loadCount = 0;
    public boolean ttsInitialised = false;
    public WebView webView2 = null;
    public ProgressBar progressBar = null;
    public final MainActivityReceiver menuCallback = new MainActivityReceiver(this, 0);

    public final void showWebView2(boolean visible) {

        if (visible) {

            if (webView2 == null) {

                Log.d("MY_DEBUG", "createWebview() starting:  webView=" + (webView2 == null ? "NULL" : "NOT NULL"));

                int SDK_INT = Build.VERSION.SDK_INT;

                // SAFE_BROWSING

                if (WebViewFeatureChecker.isFeatureEnabled("START_SAFE_BROWSING")) {

                    SafeBrowsingCallback safeBrowsingCallback = new SafeBrowsingCallback(this);
                    // Uses the framework API where available, otherwise the support library boundary.
                    q1.b_2 safeBrowsingFeature = x_2.a;
                    if (safeBrowsingFeature.a()) {
                        q1.l_2.f(this, safeBrowsingCallback);
                    } else {
                        if (!safeBrowsingFeature.b()) {
                            throw x_2.a();
                        }
                        z_2.a.getStatics().initSafeBrowsing(this, safeBrowsingCallback);
                    }

                } else {

                    Log.i("MY_DEBUG", "createWebview()  Safe Browsing is NOT supported.");
                }

                setWebMenuPageFilename2();

                Log.d("JUNE22", "A");

                Log.d("JUNE22", "B");

                Log.d("JUNE22", "C");

                setActionBarTitleCentered();
                Log.d("JUNE22", "D");
                Log.d("JUNE22", "E");

                handler = new Handler();

                b1.b_2.a(this).b(menuCallback, new IntentFilter("reloadWebviewReceiver"));
                Log.d("JUNE22", "F");

                Log.d("JUNE22", "H");

                if (actionBar == null) {
                    Log.d("*MY_ERROR*", "createWebview()  actionBar is NULL");
                    AppLogger.d("NULL", "createWebview()  actionBar is NULL in WebviewActivity");
                } else {

                    if (useHtmlMenu == null) {
                        Log.d("*MY_ERROR*", "NULL_ERROR: onCreate() A: useHtmlMenu == null");
                    }

                    Log.d("JUNE22", "I");

                    if (actionBar != null) {

                        actionBar.f(!"1".equals(useHtmlMenu));

                        actionBar.g();
                    }

                    if (navBarColour == null)  { Log.d("MY_DEBUG", "MainAndWebActivity.navBarColourString is NULL"); }
                    else if (!navBarColour.isEmpty()) {
                        setActionBarAndStatusBarColour(this, getWindow(), o(), navBarColour, navBarStyle);
                    } else  { Log.d("MY_DEBUG", "MainAndWebActivity.navBarColourString is EMPTY"); }

                    if (useHtmlMenu == null) { Log.d("*MY_ERROR*", "NULL_ERROR: onCreate() B: webview seHtmlMenu == null"); }
                    Log.d("MY_DEBUG", "createWebview()  HomeAsUpEnabled: " + ("1".equals(useHtmlMenu) ? "true" : "false"));

                    Log.d("JUNE22", "J");

                    Log.d("JUNE22", "K");

                }

                webView2 = (WebView) findViewById(uk.co.newmillsnypd.nypd.R.id.webview_in_main_and_web_activity);

                if (webView2 == null) {
                    String webViewVersionM = "getWebViewVersionName() unknown as VERSION.SDK_INT is less than Build.VERSION_CODES.O";

                    if (SDK_INT >= Build.VERSION_CODES.O) {
                        Context appContext = getApplicationContext();

                        PackageInfo webViewPackageInfo = null;

                        if (SDK_INT >= Build.VERSION_CODES.O) {
                            webViewPackageInfo = q1.j_2.a();
                        } else {
                            try {
                                webViewPackageInfo = p1.k_2.a();

                            } catch (ClassNotFoundException | IllegalAccessException |
                                    InvocationTargetException | NoSuchMethodException ignored) {

                            }
                        }
                        if (webViewPackageInfo == null) {
                            // Asks the framework for the current WebView package by reflection.
                            String wartpmcMethodName = (SDK_INT <= Build.VERSION_CODES.M) ? "getWebViewPackageName" : "getCurrentWebViewPackageName";
                            String wftpmcMethodName = (SDK_INT <= Build.VERSION_CODES.M) ? "android.webkit.WebViewFactory" : "android.webkit.WebViewUpdateService";
                            String webviewPackageName = null;

                            try {
                                Class wartpmtunClass = Class.forName(wftpmcMethodName);
                                Method m = wartpmtunClass.getMethod(wartpmcMethodName);
                                webviewPackageName = (String) m.invoke(null);

                            } catch (ClassNotFoundException | IllegalAccessException |
                                    InvocationTargetException | NoSuchMethodException ignored) {

                            }

                            if (webviewPackageName != null) {
                                PackageManager pm = appContext.getPackageManager();

                                try {
                                    webViewPackageInfo = pm.getPackageInfo(webviewPackageName, 0);

                                } catch (PackageManager.NameNotFoundException ignored) {

                                }
                            }
                        }
                        webViewVersionM = (webViewPackageInfo == null) ? "WebViewVersionName is not available at present." : webViewPackageInfo.versionName;
                    }

                    ActivityManager.MemoryInfo mi = null;
                    ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {
                        mi = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(mi);
                    }
                    String memoryInfo = describeMemoryInfo(mi);

                    String errorA = "Unable to allocate the webView component (" + webViewVersionM + "), this may be due to low memory on your phone/tablet (" + memoryInfo + "). So app will shut down now.";
                    Log.d("*MY_ERROR*", errorA);
                    AppLogger.d("WebView", "Failed to create WebView: WebViewVersion: " + webViewVersionM + "  Memory:" + memoryInfo);

                    errorDialog = showAlertDialog2(errorDialog, this, "Failed to create Web-View", errorA);

                }

                isDebugBuild2();

                if (webView2 == null) { Log.d("*MY_ERROR*", "webView is NULL so resumeTimers will fail below."); }

                webView2.resumeTimers();
                webView2.clearCache(true);

                if (WebViewFeatureChecker.isFeatureEnabled("GET_WEB_VIEW_RENDERER")) {
                    q1.b_2 rendererFeature = x_2.e;
                    q1.f0_2 webViewRenderProcess;
                    if (rendererFeature.a()) {
                        WebViewRenderProcess process = q1.o_2.b(webView2);
                        webViewRenderProcess = process != null ? q1.f0_2.e(process) : null;
                    } else {
                        if (!rendererFeature.b()) {
                            throw x_2.a();
                        }
                        webViewRenderProcess = q1.f0_2.f(((WebViewProviderBoundaryInterface) z_2.a.createWebView(webView2))
                                .getWebViewRenderer());
                    }
                    if (webViewRenderProcess == null) { Log.d("*MY_ERROR*", "webView.getWebViewRenderProcess() returned NULL"); }
                    else { Log.d("MY_DEBUG", "webView.getWebViewRenderProcess() returned NOT null"); }
                }

                if (WebViewFeatureChecker.isFeatureEnabled("WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE")) {
                    Object renderProcessClient = null;
                    q1.b_2 rendererClientFeature = x_2.f;
                    if (rendererClientFeature.a()) {
                        WebViewRenderProcessClient client = q1.o_2.c(webView2);
                        if (client instanceof d0_2) {
                            renderProcessClient = ((d0_2) client).a;
                        }
                    } else {
                        if (!rendererClientFeature.b()) {
                            throw x_2.a();
                        }
                        InvocationHandler clientHandler = ((WebViewProviderBoundaryInterface) z_2.a.createWebView(webView2))
                                .getWebViewRendererClient();
                        if (clientHandler != null) {
                            renderProcessClient = ((c0_2) ((o7.a_2) clientHandler).a).b;
                        }
                    }
                    if (renderProcessClient == null) { Log.d("*MY_ERROR*", "webView.getWebViewRenderProcessClient() returned NULL"); }
                    else { Log.d("MY_DEBUG", "webView.getWebViewRenderProcessClient() returned NOT null"); }
                }

                if (WebViewFeatureChecker.isFeatureEnabled("MULTI_PROCESS")) {
                    if (!x_2.g.b()) {
                        throw x_2.a();
                    }
                    Log.d("MY_DEBUG", "webViewIsMultiProcessEnabled=" + z_2.a.getStatics().isMultiProcessEnabled());
                }

                WebView.setWebContentsDebuggingEnabled(true);

                WebSettings webSettings = webView2.getSettings();
                if (webSettings == null) { Log.d("*MY_ERROR*", "WebView: webSettings is NULL"  ); }
                webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                webSettings.setJavaScriptEnabled(true);

                webSettings.setDomStorageEnabled(true);

                webSettings.setDatabaseEnabled(true);

                webSettings.setSupportMultipleWindows(true);

                webSettings.setAllowFileAccessFromFileURLs(true);
                webSettings.setAllowUniversalAccessFromFileURLs(true);

                WebView.setWebContentsDebuggingEnabled(true);

                //Cache
                File webCache = getCacheDir();
                if (!webCache.exists()) {
                    if (!webCache.mkdirs()) {
                        Log.d("*MY_ERROR*", "createWebview() WEB_CACHE: Failed to mkdir: " + webCache.getPath());
                    }
                }

                Log.d("MY_DEBUG", "webviewActivity : calling: webSettings.setBuiltInZoomControls(true)");
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);

                webSettings.setUseWideViewPort(true);

                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                Log.i("MY_DEBUG", "WebSettings: API >= 21 so setMixedContentMode(  MIXED_CONTENT_COMPATIBILITY_MODE  OR MIXED_CONTENT_ALWAYS_ALLOW )");
                Log.d("WebviewActivity", "UserAgentString: " + webSettings.getUserAgentString());

                if (SDK_INT >= Build.VERSION_CODES.M) {
                    android.support.v4.media.c_2.o(webSettings);
                }

                webSettings.setAllowFileAccess(true);

                webSettings.setMediaPlaybackRequiresUserGesture(MainAndWebActivity.mediaPlaybackNeedsUserGesture);

                // Exposes the bridge to the page's JavaScript as "Android".
                JavascriptBridge javascriptBridge = new JavascriptBridge(this, MainAndWebActivity.this);
                webView2.addJavascriptInterface(javascriptBridge, "Android");

                Log.d("webviewActivity", "onCreate: webTextSmallerButton is " + (webTextSmallerMenuItem == null ? "NULL" : "OKAY"));
                Log.d("webviewActivity", "onCreate: webTextBiggerButton is " + (webTextBiggerMenuItem == null ? "NULL" : "OKAY"));
                Log.d("webviewActivity", "onCreate: findInPageButton is " + (findInPageMenuItem == null ? "NULL" : "OKAY"));
                Log.d("webviewActivity", "onCreate: reloadMenuItem is " + (reloadMenuItem == null ? "NULL" : "OKAY"));
                setWebViewTextSize2(TextSizeSettings.webTextSize);

                CookieManager cm = CookieManager.getInstance();
                cm.setAcceptCookie(true);

                // Accept cookies
                cm.setAcceptThirdPartyCookies(webView2, true);
                CookieHandler.getDefault();

                progressBar = (ProgressBar) findViewById(uk.co.newmillsnypd.nypd.R.id.progressBar_in_main_and_web_activity);
                if (progressBar == null) {
                    Log.d("*MY_ERROR*", "*** progressBar is NULL ****");
                }

                if (WebViewFeatureChecker.isFeatureEnabled("WEB_VIEW_RENDERER_CLIENT_BASIC_USAGE")) {
                    EmptyWebComponent rendererClient = new EmptyWebComponent();
                    q1.b_2 rendererClientFeature = x_2.f;
                    if (rendererClientFeature.a()) {
                        q1.o_2.f(webView2, rendererClient);
                    } else {
                        if (!rendererClientFeature.b()) {
                            throw x_2.a();
                        }
                        WebViewProviderBoundaryInterface provider = z_2.a.createWebView(webView2);
                        provider.setWebViewRendererClient(new o7.a_2(new c0_2(rendererClient)));
                    }
                }

                webView2.setWebChromeClient(new WebViewChromeClient(this));
                webView2.setWebViewClient(new WebViewClientImpl(this));
                webView2.setDownloadListener(new DownloadStartListener(this));
                webView2.setFindListener(new NoOpFindListener());
            }

            if (!(listView == null) && listView.getVisibility() != View.GONE) {
                listView.setVisibility(View.GONE);
            }

            if (webView2.getVisibility() != View.VISIBLE) {
                webView2.setVisibility(View.VISIBLE);
            }

        } else {  // showing the ListView

            if (listView == null) {
                Log.d("*MY_ERROR*", "**** list menu is NULL ****");

                listView = (ListView) findViewById(uk.co.newmillsnypd.nypd.R.id.listview_in_main_and_web_activity);
                if (listView == null) {
                    AppLogger.d("ListView", "showWebView(): findViewById(...) returned list as NULL.");

                    ActivityManager.MemoryInfo mi = null;
                    ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                    if (activityManager != null) {
                        mi = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(mi);
                    }
                    String memoryInfo = describeMemoryInfo(mi);
                    AppLogger.d("ListView", "MemoryAvailable: " + memoryInfo);

                }

                loadMainMenu(dataDirectory, listView);
            }

            if (!(webView2 == null) && webView2.getVisibility() != View.GONE) {
                webView2.setVisibility(View.GONE);
            }
            if (progressBar != null && progressBar.getVisibility() != View.GONE) {
                progressBar.setVisibility(View.GONE);
            }

            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }

            if (mainAndSubmenuListForAdapter == mainMenuList) {
                MainAndWebActivity.mainMenuLoaded = Boolean.FALSE;
            }
        }
    }

    public final boolean getTextToSpeechVoices2(String jsCallOwner, WebView webView, String jsCallBack) {
        java.util.Locale selectedVoiceLocale;
        Voice selectedVoice;
        String jsTextOptions= "";
        String jsTextVoices = "";

        if (textToSpeech == null) {
            boolean initOk = initialiseTts("getVoices", null, 0, null, jsCallOwner, null, 0.0F, webView, jsCallBack);
            return initOk;
        }

        String defaultLanguageTag = getCurrentLocale(this).getLanguage(); // Used if jsCall asks for languageTag=="DEFAULT".
        Locale defaultLocale = textToSpeech.getDefaultLanguage();

        selectedVoice = getVoiceFromName(null);
        if (selectedVoice != null) {selectedVoiceLocale = selectedVoice.getLocale(); }
        else {selectedVoiceLocale = null;  }

        // Get list options for locale-options
        {
            Set<Locale> locale = new TreeSet<>(new LocaleVoiceComparator(0));
            locale.addAll(textToSpeech.getAvailableLanguages());
            for (Locale l : locale) {
                String lT = l.toString();
                String lg = l.getLanguage();
                String names = l.getDisplayName();
                l.getDisplayLanguage();
                String lgc = l.getDisplayCountry();   // Country
                String ltl = l.toLanguageTag();
                String candidateDefault = "";
                if (l.equals(defaultLocale) || l.equals(selectedVoiceLocale)) {
                    candidateDefault = " selected";
                }
                jsTextOptions += "<option" +
                        " value='" + lT + "'" +
                        " data-language='" + lg + "'" +
                        " data-country='" + lgc + "'" +
                        " data-language-tag='" + ltl + "'" +
                        " " + candidateDefault +
                        ">" + names + "</option>";
            }

        }

        {
            Set<Voice> voices = new TreeSet<Voice>(new LocaleVoiceComparator(1));
            voices.addAll(textToSpeech.getVoices());
            int i = 0;
            for (Voice voice : voices) {
                i++;
                Locale voiceLocale = voice.getLocale();
                boolean needNetwork;
                if (jsCallOwner != null && !jsCallOwner.isEmpty()) {
                    if (jsCallOwner.equals("DEFAULT")) {
                        if (!voiceLocale.getLanguage().equals(defaultLanguageTag)) {
                            continue;
                        }
                    } else {
                        if (!voiceLocale.getLanguage().equals(jsCallOwner)) {
                            continue;
                        }
                    }
                }

                int voiceQuality = voice.getQuality();
                voice.getLatency();
                Set<String> voiceFeatures = voice.getFeatures();
                String name = voice.getName();
                String lG = voiceLocale.getLanguage();
                String nDC = voiceLocale.getDisplayName();
                voiceLocale.getDisplayLanguage();
                String crY = voiceLocale.getDisplayCountry();   // Country
                String quality = "Unknown";
                switch (voiceQuality) {
                    case Voice.QUALITY_VERY_HIGH: quality = "Very-High"; break;
                    case Voice.QUALITY_HIGH: quality = "High"; break;
                    case Voice.QUALITY_NORMAL: quality = "Normal"; break;
                    case Voice.QUALITY_LOW: quality = "Low"; break;
                    case Voice.QUALITY_VERY_LOW: quality = "Very-Low"; break;
                }

                if (voice.isNetworkConnectionRequired()) {
                    needNetwork = true;
                } else {
                    needNetwork = false;
                }
                String needNet = needNetwork ? " Needs network" : "";
                String iD = "";
                String candidateDefault = "";
                if (voice.equals(selectedVoice)) {
                    candidateDefault = " selected";
                }

                if (voiceFeatures.contains("notInstalled")) {
                    iD = "Not-Installed";
                }
                jsTextVoices += "<option" +
                        " value='" + name + "'" +
                        " data-language='" + lG + "'" +
                        " data-country='" + crY + "'" +
                        candidateDefault +
                        ">(" + i + ") " + nDC + " : " + quality + " quality " + iD + needNet + "</option>";

            }
        }

        if (jsCallBack != null && !jsCallBack.isEmpty()) {
            int loadedCount = loadCount;
            String jsCall = jsCallBack +
                    "( 'voices'" +
                    ", '" +      escapeStringForJS2(jsTextOptions) + "'" +
                    ", '" +      escapeStringForJS2(jsTextVoices) + "'" +
                    ", " + loadedCount + " );";
            postToWebView2(webView, jsCall);
        } else {
            Log.d("MY_DEBUG","getTextToSpeechVoices() jsCallBack is NULL or Empty");
        }
        Log.d("MY_DEBUG", "getTextToSpeechVoices(): Finished getting voices.");

        return true;

    }

    public final void shutdownTTS2() {
        Log.d("MY_DEBUG","shutdownTTS()");
        if (textToSpeech != null)  {
            if (textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            textToSpeech.shutdown();
            textToSpeech = null;
            pendingText = "";

            if (keepScreenOnAfterSpeech) { keepScreenOn2(false); }

        }
        ttsInitialised = false;
    }

    // Returns the named voice, or the saved / default voice when no name is given.
    public final Voice getVoiceFromName(String candidateName) {
        String voiceName = candidateName;
        Voice ourVoice = null;
        if (textToSpeech==null || !ttsInitialised) {
            Log.d("*MY_ERROR*","getVoiceFromName textToSpeech is NULL or not ttsInitialised.");
            return null;
        } else {
            if (voiceName == null || voiceName.isEmpty()) {
                voiceName = preferences.getString("TtsSelectedVoice", null);
                if (voiceName == null || voiceName.isEmpty()) {
                    return textToSpeech.getDefaultVoice(); // Device default:
                }
            }
            Set<Voice> voices = textToSpeech.getVoices();
            for (Voice voice : voices) {
                String vName = voice.getName();
                if (vName.equals(voiceName)) {
                    ourVoice = voice;
                    break;
                }
            }

        }
        return ourVoice; // Can be null

    }

    public final boolean silentTextToSpeech2(long duration, String utteranceID) {
        Log.d("*MY_ERROR*", "silentTextToSpeech(): *NOT* enabled yet");
        String ourText = "";
        String util = utteranceID;

        if (textToSpeech == null || !ttsInitialised) {

            Log.d("*MY_ERROR*", "silentTextToSpeech(): textToSpeech is NULL, or ttsInitialised is false, so TTS is not initialised");
            speakText(ourText, duration, util, "", 0.0F);
            return true;

        } else  {
            int result;
            int queueMode = TextToSpeech.QUEUE_ADD;

            result = textToSpeech.playSilentUtterance(duration, queueMode, util);

            if (result == TextToSpeech.SUCCESS) {

                return true;
            } else {
                androidx.activity.result.c_2.v("playSilentUtterance() gave error : result=", result, "*MY_ERROR*");
                return false;
            }
        }
    }

}
