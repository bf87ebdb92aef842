/*
 * Builds one WebView as the whole content, lets DocumentOpener.setUp wire it with the "schema"
 * extra, then loads the "url" extra. GAHActivity.onCreate calls setUpViews before onLoadData, so
 * webView is set when loadUrl runs.
 */
package hu.miraria.guideathand_zsambek;

import android.webkit.WebView;

import hu.miraria.guideathand_zsambek.utils.DocumentOpener;

/**
 * Shows the page of the "url" extra. A link of the "schema" extra's scheme closes the screen with
 * that link (without the scheme) as the "url" of its result.
 */
public class BrowserActivity extends GAHActivity {

    private WebView webView;

    @Override
    protected void setUpViews() {
        this.webView = new WebView(this);
        setContentView(this.webView);
        DocumentOpener.setUp(this.webView, this, getIntent().getStringExtra("schema"), false, null);
    }

    @Override
    protected void onLoadData() {
        this.webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
