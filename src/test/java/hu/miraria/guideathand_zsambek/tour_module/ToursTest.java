/*
 * Drives the tour list, tour view, purchase and planned-tour activities under Robolectric. Tour
 * data is written to disk, and a StandInServer supplies prices, updates, packages and statistics.
 * setUp starts the server on a temporary folder and installs TOURS, so every test works against
 * three walks. tearDown stops the server and clears Billing's purchases; these are held in a
 * static set and would otherwise leak into later tests. Helpers create the descriptor file that
 * marks a walk as downloaded, check which of the three menus is visible, and read which activity
 * was started next.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import appstore.Billing;

import com.jwetherell.quick_response_code.CaptureActivity;

import hu.miraria.guideathand_zsambek.BuyActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.TestContent;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;
import hu.miraria.guideathand_zsambek.map_module.service.MapService;
import hu.miraria.guideathand_zsambek.poi_module.POIListActivity;
import hu.miraria.guideathand_zsambek.poi_module.PathFinderPoiList;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;
import hu.miraria.guideathand_zsambek.utils.DeviceInfo;
import hu.miraria.guideathand_zsambek.views.DiagramView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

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

/** The tour screens as the app opens them: list, view (by download and purchase state), purchase, planned tour. */
@RunWith(RobolectricTestRunner.class)
public class ToursTest {
    /** Three walks: a plain one (7), a QR code walk (8), a list of sights (9). */
    static final String TOURS = "# tours\nid=7\nname=Castle walk\ntype=0\ndescription=Old walls\n"
            + "content=The castle\\nand its walls\naverageTime=2 h\nlength=3 km\nlatitude=47.55\n"
            + "longitude=18.86\ngeoFiles=maps/castle.geo\n\nid=8\nname=Lake walk\ntype=1\n\n"
            + "id=9\nname=Church sights\ntype=2\n";

    /**
     * JUnit deletes this folder after each test; its root serves as the server's file root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;
    List<Tour> tours;

    /**
     * Writes the given data to the app's "tourdata" file and has TourService parse it again. The
     * walks come back in file order, so index 0 is walk 7, 1 is walk 8 and 2 is walk 9.
     */
    static List<Tour> install(String tourData) throws Exception {
        Files.write(new File(AppConstants.getFilePath("tourdata")).toPath(), tourData.getBytes("UTF-8"));
        return GuideAtHandApplication.getInstance().getService(TourService.class).readTours("tourdata");
    }

    static void offline(Context context) {
        // A null active network is how Robolectric's connectivity shadow reports having no
        // connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0, folder.getRoot()).proxy();
        tours = install(TOURS);
    }

    @After
    public void tearDown() {
        server.stop();
        // Without this clear, a purchase recorded in one test would count as purchased in every
        // later test.
        Billing.clearForTest();
    }

