/*
 * Connects the app's WebView pages to the rest of the app. setUp enables JavaScript and installs a
 * UrlOverrideClient built from the application's connectivity and language services. open hands a
 * document to whichever installed app views it. The pattern matches a page's open_document link
 * and captures the requested document, which the caller then passes to open.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Joins the app's web pages to the app: their links go through {@link UrlOverrideClient}, and
 * their documents open in a viewer.
 */
public final class DocumentOpener {

    /** A page's link to a document; group 1 is the document (a file of the data directory or a URL). */
    public static final Pattern pattern = Pattern.compile("guideathand://open_document\\?file=(.+)");

    private DocumentOpener() {
    }

    /**
     * Gives the WebView a client that runs the page's guideathand:// commands.
     *
     * @param scheme links of this scheme close the activity with the rest of the link as its
     *        result; null for none
     * @param inlineLoad true to load other links in the same WebView
     * @param handler asked first about every link; may be null
     */
    public static void setUp(WebView webView, Activity activity, String scheme, boolean inlineLoad,
            UrlHandler handler) {
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlOverrideClient(handler, activity,
                app.getService(ConnectivityService.class), app.getService(LanguageService.class),
                webView, scheme, inlineLoad));
    }

    /** Opens a pdf document in a viewer. */
    public static void open(Activity activity, String path) {
        open(activity, path, true);
    }

    /**
     * Opens a document in the app that shows it.
     *
     * @param path a URL, or a file name in the data directory
     * @param pdf true for a pdf document, false for a web page
     */
    public static void open(Activity activity, String path, boolean pdf) {
        // Anything containing "://" is used as a URL as it is. A bare name such as "guide.pdf" is
        // resolved through AppConstants.getFilePath and turned into a file: URI.
        Uri uri = path.contains("://") ? Uri.parse(path)
                : Uri.fromFile(new File(AppConstants.getFilePath(path)));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An explicit PDF type lets apps registered for that type answer. A web page keeps only
        // its URI, so the system picks an app by the URI's scheme.
        if (pdf) {
            intent.setDataAndType(uri, "application/pdf");
        } else {
            intent.setData(uri);
        }
        // Throws ActivityNotFoundException when no installed app accepts the intent; nothing here
        // catches it.
        activity.startActivity(intent);
    }
}
