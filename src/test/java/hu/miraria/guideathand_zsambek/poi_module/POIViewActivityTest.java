package hu.miraria.guideathand_zsambek.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.BrowserActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.TestContent;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;
import hu.miraria.guideathand_zsambek.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_zsambek.moments_module.MomentService;
import hu.miraria.guideathand_zsambek.moments_module.model.Moment;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.views.GAHGallery;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import appstore.Billing;
import stubs.StandInServer;

/** The POI view: data, audio panel, reminders, ratings, page commands and openPoi routing. */
@RunWith(RobolectricTestRunner.class)
public class POIViewActivityTest {

    /**
     * TemporaryFolder hands StandInServer.start a fresh root directory, and JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private GuideAtHandApplication app;
    private PoiService poiService;
    private AudioPlayer player;
    private Activity host;
    /**
     * Only the tests that need answers assign this field. JUnit makes a new instance per test, so
     * it is null otherwise, which is why tearDown checks it before stopping.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Content is installed before the services are fetched, so getPoi returns the SAMPLE
        // points. A test that installs other content later only affects views it opens afterwards.
        TestContent.install(TestContent.SAMPLE);
        app = GuideAtHandApplication.getInstance();
        poiService = app.getService(PoiService.class);
        player = app.getService(AudioPlayer.class);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo(1000, 0) gives the clip a 1000 ms duration and no preparation delay. This is
        // what lets idleFor(1100 ms) in the audio test run it to completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.getFilePath("101.mp3")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // No server: requests go to a closed local port.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(socket.getLocalPort()));
        // Closing right after reading the port leaves it with no listener, so proxied connections
        // are refused at once instead of waiting for a timeout.
        socket.close();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Proxy properties are JVM-wide, so they must be cleared or they would redirect requests
        // made by later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // This undoes recordPurchaseForTest, so a walk bought in one test does not unlock voice
        // 103 in the next.
        Billing.clearForTest();
    }

    /**
     * Routes from the bare host, not from a POIViewActivity, so the popped Intent is the one
     * openPoi itself started.
     */
    private Intent routed(ExtraPOI poi) {
        POIViewActivity.openPoi(poi, host);
        return next(host);
    }

    /**
     * getNextStartedActivity removes the Intent it returns and gives null when nothing was
     * started. Consecutive calls after consecutive clicks therefore pair each click with its own
     * launch.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private POIViewActivity open(Intent intent) {
        return Robolectric.buildActivity(POIViewActivity.class, intent).setup().get();
    }

    /**
     * Opens the full view directly with the service's POI as the "poi" extra, skipping openPoi.
     * This is how the tests reach ids that openPoi sends elsewhere, such as 201 and 102.
     */
    private POIViewActivity open(int poiId) {
        return open(new Intent(host, POIViewActivity.class).putExtra("poi", poiService.getPoi(poiId)));
    }

