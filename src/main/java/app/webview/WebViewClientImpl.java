/*
 * Routes a WebView's navigation, loading and failure callbacks for the hosting activity, keeping
 * all state in that activity's fields rather than in the client. Each navigation url goes through
 * resolveIntentUrl, which starts an external app by Intent, loads the url into the view itself, or
 * returns false so the WebView loads it normally. Resource requests are answered by the activity's
 * asset loader. Page start and finish update shared fields such as pageIsMyDomain, searchActive
 * and the recorded urls, and adjust the action bar for the current menu mode. Load, HTTP, SSL and
 * renderer failures become user messages, and a renderer killed for memory is replaced by the menu
 * UI.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.WebViewClientCompat;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Proxy;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;

import org.chromium.support_lib_boundary.SafeBrowsingResponseBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import uk.co.jalverex.jalverex.MainAndWebActivity;

import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.SafeBrowsingResponseImpl;
import androidx.webkit.internal.WebResourceErrorImpl;
import androidx.webkit.internal.WebkitToCompatConverter;
import androidx.webkit.internal.WebResourceRequestHelper;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.ApiHelperForOMR1;

/**
 * Every callback reads or writes state through the activity reference; the client keeps no other
 * state of its own.
 */
public final class WebViewClientImpl extends WebViewClientCompat {
    /**
     * Set once in the constructor and never reassigned, so every callback works against the same
     * activity.
     */
    public final MainAndWebActivity activity;

    public WebViewClientImpl(@NonNull MainAndWebActivity _activity) {
        activity = _activity;
    }

