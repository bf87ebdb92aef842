package hu.miraria.guideathand_zsambek.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hu.miraria.guideathand_zsambek.BrowserActivity;
import hu.miraria.guideathand_zsambek.KetoszActivity;
import hu.miraria.guideathand_zsambek.SplashActivity;
import hu.miraria.guideathand_zsambek.SplashActivityTest;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.moments_module.MomentService;
import hu.miraria.guideathand_zsambek.poi_module.POICategoryListActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guideathand:// commands of the start page. */
@RunWith(RobolectricTestRunner.class)
public class UrlOverrideClientTest {

    private Activity activity;
    private WebView webView;
    private String dataDir;

    @Before
    public void startSplash() {
        this.activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        this.webView = SplashActivityTest.webViewOf(this.activity);
        // Relative page paths, moment images and mail attachments are all expected to resolve
        // under this directory.
        this.dataDir = GuideAtHandApplication.getInstance().getSettings().dataDir;
    }

    private void follow(String url) {
        shadowOf(this.webView).getWebViewClient().shouldOverrideUrlLoading(this.webView, url);
    }

    @Test
    public void queryParametersChooseTheCategory() {
        follow("guideathand://goto_places?parent=12&events=1");
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(POICategoryListActivity.class.getName(), intent.getComponent().getClassName());
        // Query values arrive as text but are passed on as int extras, so parent=12 becomes 12.
        assertEquals(12, intent.getIntExtra("parent_category", 0));
        assertEquals(1, intent.getIntExtra("events", 0));
    }

    @Test
    public void webPageOpensInTheBrowser() {
        follow("guideathand://goto_web?page=https://web.example/info.html");
        assertEquals("https://web.example/info.html", shadowOf(this.activity).getNextStartedActivity().getStringExtra("url"));
        follow("guideathand://goto_web?page=html/info.html");
        assertEquals("file://" + this.dataDir + "/html/info.html", shadowOf(this.activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void storedValuesAreHandedBackToThePage() {
        final List<String> loaded = new ArrayList<String>();
        shadowOf(this.webView).performSuccessfulPageLoadClientCallbacks();
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String url) {
                loaded.add(url);
            }
        });
        // The set_data values are decoded ("x%20y" becomes "x y") and remove_data drops b again,
        // so init_complete hands back only {"a":"x y"}.
        follow("guideathand://set_data?key=a&value=x%20y");
        follow("guideathand://set_data?key=b&value=2");
        follow("guideathand://remove_data?key=b");
        follow("guideathand://init_complete");
        // The init call is posted to the main looper, so the looper is idled before checking what
        // was loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded.toString(), loaded.contains("javascript: init({\"a\":\"x y\"})"));
    }

    @Test
    public void savedMomentIsListedAndKept() throws Exception {
        String desc = "{\"text\":\"Tower\",\"images\":[\"p1.jpg\"]}";
        // Three saves are made: one with neither text nor images, one with id 1 (Tower, one image)
        // and one with only text (Gate). Only the last two are listed.
        follow("guideathand://save_poi?desc=" + URLEncoder.encode("{\"images\":[]}", "UTF-8"));
        follow("guideathand://save_poi?id=1&desc=" + URLEncoder.encode(desc, "UTF-8"));
        follow("guideathand://save_poi?desc=" + URLEncoder.encode("{\"text\":\"Gate\"}", "UTF-8"));
        follow("guideathand://get_moments?type=ketosz");
        String js = shadowOf(this.webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript: getMoments("));
        // 23 is the length of "javascript: getMoments(", and the last character dropped is the
        // closing parenthesis, which leaves the JSON array.
        JSONArray moments = new JSONArray(js.substring(23, js.length() - 1));
        assertEquals(2, moments.length());
        // A moment saved without images is listed with the placeholder asset image.
        assertEquals("file:///android_asset/content/createPoiNoPics2.png", moments.getJSONObject(1).getString("image"));
        JSONObject moment = moments.getJSONObject(0);
        assertEquals(desc, moment.getString("description"));
        // The first image name of the description is resolved under dataDir.
        assertEquals("file://" + this.dataDir + "/p1.jpg", moment.getString("image"));
        // The picture count of moment 1 comes from its images array, which holds one name.
        assertEquals(1, new MomentService(this.activity).getMoment(1).getPictureNum());
    }

    @Test
    public void mailTakesOnlyTextsInsideTheDataDirectory() throws Exception {
        // The name "../out.txt" points outside the data directory, so only in.txt is attached and
        // out.txt is not written to the parent folder.
        String texts = "{\"texts\":[{\"name\":\"../out.txt\",\"content\":\"no\"},"
                + "{\"name\":\"in.txt\",\"content\":\"yes\"}]}";
        follow("guideathand://send_email?to=a@example.org&texts=" + URLEncoder.encode(texts, "UTF-8"));
        Intent mail = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Collections.singletonList(Uri.fromFile(new File(this.dataDir, "in.txt"))),
                mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertFalse(new File(new File(this.dataDir).getParentFile(), "out.txt").exists());
    }

    @Test
    public void linkOfTheCallersSchemeIsTheResult() {
        Intent start = new Intent(this.activity, BrowserActivity.class)
                .putExtra("url", "http://travel-info.example/write_review.html")
                .putExtra("schema", "guideathand");
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, start).setup().get();
        WebView page = SplashActivityTest.webViewOf(browser);
        assertEquals("http://travel-info.example/write_review.html",
                shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "guideathand://review_saved?rating=4");
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("review_saved?rating=4", shadowOf(browser).getResultIntent().getStringExtra("url"));

        // goto_moment starts KetoszActivity, which loads the English index page of the ketosz
        // folder.
        follow("guideathand://goto_moment?id=3");
        Activity moment = Robolectric.buildActivity(KetoszActivity.class, shadowOf(this.activity).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(SplashActivityTest.webViewOf(moment)).getLastLoadedUrl().endsWith("/ketosz/index_en.html"));
    }
}
