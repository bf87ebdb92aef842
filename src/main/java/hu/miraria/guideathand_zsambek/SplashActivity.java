/*
 * Launcher screen: one WebView filled with START_PAGE from the assets, set up by
 * DocumentOpener.setUp with a null scheme, so the page's links go through that helper. setUpViews
 * runs before onLoadData, so the view exists when the page loads.
 */
package hu.miraria.guideathand_zsambek;

import android.webkit.WebView;

import hu.miraria.guideathand_zsambek.utils.DocumentOpener;

/**
 * The launcher: shows the start page, whose links open the app's screens.
 */
public class SplashActivity extends GAHActivity {

    /** The start page shipped in the assets. */
    static final String START_PAGE = "file:///android_asset/start.html";

    private WebView webView;

    @Override
    protected void setUpViews() {
        this.webView = new WebView(this);
        setContentView(this.webView);
        DocumentOpener.setUp(this.webView, this, null, false, null);
    }

    @Override
    protected void onLoadData() {
        this.webView.loadUrl(START_PAGE);
    }
}