    /**
     * Forwards errors for the main frame to the four-argument onReceivedError below, which shows
     * the message. Errors for images, scripts and other sub-resources are only logged, and nothing
     * is forwarded when the installed WebView lacks either the error-code or the description
     * feature.
     */
    @Override
    public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request, @NonNull WebResourceErrorImpl error) {
        Log.d("WEBVIEW_LOAD", "WebviewActivity: In onReceivedError(): url=" + request.getUrl().toString() + "   error=" + error.getDescription().toString());
        if (WebViewFeature.isFeatureSupported("WEB_RESOURCE_ERROR_GET_CODE")
                && WebViewFeature.isFeatureSupported("WEB_RESOURCE_ERROR_GET_DESCRIPTION")) {
            if (WebResourceRequestHelper.isForMainFrame(request)) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), WebResourceRequestHelper.getUrl(request).toString());
            }
        }
        error.getErrorCode();
        error.getDescription().toString();
    }

    @Override
    public void onSafeBrowsingHit(@NonNull WebResourceRequest request, @NonNull SafeBrowsingResponseImpl callback) {
        String url = request.getUrl().toString();
        activity.safeBrowsingHitUrl = url;
        Log.d("MY_DEBUG", "onSafeBrowsingHit(): url=" + request.getUrl());
        // Throws UnsupportedOperationException rather than returning quietly, so a WebView without
        // this feature surfaces as an exception in the callback.
        if (!WebViewFeature.isFeatureSupported("SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL")) {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
        // Show the interstitial through whichever interface the installed WebView provides.
        if (WebViewFeatureInternal.SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL.isSupportedByFramework()) {
            // The framework response is built lazily from the boundary object's invocation handler
            // and cached on the callback, so repeat calls reuse the converted object.
            if (callback.frameworkResponse == null) {
                callback.frameworkResponse =
                        (SafeBrowsingResponse)
                                ((WebkitToCompatConverterBoundaryInterface)
                                        WebkitToCompatConverter.INSTANCE.boundaryInterface)
                                        .convertSafeBrowsingResponse(
                                                Proxy.getInvocationHandler(callback.boundaryResponse));
            }
            // The true argument is the allowReporting flag of showInterstitial, which lets the
            // user choose to send a report from the warning page.
            ApiHelperForOMR1.showInterstitial(callback.frameworkResponse, true);
        } else if (WebViewFeatureInternal.SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL.isSupportedByWebView()) {
            // The reverse conversion: the boundary object is derived from the framework response
            // and cached the same way.
            if (callback.boundaryResponse == null) {
                callback.boundaryResponse =
                        (SafeBrowsingResponseBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                                SafeBrowsingResponseBoundaryInterface.class,
                                ((WebkitToCompatConverterBoundaryInterface)
                                        WebkitToCompatConverter.INSTANCE.boundaryInterface)
                                        .convertSafeBrowsingResponse(callback.frameworkResponse));
            }
            callback.boundaryResponse.showInterstitial(true);
        } else {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
    }

    // Hands a url to the matching app, or loads it in the WebView; returns true when handled.
    public boolean resolveIntentUrl(WebView view, String url) {
        // Differs from url only in the local-page case below, where ".html" is appended.
        String urlToLoad = url;
        String lowerUrl = url.toLowerCase();
        Log.d("MY_DEBUG", "WebviewActivity: resolve_intent_url url=" + url);

        if (lowerUrl.contains("google.com/maps/") || lowerUrl.startsWith("geo:") || lowerUrl.startsWith("geo:0,0?q=")
                || lowerUrl.startsWith("google.streetview:") || lowerUrl.startsWith("google.navigation:")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The named package is tried first; resolveActivity returns null when no installed
            // activity in it can take the uri, and then any app that views the uri is tried.
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
            Intent anyAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (anyAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(anyAppIntent);
                return true;
            }
            // Neither intent resolved: the user is told, and false lets the WebView try the url
            // itself.
            Log.d("MY_DEBUG", "resolve_intent_url: no package available to handle:" + url);
            MainAndWebActivity.showMessage(activity,
                    "Sorry, there is no 'Maps' package available on your phone to handle this weblink: " + url);
            return false;
        }

        // Same two-step pattern as the maps branch: the named package first, then any viewer, then
        // a message and false.
        if (lowerUrl.contains("facebook.com") || lowerUrl.startsWith("fb://")) {
            Log.d("MY_DEBUG", "WebviewActivity: resolve_intent_url contains 'facebook.com' or startsWith 'fb://' " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.facebook.katana");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
            Intent anyAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (anyAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(anyAppIntent);
                return true;
            }
            Log.d("MY_DEBUG", "resolve_intent_url: no package available to handle:" + url);
            MainAndWebActivity.showMessage(activity,
                    "Sorry, there is no 'Facebook' package available on your phone to handle this weblink: " + url);
            return false;
        }

        // "//m.me" matches a url whose host starts with "m.me" right after the scheme, such as a
        // short link with a path after it.
        if (lowerUrl.contains("messenger.com") || lowerUrl.contains("//m.me")) {
            Log.d("MY_DEBUG", "WebviewActivity: resolve_intent_url contains 'messenger.com' or '//m.me' (so is facebook messenger): " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.facebook.orca");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
            Intent anyAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (anyAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(anyAppIntent);
                return true;
            }
            Log.d("MY_DEBUG", "resolve_intent_url: no package available to handle:" + url);
            MainAndWebActivity.showMessage(activity,
                    "Sorry, there is no 'Facebook messenger' package available on your phone to handle this weblink: " + url);
            return false;
        }

        // This branch tests installation with getPackageInfo rather than resolveActivity;
        // NameNotFoundException means the package is absent, and the url is then left to the
        // WebView.
        if (lowerUrl.contains("spotify.com") || lowerUrl.startsWith("spotify://")) {
            Log.d("MY_DEBUG", "WebviewActivity: resolve_intent_url contains 'spotify.com' or 'spotify://' (so is Spotify): " + url);
            PackageManager packageManager = activity.getPackageManager();
            try {
                packageManager.getPackageInfo("com.spotify.music", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("MY_DEBUG", "resolve_intent_url: no package available to handle:" + url);
                MainAndWebActivity.showMessage(activity,
                        "Sorry, there is no 'Spotify' package available on your phone to handle this weblink: " + url);
                return false;
            }
            // The original url is encoded, so its own query stays inside the two parameters.
            String spotifyUrl = "https://spotify.link/content_linking?~campaign="
                    + activity.getApplicationContext().getPackageName() + "&$deeplink_path=" + Uri.encode(url) + "&$fallback_url="
                    + Uri.encode(url);
            // Unlike the other branches, this intent has no package set and no resolveActivity
            // check, so the system picks whichever activity handles the built https link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(spotifyUrl));
            activity.startActivity(intent);
            return true;
        }

        // ACTION_SEND is used with the uri as data, and any "text=" value becomes EXTRA_TEXT with
        // type text/plain.
        if (lowerUrl.startsWith("whatsapp:") || lowerUrl.startsWith("https://api.whatsapp.com")
                || lowerUrl.startsWith("https://wa.me")) {
            Log.d("MY_DEBUG", "WebviewActivity: resolve_intent_url contains 'whatsapp:' or 'https://api.whatsapp.com' or 'https://wa.me' (so is WhatsApp): " + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_SEND, uri);
            // Kept outside the branch so the fallback intent can carry the same text.
            String text = null;
            if (url.contains("text=")) {
                // Everything after the first "text=" is taken, later parameters included:
                // "?text=Hi%20there" gives "Hi there", and "?text=a&x=1" gives "a&x=1".
                String decodedText = url.split("text=", 2)[1];
                try {
                    decodedText = URLDecoder.decode(decodedText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.d("*MY_ERROR*", "Decoding WhatsApp url failed.");
                    e.printStackTrace();
                }
                // An empty value, as in "?text=", adds no extra and leaves the type unset.
                if (!TextUtils.isEmpty(decodedText)) {
                    intent.putExtra(Intent.EXTRA_TEXT, decodedText);
                    intent.setType("text/plain");
                    text = decodedText;
                }
            }
            intent.setPackage("com.whatsapp");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
            // A fresh intent is built for the fallback so it has no package restriction, unlike
            // the first one.
            Intent anyAppIntent = new Intent(Intent.ACTION_SEND, uri);
            if (text != null) {
                anyAppIntent.putExtra(Intent.EXTRA_TEXT, text);
                anyAppIntent.setType("text/plain");
            }
            if (anyAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(anyAppIntent);
                return true;
            }
            Log.d("MY_DEBUG", "resolve_intent_url: no package available to handle:" + url);
            MainAndWebActivity.showMessage(activity,
                    "Sorry, there is no 'WhatsApp' package available on your phone to handle this weblink: " + url);
            return false;
        }

        // Plain web urls are always loaded into this view and reported as handled, so the WebView
        // does not also load the original request.
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            Log.d("MY_DEBUG", "WebviewActivity: resolve_intent_url startsWith http:// or https:// " + url);
            if (lowerUrl.startsWith(activity.localWebUrl)) {
                Log.d("MY_DEBUG", "WEBVIEW_LOAD: This is my myWebViewLocalUrl: " + url);
                // Local page urls ending in /p<number> are served from .html files
                if (url.matches(".*/p\\d+$")) {
                    urlToLoad = url + ".html";
                }
            }
            view.loadUrl(urlToLoad);
            return true;
        }

        // Internal browser-page urls are loaded directly into the view.
        if (lowerUrl.startsWith("chrome://")) {
            Log.d("MY_DEBUG", "WebviewActivity: resolve_intent_url startsWith 'chrome://' url=" + url);
            view.loadUrl(url);
            return true;
        }

        // Only file urls ending in "/p" plus digits are rewritten to ".html" and loaded; any other
        // file url returns false so the WebView loads it as is.
        if (lowerUrl.startsWith("file://")) {
            if (!url.matches(".*/p\\d+$")) {
                return false;
            }
            Log.d("resolve_intent_url_page", url);
            Log.d("MY_DEBUG", "WEBVIEW_LOAD: ******** This is a file url: " + url
                    + " BUT maybe NEEDS changed to my myWebViewLocalUrl=" + activity.localWebUrl);
            view.loadUrl(url + ".html");
            return true;
        }

        if (lowerUrl.startsWith("intent://")) {
            try {
                Log.d("MY_DEBUG", "resolve_intent_url: " + url);
                Context context = view.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    // Adding the browsable category and clearing component and selector means the
                    // page cannot target a specific component, and only activities that accept
                    // browsable intents are matched.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.stopLoading();
                    // When an activity resolves, control falls through to startActivity below with
                    // the parsed intent.
                    ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        Log.d("MY_DEBUG", "packageName: " + info.activityInfo.packageName);
                    } else {
                        // No activity resolved, so fallbacks are tried in order:
                        // browser_fallback_url loaded in the view, then
                        // my_external_browser_fallback_url opened by an external viewer, then the
                        // store page for the intent's package.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null && URLUtil.isNetworkUrl(fallbackUrl)) { // an http(s) page only
                            Log.d("MY_DEBUG", "WEBVIEW_LOAD: This is a fallbackUrl: " + fallbackUrl
                                    + " BUT maybe needs changed to my myWebViewLocalUrl=" + activity.localWebUrl);
                            view.loadUrl(fallbackUrl);
                            return true;
                        }
                        Log.d("MY_DEBUG", "browser_fallback_url is NULL");
                        String externalFallbackUrl = intent.getStringExtra("my_external_browser_fallback_url");
                        if (externalFallbackUrl == null) {
                            Log.d("MY_DEBUG", "my_external_browser_fallback_url is NULL");
                            String packageName = intent.getPackage();
                            Log.d("MY_DEBUG", "intent Package: " + packageName);
                            try {
                                // The market scheme is tried first; ActivityNotFoundException
                                // means no store app, and the store's https page for the same
                                // package id is opened instead.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName)));
                                return true;
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                return true;
                            }
                        }
                        // The external fallback replaces the parsed intent and is started below as
                        // a plain ACTION_VIEW.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalFallbackUrl));
                    }
                    context.startActivity(intent);
                    return true;
                }
            } catch (URISyntaxException e) {
                Log.e("MY_DEBUG", "Can't resolve intent://", e);
            }
            // Also reached when parseUri returns null.
            return false;
        }

        if (lowerUrl.startsWith("market:")) {
            try {
                // On ActivityNotFoundException the market url is rebuilt as a web store url from
                // its host and query: host "details" and query "id=a.b" give the store path
                // "details?id=a.b".
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse(url);
                String webMarketUrl = "http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery();
                Log.d("MARKET link", webMarketUrl);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webMarketUrl)));
            }
            return true;
        }

        // Builds an ACTION_SENDTO intent whose data is a bare "mailto:" and carries recipients,
        // cc, bcc, subject and body as extras parsed from the url.
        if (lowerUrl.startsWith("mailto:") || lowerUrl.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            // Splitting on ':' or '?' with limit 3 leaves the address part at index 1:
            // "mailto:a@x;b@y?subject=Hi" gives "a@x;b@y", split on ';' into two recipients.
            // "mailto:?subject=Hi" gives "", so no recipient extra is added.
            String recipients = url.split("[:?]", 3)[1];
            if (!TextUtils.isEmpty(recipients)) {
                recipients = recipients.split("&")[0];
                intent.putExtra(Intent.EXTRA_EMAIL, recipients.split(";"));
            }
            // Requiring "?cc=" or "&cc=" keeps a "bcc=" parameter from being read as cc.
            if (url.contains("?cc=") || url.contains("&cc=")) {
                // Only the text after the first "cc=" parameter is used, cut at the next '&' and
                // split on ';'.
                String cc = url.split("[?&]cc=", 2)[1];
                if (!TextUtils.isEmpty(cc)) {
                    intent.putExtra(Intent.EXTRA_CC, cc.split("&")[0].split(";"));
                }
            }
            if (url.contains("bcc=")) {
                String bcc = url.split("bcc=", 2)[1];
                if (!TextUtils.isEmpty(bcc)) {
                    intent.putExtra(Intent.EXTRA_BCC, bcc.split("&")[0].split(";"));
                }
            }
            // The subject is cut at the next '&' and URL-decoded, so
            // "subject=Hello%20World&body=x" yields "Hello World"; URLDecoder also turns '+' into
            // a space.
            if (url.contains("subject=")) {
                String subjectPart = url.split("subject=", 2)[1];
                if (!TextUtils.isEmpty(subjectPart)) {
                    String subject = subjectPart.split("&")[0];
                    try {
                        subject = URLDecoder.decode(subject, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
            }
            // The body is read the same way as the subject, so an '&' written unencoded inside the
            // body text ends it early.
            if (url.contains("body=")) {
                String bodyPart = url.split("body=", 2)[1];
                if (!TextUtils.isEmpty(bodyPart)) {
                    String body = bodyPart.split("&")[0];
                    try {
                        body = URLDecoder.decode(body, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                }
            }
            // The intent is started only when there is at least one recipient; a mailto url with
            // none returns false without a message, leaving it to the WebView.
            if (!TextUtils.isEmpty(recipients)) {
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    return true;
                }
                MainAndWebActivity.showMessage(activity, "No email client found.");
            }
            return false;
        }

        if (lowerUrl.startsWith("sms:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // "sms:+123?body=Hi%21" gives the number "+123" and data "smsto:+123"; an empty number
            // gives plain "smsto:" so the user picks the recipient.
            String number = url.split("[:?]", 3)[1];
            intent.setData(!TextUtils.isEmpty(number) ? Uri.parse("smsto:" + number) : Uri.parse("smsto:"));
            if (url.contains("body=")) {
                // The body is everything after the first "body=", later parameters included, then
                // URL-decoded: "body=Hi%21" becomes "Hi!".
                String body = url.split("body=", 2)[1];
                try {
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(body)) {
                    intent.putExtra("sms_body", body);
                }
            }
            boolean handled;
            // With no SMS app the user is told, and false leaves the url to the WebView.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                handled = true;
            } else {
                MainAndWebActivity.showMessage(activity, "No SMS app found.");
                handled = false;
            }
            return handled;
        }

        if (lowerUrl.startsWith("tel:") || lowerUrl.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in; the call is not placed until
            // the user confirms it.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            boolean handled;
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                handled = true;
            } else {
                MainAndWebActivity.showMessage(activity, "No Phone app found.");
                handled = false;
            }
            return handled;
        }
        // Any other scheme is left to the WebView to load.
        return false;
    }

    /**
     * Copies the history entry into activity fields that other code reads; the page title is only
     * logged.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // visitedHistoryUrl is the url given; visitedHistoryViewUrl takes whatever the view
        // currently reports.
        activity.visitedHistoryUrl = url;
        activity.visitedHistoryViewUrl = view.getUrl();
        String historyTitle = view.getTitle();
        Log.d("MY_DEBUG", "doUpdateVisitedHistory: " + ((historyTitle == null) ? "NULL" : historyTitle));

        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Every request, main frame or sub-resource, is recorded and then offered to the
        // activity's asset loader. WebView calls this on a background thread, so the fields
        // written here are written from that thread.
        String requestItem = request.getUrl().toString();
        activity.interceptedRequestUrl = requestItem;
        boolean isFromMainFrame = request.isForMainFrame();

        Log.d(
                "MY_DEBUG",
                "WEBVIEW_LOAD: In requiresApi21: shouldInterceptRequest()" +
                        " request.getUrl()=" + request.getUrl()
        );

        // Without a loader, returning null lets the WebView fetch the url normally.
        if (activity.webViewAssetLoader == null) {
            Log.d("*MY_ERROR*", "WEBVIEW_LOAD: ERROR: webView: myWebViewAssetLoader == NULL");
            return null;
        }
        // A null response from the loader likewise means the WebView loads the url itself.
        final WebResourceResponse myResponse = activity.webViewAssetLoader.shouldInterceptRequest(request.getUrl());
        Log.d("MY_DEBUG", "WEBVIEW_LOAD: shouldInterceptRequest(): myResponse=" + myResponse +
                "  for request.getUrl()=" + request.getUrl());
        return myResponse;
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull WebResourceRequest request) {
        // Records the url and, when changeActionbarButtons is set, disables the text-size, reload
        // and find buttons until the page finishes, then lets resolveIntentUrl decide. A true
        // result means this client handled the url and the WebView does not load it.
        activity.overrideUrl = request.getUrl().toString();
        Log.d("MY_DEBUG", "WebviewActivity: In shouldOverrideUrlLoading(view, request) url=" + request.getUrl().toString());

        if (MainAndWebActivity.changeActionbarButtons) {
            MainAndWebActivity.setWebTextSizeButtonsEnabled(false);
            activity.setReloadAndFindInPageEnabled(false);
        }
        return resolveIntentUrl(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The string overload does the same work as the request overload, with an added null
        // check.
        activity.overrideUrl = url;
        Log.d("MY_DEBUG", "WebviewActivity: In shouldOverrideUrlLoading(view, url) url=" + url);
        if (MainAndWebActivity.changeActionbarButtons) {
            MainAndWebActivity.setWebTextSizeButtonsEnabled(false);
            activity.setReloadAndFindInPageEnabled(false);
        }

        if (null == url) {
            Log.d("*MY_ERROR*", "NULL_ERROR: setWebViewClient() A: url == null");
            return false;
        }

        // A url that changes when parsed and printed again is only logged; the original string is
        // still the one passed on.
        if (!url.equals(Uri.parse(url).toString())) {
            Log.d("MY_DEBUG", "WebView: url=" + url + "  !=  Uri.parse(url).toString()=" + Uri.parse(url).toString());
        }

        return resolveIntentUrl(view, url);
    }

    // Load the local resources using the assetloader:
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The string form of interception, sending the parsed url to the same asset loader, with
        // null meaning a normal network load.
        activity.interceptedRequestUrl = url;
        Log.d("MY_DEBUG", "WEBVIEW_LOAD: In depreciated: shouldInterceptRequest() Uri.parse(url)=" + Uri.parse(url));
        if (activity.webViewAssetLoader == null) {
            Log.d("*MY_ERROR*", "webView: ERROR: depreciated myWebViewAssetLoader == NULL");
            return null;
        } else {
            return activity.webViewAssetLoader.shouldInterceptRequest(Uri.parse(url));
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Logging only; super keeps the default behaviour.
        Log.d("MY_DEBUG", "MainAndWebActivity.onLoadResource() url=" + url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // Logging only; the superclass is not called here.
        Log.d("MY_DEBUG", "onPageCommitVisible(): url=" + url);
    }

    // Whether the url's host (and port) is one of the app's own page hosts, its group and page
    // links included
    private boolean isOwnPage(String url) {
        // Compares the url's authority exactly, host plus ":port" when present. An entry written
        // with a port therefore matches only that port, a listed host followed by ":443" does not
        // match, and subdomains never match. The list is rebuilt on each call, so a change to
        // activity.serverHost takes effect on the next page.
        return Arrays.asList("webapp-host.example", "studio-site.example", "10.0.2.2:8000", activity.serverHost,
                "festival-app.example", "festival-pages.example").contains(Uri.parse(url).getAuthority());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("WebviewActivity", "In onPageStarted: " + url);
        // searchActive is false while a page loads and set true again in onPageFinished, so it is
        // true only between the end of one load and the start of the next.
        activity.searchActive = false;
        activity.pageStartedUrl = url;

        // pageIsMyDomain is recomputed at both start and finish. A redirect to another host therefore
        // updates it by the end of the load.
        activity.pageIsMyDomain = isOwnPage(url);
        Log.d("WEBVIEW_DEBUG", "onPageStarted() url=" + url + "  pageIsMyDomain=" + activity.pageIsMyDomain);
        super.onPageStarted(view, url, favicon);
        // The same buttons disabled on navigation are disabled here, since a load can start
        // without shouldOverrideUrlLoading, for example from loadUrl.
        if (MainAndWebActivity.changeActionbarButtons) {
            MainAndWebActivity.setWebTextSizeButtonsEnabled(false);
            activity.setReloadAndFindInPageEnabled(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Shows a message for every call, whether from the framework or forwarded by the request
        // overload above for main-frame errors.
        Log.d("WEBVIEW_LOAD", "WebviewActivity: In onReceivedError(): failingUrl=" + failingUrl + "  description=" + description);
        super.onReceivedError(view, errorCode, description, failingUrl);
        MainAndWebActivity.showMessage(activity, "ERROR: " + description + " loading " + Uri.parse(failingUrl));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
        Log.d("WEBVIEW_LOAD", "WebviewActivity: In onReceivedHttpError(): URL: " + request.getUrl().toString() + "  REASON: " + error.getReasonPhrase());
        // Only the page itself shows a message; failed images or scripts within it are only logged.
        if (WebResourceRequestHelper.isForMainFrame(request)) {
            MainAndWebActivity.showMessage(activity, "ERROR: " + error.getStatusCode() + " " + error.getReasonPhrase() + " loading " + request.getUrl());
        }
    }

    /**
     * Returning true keeps the app running after the renderer is gone; returning false lets the
     * system terminate the app process. handled therefore stays false, killing the app, when the
     * activity is finishing or the dead view is not webView2.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Log.e("*MY_ERROR*", "****** webView  onRenderProcessGone() starting ****** ...");
        boolean handled = false;
        if (null != activity) {
            if (!activity.isFinishing()) {
                // didCrash false means the system killed the renderer to reclaim memory, which
                // this branch tries to recover from; a true value means an internal crash.
                if (!detail.didCrash()) {
                    // Renderer was killed because the system ran out of memory: rebuild the views.
                    Log.e("MY_DEBUG", "System killed the WebView rendering process " + "to reclaim memory. Recreating...");
                    MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.successLevel, activity, "Android stopped the WebView rendering process to reclaim memory. Will try to restart webView now....");

                    if (view != null) {
                        // Recovery happens only when the dead view is the activity's webView2; it
                        // is detached from its parent before destroy, and the field is nulled so
                        // later code sees no web view.
                        if (activity.webView2 != null && view.equals(activity.webView2)) {
                            ((ViewGroup) view.getParent()).removeView(view);
                            view.destroy();
                            activity.webView2 = null;
                            if (null != activity.progressBar) {
                                activity.progressBar.setVisibility(View.GONE);
                            }
                            // With the HTML menu ("1") the web menu is restarted. Otherwise the
                            // native menu list is shown, the web view hidden, and the action bar's
                            // home and up buttons turned off.
                            if ("1".equals(MainAndWebActivity.useHtmlMenu)) {
                                handled = activity.startWebAppMenu();
                            } else {
                                if (null != MainAndWebActivity.actionBar) {
                                    MainAndWebActivity.actionBar.setHomeButtonEnabled(false);
                                }
                                handled = activity.setMainOrSubmenuList(MainAndWebActivity.mainMenuList);
                                activity.showWebView2(false);
                                if (null != MainAndWebActivity.bottomNav) {
                                    activity.setBottomNavSelectedItem(4);
                                }
                                if (null != MainAndWebActivity.actionBar) {
                                    MainAndWebActivity.actionBar.invalidateOptionsMenu();
                                    MainAndWebActivity.actionBar.setDisplayHomeAsUpEnabled(false);
                                }
                            }
                        }
                    }
                } else {
                    // Renderer crashed because of an internal error.
                    MainAndWebActivity.showSnackbarForMessage(MainAndWebActivity.errorLevel, activity, "The WebView rendering process crashed. So closing this app now.");

                    Log.e("MY_DEBUG", "The WebView rendering process " + "crashed!");
                    // The superclass result is returned here, so the app ends after a real crash
                    // unless the superclass returns true.
                    handled = super.onRenderProcessGone(view, detail);
                }
            }
        }
        return handled;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        String message = "Unknown SSL error.";
        // Only four primary errors get a specific text; any other code, such as a general
        // invalid-certificate error, keeps "Unknown SSL error.".
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }
        // The message is shown. The default handling in the superclass cancels the load, so
        // the user is never asked; the question is only logged.
        MainAndWebActivity.showMessage(activity, "ERROR: " + message + " The page was not loaded.");
        // The question is appended only for the log line below and is not shown to the user.
        message += " Do you want to continue anyway?";

        Log.d("WEBVIEW_LOAD", "WebviewActivity: In onReceivedSslError(): error.getPrimaryError(): " + error.getPrimaryError() + " : " + message);
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.webView2 == null) {
            Log.d("*MY_ERROR*", "****** onPageFinished(): webView is NULL ****");
        }

        // The finished url is recorded before the flags change, and searchActive turns true here
        // to end the loading period set in onPageStarted.
        activity.pageFinishedUrl = url;
        Log.d("MY_DEBUG", "MainAndWebActivity.onPageFinished() url=" + url);

        super.onPageFinished(view, url);

        activity.searchActive = true;

        // Recomputed with the final url, which may differ from the one seen in onPageStarted after
        // a redirect.
        activity.pageIsMyDomain = isOwnPage(url);
        Log.d("WEBVIEW_DEBUG", "onPageFinished() url=" + url + "  pageIsMyDomain=" + activity.pageIsMyDomain);

        // webView2 may already be null, for example after onRenderProcessGone, so the zoom is read
        // only when it is present and the last stored value is kept otherwise.
        if (activity.webView2 == null) {
            Log.d("*MY_ERROR*", "onPageFinished webView is NULL");
        } else {
            Log.d("WebviewActivity", "getWebViewTextSize");
            if (activity.webView2 == null) {
                Log.d("*MY_ERROR*", "*** getWebViewTextSize() webView is NULL **");
            }
            // The text zoom percentage, for example 100 for normal size, is stored in
            // webViewTextSize.
            UserDefaults.webViewTextSize = activity.webView2.getSettings().getTextZoom();
        }
        Log.d("WEBVIEW_LOAD", "MainAndWebActivity.onPageFinished(): webViewTextSize:" + UserDefaults.webViewTextSize);

        if (null == MainAndWebActivity.useHtmlMenu) {
            Log.d("NULL_ERROR", "MainAndWebActivity.onPageFinished() A: useHtmlMenu == null");
        }
        // Only the exact string "1" selects the HTML menu mode; null or any other value takes the
        // native-menu branch.
        if ("1".equals(MainAndWebActivity.useHtmlMenu)) {
            // The menu page is recognised by its url ending in webMenuPageFilename; on that page
            // the up button is hidden and everywhere else it is shown.
            boolean isWebAppMenuPage = url.endsWith(activity.webMenuPageFilename);
            if (null == MainAndWebActivity.actionBar) {
                Log.d("*MY_ERROR*", "onPageFinished() actionBar is NULL - was actually an incorrect if test in reshow_list_menu() seemed to happen after going from HTML menu back to native menu on server - maybe is because of loading the about to clear the view? changeActionbarButtons=" + MainAndWebActivity.changeActionbarButtons);
                // When the shared action bar reference is null it is fetched again from the
                // activity, so the up-button update below can still run.
                MainAndWebActivity.actionBar = activity.getSupportActionBar();
                if (null == MainAndWebActivity.actionBar) {
                    Log.d("*MY_ERROR*", "onPageFinished() actionBar from getSupportActionBar() is STILL NULL. changeActionbarButtons=" + MainAndWebActivity.changeActionbarButtons);
                }
            }
            if (null != MainAndWebActivity.actionBar) {
                if (MainAndWebActivity.changeActionbarButtons) {
                    MainAndWebActivity.actionBar.setDisplayHomeAsUpEnabled(!isWebAppMenuPage);
                    MainAndWebActivity.actionBar.invalidateOptionsMenu();
                }
            }
            if (isWebAppMenuPage) {
                Log.d("MY_DEBUG", "webView onPageFinished(): getPages_task: useHtmlMenu=1, isWebAppMenuPage=true : sendFetchMenuPagesNotifReceiver broadcasting intent: forceFetchParam=false");
                // Arriving on the web menu page queues a checkForUpdates fetch with false as its
                // second argument.
                activity.queueFetch("checkForUpdates", false, null, null, null, null, null, null, null, null);
            }
        } else {
            // In native-menu mode every finished web page shows the up button so the user can get
            // back to the list.
            if (null != MainAndWebActivity.actionBar) {
                if (MainAndWebActivity.changeActionbarButtons) {
                    MainAndWebActivity.actionBar.setDisplayHomeAsUpEnabled(true);
                    MainAndWebActivity.actionBar.invalidateOptionsMenu();
                }
            }
        }
    }
}
