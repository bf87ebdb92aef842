/*
 * Exercises the update manager reached from the splash page, and a failing package download,
 * against a StandInServer whose files sit in a per-test temporary folder. Each test puts the
 * server files it needs, starts from a fresh SplashActivity, and reads either the alert the app
 * showed or the next activity it started. The server is stopped after every test.
 */
package hu.miraria.guideathand_zsambek.download_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.SplashActivity;
import hu.miraria.guideathand_zsambek.SplashActivityTest;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.settings_module.UpdateActivity;
import hu.miraria.guideathand_zsambek.tour_module.TourViewActivity;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndDownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    private Activity splash;

    @Before
    public void startServer() throws Exception {
        // The temporary folder is new for every test, so files put by one test are gone in the
        // next.
        server = StandInServer.start(0, folder.getRoot()).proxy();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Follows the start page's update link; returns the message of the alert it showed, if any. */
    private String openUpdateManager() {
        WebView webView = SplashActivityTest.webViewOf(splash);
        // Calls the page's WebViewClient directly with the app link, as a tap on the start page's
        // link would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "guideathand://goto_updatemanager");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null means no alert was shown, the case where the app goes on to the update list
        // instead.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void updateManagerListsTheUpdatesTheServerHolds() throws Exception {
        // Two update rows; the second has an empty first field, yet it still yields a list entry.
        server.put("updates.csv", "7,New photos of the castle walk\n,Summer events\n");
        assertNull(openUpdateManager());
        Intent next = shadowOf(splash).getNextStartedActivity();
        ListView list = (ListView) Robolectric.buildActivity(UpdateActivity.class, next).setup().get()
                .findViewById(R.updates.list);
        assertEquals(2, list.getAdapter().getCount());
        // The list items are the text column of each row, so item 1 is the second row's text.
        assertEquals("Summer events", list.getAdapter().getItem(1));
    }

    @Test
    public void updateManagerSaysWhenThereAreNone() {
        // With no updates.csv on the server, the app only shows this alert and starts nothing.
        assertEquals("Everything is up to date.", openUpdateManager());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedVersionAsksForAnAppUpdate() throws Exception {
        server.put("updates.csv", "7,New photos\n");
        // A min_version above this app's version makes the update manager refuse to list the
        // updates, even though some exist.
        server.put("min_version.txt", "2");
        assertEquals("Please update the application to use this content.", openUpdateManager());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The download that arrives and unpacks runs in tour_module.ToursTest, as TourViewActivity starts it. */
    @Test
    public void missingPackageOpensNothing() {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", "walk");
        params.put("walk_id", "8");
        HashMap<String, Serializable> extras = new HashMap<>();
        // The server holds no package for walk 8, so start returns false, no tour folder is made,
        // nothing starts and the splash screen stays open.
        assertFalse(DownloadActivity.start(splash, TourViewActivity.class, params, extras, false, 0, true, false));
        assertFalse(new File(AppConstants.tourDirectory + "/8").exists());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
