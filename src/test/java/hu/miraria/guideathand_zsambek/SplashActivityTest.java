/*
 * Robolectric test of the launch path. It starts SplashActivity and checks that its WebView loaded
 * the bundled start page and that the page links to the goto_about command. It then checks that
 * the WebView client turns that link into an AboutActivity titled with the localized "About" text.
 */
package hu.miraria.guideathand_zsambek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The WebView that a page screen shows. */
    public static WebView webViewOf(Activity activity) {
        // Assumes the page screen's content view is the WebView itself, the first child of the
        // android.R.id.content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launcherShowsStartPageWhoseLinkOpensItsScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WebView webView = webViewOf(splash);
        assertEquals("file:///android_asset/start.html", shadowOf(webView).getLastLoadedUrl());

        InputStream in = splash.getAssets().open("start.html");
        // The \A delimiter makes next() return the whole asset as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page.contains("href=\"guideathand://goto_about\""));

        // A true result means the client took the link over instead of letting the WebView load
        // it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "guideathand://goto_about"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records startActivity instead of launching, so the recorded intent is
        // used to build the next screen.
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals(GuideAtHandApplication.getInstance().getService(LanguageService.class)
                .getString("About"), about.getTitle().toString());
    }
}