    /**
     * Localized text for a LanguageService key, so assertions follow the installed strings rather
     * than hard-coded wording.
     */
    private String text(String key) {
        return app.getService(LanguageService.class).getString(key);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Waits for the rating request of the view's own thread. */
    private void waitForRating(Activity activity) throws InterruptedException {
        // Polls up to 400 times at 25 ms (about 10 s) while the rating text still equals the
        // localized "loading" string. Each pass idles the main looper so the result posted by the
        // background thread gets applied. On timeout it returns silently and leaves the next
        // assertion to fail.
        for (int i = 0; i < 400 && text(activity, R.poiview.rate_text).equals(text("loading")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int starOf(Activity activity, int id) {
        // Reads back the resource id the drawable was created from, which is how fullstar and star
        // images are told apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void follow(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void poiOpenedFromAListShowsItsData() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.5483);
        here.setLongitude(18.7301);
        here.setTime(System.currentTimeMillis());
        // The fix is simulated before opening so the distance field has a position to measure
        // from. The assertion below only bounds the result to 700–800 m.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Intent intent = routed(poiService.getPoi(101));
        assertEquals(POIViewActivity.class.getName(), intent.getComponent().getClassName());
        POIViewActivity view = open(intent);

        assertEquals("CHURCH", text(view, R.poiview.title));
        assertEquals("Baroque church", text(view, R.poiview.content));
        // Stripping the " m" suffix leaves a bare integer. Any other format would throw
        // NumberFormatException here.
        int metres = Integer.parseInt(text(view, R.poiview.distance).replace(" m", ""));
        assertTrue(metres + " m", metres > 700 && metres < 800);
        click(view, R.extra_poiview.phone_call);
        assertEquals("tel:+361234", next(view).getDataString());
        click(view, R.extra_poiview.email);
        assertEquals("a@b.example", next(view).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(view, R.poiview.map);
        assertEquals(GAHMapActivity.class.getName(), next(view).getComponent().getClassName());

        // the second picture has a video
        GAHGallery gallery = (GAHGallery) view.findViewById(R.slider.gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        // Arguments are view, position and id: position 1 is the second picture, with item id
        // 1002.
        gallery.performItemClick(null, 1, 1002);
        Intent video = next(view);
        assertEquals("video/mp4", video.getType());
        assertTrue(video.getDataString().endsWith("/church.mp4"));

        // the related museum, grouped under the default title
        ViewGroup related = (ViewGroup) view.findViewById(R.poiview.event_more_pois);
        assertEquals(text("PoiMoreEvents"), ((TextView) related.getChildAt(0)).getText().toString());
        View museum = related.getChildAt(1);
        assertEquals("Museum", ((TextView) museum.findViewById(R.event_poi_item.title)).getText().toString());
        museum.performClick();
        Intent html = next(view);
        assertEquals(OldHTMLPoiViewActivity.class.getName(), html.getComponent().getClassName());

        click(view, R.share_panel.favorite_button);
        assertTrue(poiService.isFavourite(view.poi));
        click(view, R.share_panel.favorite_button);
        assertFalse(poiService.isFavourite(view.poi));

        // no server: the rating is missing
        waitForRating(view);
        // The proxy points at the closed port, so the rating request fails and the view falls back
        // to RatingNeedsInternetConnection instead of stars.
        assertEquals(text("RatingNeedsInternetConnection"), text(view, R.poiview.rate_text));

        // landscape: a picture's link opens as a link
        RuntimeEnvironment.setQualifiers("+land");
        POIViewActivity wide = open(intent);
        ((GAHGallery) wide.findViewById(R.slider.gallery)).performItemClick(null, 0, 1001);
        assertEquals("http://pics.example/front", next(wide).getDataString());
    }

    @Test
    public void audioPanelPlaysPausesResumesAndStops() {
        POIViewActivity view = open(routed(poiService.getPoi(101)));
        View play = view.findViewById(R.audio_control.play);
        // Pausing shows the play button and playing hides it again, so its visibility mirrors the
        // paused state.
        click(view, R.audio_control.pause);
        assertTrue(player.isPaused());
        assertEquals(View.VISIBLE, play.getVisibility());
        click(view, R.audio_control.play);
        assertFalse(player.isPaused());
        assertEquals(View.GONE, play.getVisibility());
        click(view, R.audio_control.stop);
        assertFalse(player.isActive());
        // After stop, play restarts the voice. Idling 1100 ms passes the 1000 ms clip registered
        // in setUp, so completion leaves the player inactive and play visible.
        click(view, R.audio_control.play);
        assertTrue(player.isActive());
        assertEquals(View.GONE, play.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(player.isActive());
        assertEquals(View.VISIBLE, play.getVisibility());

        // foretaste: once a foretaste view has resumed, the next one plays the POI's voice
        Intent taste = new Intent(host, POIViewActivity.class).putExtra("poi", poiService.getPoi(101))
                .putExtra("foretaste", true);
        // The first foretaste view only gets resumed; opening a second one after it is what starts
        // voice 101.
        open(taste);
        open(taste);
        assertTrue(player.isActive());
        assertEquals(101, player.getCurrentVoiceId());
    }

    @Test
    public void voiceSoldWithAWalkPlaysOnlyOnceTheWalkIsPurchased() throws Exception {
        // 103.mp3 is registered here because only this test plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.getFilePath("103.mp3")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Voice 103 stays silent whether the POI is routed, opened directly or reached through a
        // category-4 link naming id 103, as long as walk1 has not been bought.
        open(routed(poiService.getPoi(103)));
        assertFalse(player.isActive());
        open(103);
        assertFalse(player.isActive());
        routed(new ExtraPOI(new JSONObject("{\"id\":103,\"category\":4,\"name\":\"Link\"}"), ""));
        assertFalse(player.isActive());

        // Recording the purchase flips the outcome of the same routed open; tearDown clears it
        // again.
        Billing.recordPurchaseForTest("walk1");
        open(routed(poiService.getPoi(103)));
        assertTrue(player.isActive());
        assertEquals(103, player.getCurrentVoiceId());
    }

    @Test
    public void eventReminderIsAddedAndRemoved() {
        // Opened directly, because openPoi would route event 201 to EventCalendarActivity.
        POIViewActivity view = open(201);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(View.VISIBLE, view.findViewById(R.poiview.reminder_button).getVisibility());
        assertTrue(text(view, R.poiview.event_time).contains("2099"));

        // The first click schedules exactly one alarm. The dialog must begin with RemainderInfo
        // once its "%1 " placeholder is removed.
        click(view, R.poiview.reminder_button);
        assertTrue(poiService.hasReminder(view.poi));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(dialogMessage().startsWith(text("RemainderInfo").replace("%1 ", "")));

        // The second click on the same button removes both the reminder and its alarm, then shows
        // RemainderDeleted.
        click(view, R.poiview.reminder_button);
        assertFalse(poiService.hasReminder(view.poi));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(text("RemainderDeleted"), dialogMessage());
    }

    @Test
    public void ratingFromTheServerFillsTheStarsAndTheReviewResultIsKept() throws Exception {
        // proxy() points the HTTP proxy at this server instead of the closed port, so the rating
        // request gets an answer.
        server = StandInServer.start(0, temp.getRoot()).proxy();
        // Rows are id,score. POI 101 has three rows (4, 4, 5), giving the count "(3)" and an
        // average of about 4.33, shown as four full stars and an empty fifth. The row for 102 must
        // not be counted.
        server.put("reviews.csv", "101,4\n101,4\n101,5\n102,1");
        POIViewActivity view = open(101);
        waitForRating(view);
        assertEquals(View.GONE, view.findViewById(R.poiview.rate_text).getVisibility());
        assertEquals("(3)", text(view, R.poiview.rate_num));
        assertEquals(R.drawable.fullstar, starOf(view, R.poiview.star4));
        assertEquals(R.drawable.star, starOf(view, R.poiview.star5));

        click(view, R.poiview.rate);
        // The review page opens in BrowserActivity with a url carrying id=101 as a query
        // parameter.
        Intent review = next(view);
        assertEquals(BrowserActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getStringExtra("url").contains("id=101&"));
        // The returned url is parsed by command. close_review?rowid=7 stores row id 7 for POI 101,
        // while empty_review shows the decoded message ("Write+more" becomes "Write more") in a
        // dialog.
        shadowOf(view).receiveResult(review, Activity.RESULT_OK, new Intent().putExtra("url", "close_review?rowid=7"));
        assertEquals(7, poiService.getReviewRowId(101));
        shadowOf(view).receiveResult(review, Activity.RESULT_OK, new Intent().putExtra("url", "empty_review?message=Write+more"));
        assertEquals("Write more", dialogMessage());
    }

    @Test
    public void pageCommandsOfAnHtmlPoiChangeState() throws Exception {
        server = StandInServer.start(0, temp.getRoot()).proxy();
        // Opened directly, because openPoi routes 102 to OldHTMLPoiViewActivity, as the last test
        // shows.
        POIViewActivity view = open(102);
        assertTrue(view.findViewById(R.audio_control.stop).isShown());
        assertTrue(view.findViewById(R.share_panel.favorite_button).isShown());
        WebView page = (WebView) view.findViewById(R.poiview_html.wv);
        assertEquals("file://" + AppConstants.getFilePath("html/museum.html"), shadowOf(page).getLastLoadedUrl());

        // Each command is fed through follow and checked only by its effect: sound commands drive
        // the shared AudioPlayer, html_can_rotate=0 locks portrait, and create_moment adds to the
        // "track" moments.
        follow(page, "guideathand://play_sound?id=101");
        assertTrue(player.isActive());
        follow(page, "guideathand://pause_sound");
        assertTrue(player.isPaused());
        follow(page, "guideathand://stop_sound");
        assertFalse(player.isActive());
        follow(page, "guideathand://html_can_rotate=0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, view.getRequestedOrientation());
        follow(page, "guideathand://create_moment?text=Nice+hall");
        List<Moment> moments = app.getService(MomentService.class).getMoments("track");
        assertEquals("Nice hall", moments.get(0).getDescription());
        // Of ids 101 and 999 only 999 is unknown, so the reply is a loaded javascript call
        // queryMissingPois([999]).
        follow(page, "guideathand://query_missing_pois?poiids=101,999");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("queryMissingPois([999])"));
        // ANDROID_ID is set before voting so the vote row written by the view begins with v1
        // followed by device1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        assertTrue(shadowOf(page).getJavascriptInterface("ghLocalStore") != null);
        follow(page, "guideathand://vote?token=secret&target=t1&voting=v1&url=http%3A%2F%2Fvote.example%2F");
        // posted off the main thread: the answer comes later
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // The vote is posted off the main thread, so this polls up to 400 times at 25 ms for the
        // reply dialog, idling the main looper on each pass.
        for (int i = 0; i < 400 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.read("votes.csv").startsWith("v1,device1,"));
        assertTrue(dialogMessage().contains("Votes so far: 1"));
        follow(page, "guideathand://goto_poi?id=101");
        // goto_poi carries the resolved POI object itself as the "poi" extra, here the church.
        assertEquals("Church", ((ExtraPOI) next(view).getSerializableExtra("poi")).getName());

        // a page that comes over plain http gets no native store
        TestContent.install(TestContent.SAMPLE.replace("html/museum.html", "http://pages.example/museum.html"));
        WebView remote = (WebView) open(102).findViewById(R.poiview_html.wv);
        assertEquals("http://pages.example/museum.html", shadowOf(remote).getLastLoadedUrl());
        assertEquals(null, shadowOf(remote).getJavascriptInterface("ghLocalStore"));
    }

    @Test
    public void oldHtmlViewFollowsPageLinksAndDialogs() {
        OldHTMLPoiViewActivity view = Robolectric.buildActivity(OldHTMLPoiViewActivity.class,
                routed(poiService.getPoi(102))).setup().get();
        // The WebView is found as the first child of the content frame rather than by an id.
        WebView page = (WebView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        follow(page, "guideathand://play_sound?id=101");
        // soundUsed is a static flag, so it is read from the class and not from the view.
        assertTrue(OldHTMLPoiViewActivity.soundUsed);
        // extended=1 becomes the showExtraVoices extra on the Intent for the POIViewActivity.
        follow(page, "guideathand://goto_poi?id=101&extended=1");
        Intent linked = next(view);
        assertEquals(POIViewActivity.class.getName(), linked.getComponent().getClassName());
        assertTrue(linked.getBooleanExtra("showExtraVoices", false));
        POIViewActivity church = open(linked);
        // Stop and then play restarts the church voice in the view opened from the link.
        click(church, R.audio_control.stop);
        click(church, R.audio_control.play);
        assertTrue(player.isActive());

        // The JsResult has no receiver; its shadow records whether it was confirmed or cancelled.
        JsResult result = new JsResult(null);
        shadowOf(page).getWebChromeClient().onJsConfirm(page, "", "Sure?", result);
        assertEquals("Sure?", dialogMessage());
        // The confirm dialog cannot be dismissed, so only its buttons settle the JsResult. The
        // negative click takes effect once the looper runs.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());

        // html_back closes the old HTML view.
        follow(page, "guideathand://html_back");
        assertTrue(view.isFinishing());
    }

    @Test
    public void openPoiSendsEachKindToItsScreen() throws Exception {
        // A category-4 link resolves id 101 to the stored POI "Church", opens it and starts its
        // voice at once.
        Intent link = routed(new ExtraPOI(new JSONObject("{\"id\":101,\"category\":4,\"name\":\"Link\"}"), ""));
        assertEquals("Church", ((ExtraPOI) link.getSerializableExtra("poi")).getName());
        assertTrue(player.isActive());

        // A category-1 POI goes to CreatePoiActivity, with its id passed as poi_id (7).
        Intent own = routed(new ExtraPOI(new JSONObject("{\"id\":7,\"category\":1,\"name\":\"Mine\"}"), ""));
        assertEquals(CreatePoiActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(7, own.getIntExtra("poi_id", 0));

        // An event POI goes to EventCalendarActivity with its start as a Date extra, checked here
        // by year 2099 and minute 15.
        Intent event = routed(poiService.getPoi(201));
        assertEquals(EventCalendarActivity.class.getName(), event.getComponent().getClassName());
        Calendar date = Calendar.getInstance();
        date.setTime((Date) event.getSerializableExtra("date"));
        assertEquals(2099, date.get(Calendar.YEAR));
        assertEquals(15, date.get(Calendar.MINUTE));

        // A POI whose content is an HTML page is routed to OldHTMLPoiViewActivity, not to
        // POIViewActivity.
        assertEquals(OldHTMLPoiViewActivity.class.getName(),
                routed(poiService.getPoi(102)).getComponent().getClassName());
    }
}
