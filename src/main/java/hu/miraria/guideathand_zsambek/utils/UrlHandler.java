/*
 * Lets a screen take part in a WebView page's link handling. UrlOverrideClient asks handleUrl
 * first, and the other methods are optional hooks whose defaults let the client act alone.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.net.Uri;

/**
 * The screen's own part of a page's link handling: {@link UrlOverrideClient} asks it first.
 */
public abstract class UrlHandler {

    /**
     * @param url the link the page follows
     * @return true when the link was handled here and the client must do nothing more
     */
    public abstract boolean handleUrl(String url);

    /**
     * @return where the camera stores the photo of the page's create_photo command, or null to
     *         let the camera choose
     */
    public Uri getOutputUri() {
        return null;
    }

    /** The page has been given its stored values (its init_complete command). */
    public void onPageReady() {
    }
}
