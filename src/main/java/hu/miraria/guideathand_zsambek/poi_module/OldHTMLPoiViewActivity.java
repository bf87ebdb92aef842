/*
 * Runs a POI's HTML page in a WebView with JavaScript on, and ties it to the shared audio player.
 * While the screen is loaded it holds the player's HTML callback. When a voice ends it calls the
 * page's onSoundEnded() script, or waits until the screen is in front again. Links to other POIs
 * go through openPoiById, which passes on the extended flag of the link followed last.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.webkit.WebView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;

import java.util.regex.Pattern;

/**
 * Shows the HTML page of the "poi" extra. The page's commands go through {@link PoiWebViewClient},
 * its alert and confirm dialogs through {@link PoiWebChromeClient}.
 */
public class OldHTMLPoiViewActivity extends GAHActivity {

    /** Set when the page has played or stopped a voice: the voice stops when the screen closes. */
    static boolean soundUsed = false;
    /** Set when a voice ended while the screen was not in front: the page is told on return. */
    static boolean htmlPending = false;
    /** A page's link to a POI; group 1 is its id, "&extended=1" shows the POI's extra voices. */
    static Pattern poiLinkPattern = Pattern.compile("guideathand://goto_poi\\?id=([0-9]+)(&extended=1)?");

    /** Set when the POI link followed last was an extended one. */
    boolean extendedLink = false;
    private WebView webView;
    private AudioPlayer audioPlayer;
    private OldHTMLPoiViewCallback callback;
    /**
     * True between resume and pause; handleHtmlFinished uses it to tell the page now or later.
     */
    private boolean inFront = false;

    /**
     * Opens the POI of a page's link.
     * @param id the POI's id
     */
    static void openPoiById(OldHTMLPoiViewActivity activity, String id) {
        // The id is parsed as an int; an id that the service does not know opens nothing.
        ExtraPOI poi = GuideAtHandApplication.getInstance().getService(PoiService.class).getPoi(Integer.parseInt(id));
        if (poi != null) {
            Intent intent = new Intent();
            intent.putExtra("poi", poi);
            intent.putExtra("showExtraVoices", activity.extendedLink);
            // The last argument tells launchPoiView whether the POI has an HTML page of its own.
            POIViewActivity.launchPoiView(activity, intent, poi.getHtmlPath() != null);
        }
    }

    @Override
    protected void setUpViews() {
        this.webView = new WebView(this);
        setContentView(this.webView);
    }

    @Override
    protected void onLoadData() {
        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        this.audioPlayer = app.getService(AudioPlayer.class);
        // The flag is static, so each load clears it; a true value left by an earlier page would
        // otherwise stop the voice when this screen closes.
        soundUsed = false;
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new PoiWebViewClient(this, this.audioPlayer, app));
        this.webView.setWebChromeClient(new PoiWebChromeClient(this));
        this.callback = new OldHTMLPoiViewCallback(this);
        // The player holds one HTML callback, as onCleanup's check shows; this screen takes it
        // over.
        this.audioPlayer.setHtmlCallback(this.callback);
        String path = ((POI) getIntent().getSerializableExtra("poi")).getHtmlPath();
        this.webView.loadUrl(path.contains("://") ? path : "file://" + AppConstants.getFilePath(path));
    }

    @Override
    protected void onResumeTasks() {
        this.inFront = true;
        if (htmlPending) {
            // The flag is cleared before the call, so a voice end that was held back is reported
            // only once.
            htmlPending = false;
            handleHtmlFinished();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.inFront = false;
    }

    @Override
    protected void onCleanup() {
        // The callback is cleared only if it is still this screen's, so a newer screen that took
        // it over keeps it.
        if (this.audioPlayer.getHtmlCallback() == this.callback) {
            this.audioPlayer.setHtmlCallback(null);
        }
        // The voice is stopped only if this page used sound, so a voice started elsewhere keeps
        // playing after the screen closes.
        if (soundUsed) {
            this.audioPlayer.stop();
        }
    }

    /**
     * The voice ended: tells the page, or keeps it for the return when the screen is not in front.
     */
    void handleHtmlFinished() {
        if (this.inFront) {
            // Loading a javascript: URL runs the page's onSoundEnded function in the page already
            // loaded.
            this.webView.loadUrl("javascript:onSoundEnded()");
        } else {
            htmlPending = true;
        }
    }

    /**
     * The page's back command: the page before, or else the screen before.
     */
    void navigateBack() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }
}