    private TourListActivity open() {
        return Robolectric.buildActivity(TourListActivity.class).setup().get();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.tourlist.tour_list);
    }

    /** The price shown in a row, null when hidden. */
    private static CharSequence price(ListView list, int row) {
        // Passing a null convertView makes the adapter build a fresh row, so the price reflects
        // the current adapter state.
        TextView price = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.tourlist_item.price);
        return price.getVisibility() == View.VISIBLE ? price.getText() : null;
    }

    @Test
    public void listShowsToursWithServerPricesAndOpensATourAsFreeByItsPrice() throws Exception {
        // Each row is id,price. Walk 7 costs 990, and walk 8's price of 0 makes it free, which the
        // click below checks. Walk 9 has no row, so its price stays hidden.
        server.put("prices_zsambek.csv", "7,990\n8,0");
        TourListActivity activity = open();
        ListView list = list(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("990", price(list, 0));
        assertEquals(null, price(list, 2));
        // Server prices are saved under "last_prices", keyed by tour id as a string, for later use
        // when the server fails.
        assertEquals("990", ((HashMap<?, ?>) GuideAtHandApplication.getInstance().getService(AppSettings.class).get("last_prices")).get("7"));

        // Position 1 is Lake walk (id 8), whose price of 0 gives a free extra of true.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lake walk", ((Tour) next.getSerializableExtra("tour")).getName());
        assertTrue(next.getBooleanExtra("free", false));
    }

    @Test
    public void storedPricesWhenTheServerFailsNoneOffline() {
        // No price file is put on the server here, so the list falls back to the stored map. Once
        // offline, not even the stored price is shown.
        HashMap<String, String> stored = new HashMap<>();
        stored.put("7", "500");
        GuideAtHandApplication.getInstance().getService(AppSettings.class).put("last_prices", stored);
        assertEquals("500", price(list(open()), 0));
        offline(GuideAtHandApplication.getInstance());
        assertEquals(null, price(list(open()), 0));
    }

    @Test
    public void emptyListSaysWalksAreComingSoon() throws Exception {
        // Empty data yields no walks, so the list is hidden and the empty text shows instead.
        install("");
        TourListActivity activity = open();
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals("More walks are coming soon", ((TextView) activity.findViewById(R.tourlist.empty)).getText().toString());
    }

    @Test
    public void searchFiltersTheListAndCancelShowsAllAgain() {
        TourListActivity activity = open();
        activity.findViewById(R.header.search_button).performClick();
        EditText filter = (EditText) activity.findViewById(R.tourlist.filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        // Matching ignores case: "LAKE" keeps only "Lake walk", so one row is left.
        filter.setText("LAKE");
        assertEquals(1, list(activity).getAdapter().getCount());
        activity.findViewById(R.tourlist.cancel).performClick();
        assertEquals(3, list(activity).getAdapter().getCount());
        assertEquals(View.GONE, filter.getVisibility());
    }

    @Test
    public void pickedGoalMakesAPlannedTourWithItsRouteAndStart() throws Exception {
        // Both the pathfinder_map setting and the matching town.db file are set up before the
        // activity opens, so that the planned-tour panel is visible.
        GuideAtHandApplication.getInstance().getSettings().properties.put("pathfinder_map", "town");
        new File(AppConstants.mapDirectory).mkdirs();
        new File(AppConstants.mapDirectory + "/town.db").createNewFile();
        TourListActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.tourlist.panel).getVisibility());

        activity.findViewById(R.tourlist.planned_tour).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PathFinderPoiList.class.getName(), pick.getComponent().getClassName());
        Location goal = new Location("poi");
        goal.setLatitude(47.55);
        goal.setLongitude(18.86);
        // The picked goal comes back as a Location in the "point" extra of a RESULT_OK result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("point", goal));

        Intent show = shadowOf(activity).getNextStartedActivity();
        PlannedTourViewActivity planned = Robolectric.buildActivity(PlannedTourViewActivity.class, show).setup().get();
        assertEquals("Planned walk", ((TextView) planned.findViewById(R.planned_tour.name)).getText().toString());
        DiagramView diagram = (DiagramView) planned.findViewById(R.planned_tour.diagram);
        // The second point of the diagram's path carries the picked goal's longitude.
        assertEquals(18.86, diagram.getPath().getPoints().get(1).getLongitude(), 1e-9);
        planned.findViewById(R.planned_tour.start).performClick();
        assertEquals(GAHMapActivity.class.getName(), next(planned));
    }

    private TourViewActivity view(int index) {
        return Robolectric.buildActivity(TourViewActivity.class,
                new Intent().putExtra("tour", tours.get(index))).setup().get();
    }

    /**
     * The language-specific descriptor file; a walk counts as downloaded when it exists.
     */
    private static File descriptor(String id) {
        return new File(AppConstants.tourDirectory + "/" + id + "/tour_" + id + "_default_en.gh");
    }

    private static void download(String id) throws Exception {
        descriptor(id).getParentFile().mkdirs();
        descriptor(id).createNewFile();
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Exactly one of the three menus may be visible: the one passed in.
     */
    private static void visible(Activity a, int shown) {
        for (int menu : new int[] {R.tourview.download_menu, R.tourview.basic_menu, R.tourview.buy_menu}) {
            assertEquals(menu == shown, a.findViewById(menu).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void notDownloadedOfflineDownloadOnlyAlerts() {
        offline(GuideAtHandApplication.getInstance());
        TourViewActivity activity = view(0);
        visible(activity, R.tourview.download_menu);
        activity.findViewById(R.tourview.download).performClick();
        // When offline, the download only raises this alert and starts no activity.
        assertEquals("Downloading the walk needs an internet connection.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadAndBuySendsStatisticsUnpacksLoadsGeoFilesAndOpensThePurchase() throws Exception {
        // The server supplies the walk's descriptor under packages/walk_7; after the click that
        // descriptor exists locally.
        server.put("packages/walk_7/tours/7/tour_7_default_en.gh", "walk 7");
        TourViewActivity activity = view(0);
        activity.findViewById(R.tourview.download_and_buy).performClick();
        // The statistics row reads type, language and tour id.
        assertEquals("tour,en,7", server.read("statistics.csv").trim());
        assertTrue(descriptor("7").exists());
        // The geoFiles entry from TOURS is resolved through AppConstants.getFilePath before it is
        // handed to MapService.
        assertEquals(AppConstants.getFilePath("maps/castle.geo"),
                GuideAtHandApplication.getInstance().getService(MapService.class).getGeoFiles().get(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("tourId"));
    }

    @Test
    public void downloadedNotPurchasedOffersBuyThatStaysUnpurchasedAndPreview() throws Exception {
        download("7");
        TourViewActivity activity = view(0);
        visible(activity, R.tourview.buy_menu);
        activity.findViewById(R.tourview.preview).performClick();
        assertEquals(GAHMapActivity.class.getName(), next(activity));
        activity.findViewById(R.tourview.buy).performClick();
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Billing knows of no purchase yet, so the first click only shows the message. After
        // recordPurchaseForTest, the second click returns to the tour view.
        buy.findViewById(R.buy.buy_button).performClick();
        assertEquals("The walk is not purchased.", ((TextView) buy.findViewById(R.buy.message)).getText().toString());
        assertFalse(GuideAtHandApplication.getInstance().getService(DeviceInfo.class).isPurchased("7"));

        Billing.recordPurchaseForTest("7");
        buy.findViewById(R.buy.buy_button).performClick();
        assertEquals(TourViewActivity.class.getName(), next(buy));
    }

    @Test
    public void purchasedOffersStartNavigateShareDistanceAndDelete() throws Exception {
        download("7");
        Billing.recordPurchaseForTest("7");
        TourViewActivity activity = view(0);
        visible(activity, R.tourview.basic_menu);
        activity.findViewById(R.tourview.start).performClick();
        assertEquals(GAHMapActivity.class.getName(), next(activity));
        activity.findViewById(R.tourview.navigate).performClick();
        // The navigation intent ends with the walk's latitude and longitude from TOURS as the
        // destination.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("daddr=47.55,18.86"));
        activity.findViewById(R.share_panel.message_button).performClick();
        // The message button starts a chooser, and the actual share intent travels inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Castle walk http://tourapp.example/en/walk/7", share.getStringExtra("sms_body"));
        assertFalse(((TextView) activity.findViewById(R.tourview.distance)).getText().toString().isEmpty());

        activity.findViewById(R.header.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the dialog's positive button runs only when the main looper is idled, so
        // the deletion must wait until then.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(descriptor("7").exists());
        assertEquals(TourViewActivity.class.getName(), next(activity));
    }

    @Test
    public void qrCodeWalkReadsCodesAndSightsWalkListsSights() throws Exception {
        // Both walks are downloaded and purchased so that the basic menu with its start and
        // content actions is offered.
        for (String id : new String[] {"8", "9"}) {
            download(id);
            Billing.recordPurchaseForTest(id);
        }
        TourViewActivity qr = view(1);
        qr.findViewById(R.tourview.start_text).performClick();
        assertEquals(CaptureActivity.class.getName(), next(qr));
        // Single quotes are swapped for double quotes to make valid JSON. Only Chapel belongs to
        // walk 9, while Gate belongs to 7 and Well to none, so the sights list shows one row.
        TestContent.install(("{'categories':[{'id':10,'parent':0,'name':'Places'}],'pois':["
                + "{'id':1,'category':10,'name':'Chapel','tour':'9'},{'id':2,'category':10,'name':'Gate','tour':'7'},"
                + "{'id':3,'category':10,'name':'Well'}]}").replace('\'', '"'));
        TourViewActivity sights = view(2);
        sights.findViewById(R.tourview.content).performClick();
        ListView list = (ListView) Robolectric.buildActivity(POIListActivity.class,
                shadowOf(sights).getNextStartedActivity()).setup().get().findViewById(R.poicategorylist.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Chapel", ((ExtraPOI) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void updateQuestionWhenTheServerListsAnUpdate() throws Exception {
        download("7");
        // Each updates.csv row is id,text. Opening the downloaded walk 7 asks the question, and
        // accepting it replaces the old descriptor with the server's new one.
        server.put("updates.csv", "7,New photos");
        server.put("packages/walk_7/tours/7/tour_7_default_en.gh", "walk 7, new");
        TourViewActivity activity = view(0);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An update of this walk is available. Download it now?", shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("walk 7, new", new String(Files.readAllBytes(descriptor("7").toPath()), "UTF-8"));
        assertEquals(TourViewActivity.class.getName(), next(activity));
    }
}
