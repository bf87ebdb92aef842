package hu.miraria.guideathand_zsambek.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.SplashActivity;
import hu.miraria.guideathand_zsambek.SplashActivityTest;
import hu.miraria.guideathand_zsambek.TestContent;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoiListsTest {

    /**
     * JUnit creates a new instance per test, so this runs each time. The service is fetched in
     * setUp only after the content is installed.
     */
    private final GuideAtHandApplication app = GuideAtHandApplication.getInstance();
    private PoiService service;

    @Before
    public void setUp() {
        TestContent.install(TestContent.SAMPLE);
        service = app.getService(PoiService.class);
    }

    /** The screen that a link of the start page opens. */
    private static Intent fromStartPage(String url) {
        // A new SplashActivity is built on every call, and the link reaches its WebViewClient as a
        // page tap would.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WebView web = SplashActivityTest.webViewOf(splash);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Pops the next started Intent and fails the test if it targets another class. The Intent
        // is returned for checking extras or for starting the screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The names of the rows' items (a header row shows as "#"). */
    private static String names(ListView list) {
        // An empty adapter yields "". Items are joined with bare commas, so expected strings must
        // contain no spaces.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.append(i > 0 ? "," : "").append(item instanceof PoiCategory ? ((PoiCategory) item).getName()
                    : item instanceof ExtraPOI ? ((ExtraPOI) item).getName() : "#");
        }
        return names.toString();
    }

    private static View row(ListView list, int position) {
        // convertView is null, so every row is built fresh and its listeners come only from
        // getView.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // The position doubles as the item id passed to the click listener.
        list.performItemClick(row(list, position), position, position);
    }

    /** The event list once its rows, built in the background, replaced the old adapter. */
    private static ListView rowsAfter(Activity activity, Adapter old) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.eventlist.list);
        // Polls up to 500 times at 10 ms (about 5 s) while the adapter is still the given one;
        // pass null to wait for the first load. On timeout the list is returned unchanged and the
        // name assertion fails instead.
        for (int i = 0; i < 500 && list.getAdapter() == old; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void categoryClickOpensCategoryListPoiOrEventList() {
        POICategoryListActivity top = start(POICategoryListActivity.class, fromStartPage("guideathand://goto_places"));
        ListView list = (ListView) top.findViewById(R.poicategorylist.list);
        assertEquals("Sights,Places,Events", names(list));

        // Row 0 opens POI 103 straight away, row 1 opens a sub-list for category 10, and row 2
        // opens a nested category list whose first entry leads to an EventListActivity for
        // category 31.
        click(list, 0);
        assertEquals(103, ((ExtraPOI) next(top, POIViewActivity.class).getSerializableExtra("poi")).getId());
        click(list, 1);
        assertEquals(10, next(top, POICategoryListActivity.class).getIntExtra("parent_category", 0));
        click(list, 2);
        POICategoryListActivity events = start(POICategoryListActivity.class, next(top, POICategoryListActivity.class));
        list = (ListView) events.findViewById(R.poicategorylist.list);
        assertEquals("Concerts,Fair", names(list));
        click(list, 0);
        assertEquals(31, next(events, EventListActivity.class).getIntExtra("parent_category", 0));
    }

    @Test
    public void favouritesNearestFirstWithDistances() {
        for (int id : new int[] { 101, 102, 103 }) {
            service.addFavourite(service.getPoi(id));
        }
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.5468);
        here.setLongitude(18.7231);
        here.setTime(System.currentTimeMillis());
        // The fix is set before the list is opened, so distances are measured from it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        POICategoryListActivity favourites = start(POICategoryListActivity.class, fromStartPage("guideathand://goto_favorites"));
        ListView list = (ListView) favourites.findViewById(R.poicategorylist.list);
        // Museum has priority 1; Ruins is here.
        assertEquals("Museum,Ruins,Church", names(list));
        // Row 1 is measured from the same point as the fix, so its distance reads "0 m"; the
        // church in row 2 reads "280 m".
        assertEquals("0 m", ((TextView) row(list, 1).findViewById(R.poilist_item.distance)).getText().toString());
        assertEquals("280 m", ((TextView) row(list, 2).findViewById(R.poilist_item.distance)).getText().toString());

        // poi_list switches between the category view and POIListActivity in the same order. From
        // the POI list the switch starts the category list and finishes itself.
        favourites.findViewById(R.poicategorylist.poi_list).performClick();
        POIListActivity all = start(POIListActivity.class, next(favourites, POIListActivity.class));
        assertEquals("Museum,Ruins,Church", names((ListView) all.findViewById(R.poicategorylist.list)));
        all.findViewById(R.poicategorylist.poi_list).performClick();
        next(all, POICategoryListActivity.class);
        assertTrue(all.isFinishing());
    }

    /** Types the text into the search field of the list and runs the search. */
    private static String search(POICategoryListActivity list, String text) {
        EditText search = (EditText) list.findViewById(R.poicategorylist.search);
        // The field is focused first so the editor action is handled as a search. The rows are
        // read right after, so this filter applies without waiting.
        shadowOf(list).setCurrentFocus(search);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return names((ListView) list.findViewById(R.poicategorylist.list));
    }

    @Test
    public void searchNarrowsTheList() {
        // Matching ignores case and accents: "MÚS" finds Museums and "Baróque" finds Church. A
        // term with no match within category 11 empties the list.
        assertEquals("Museums", search(start(POICategoryListActivity.class,
                new Intent().putExtra("parent_category", 10)), "MÚS"));
        POICategoryListActivity churches = start(POICategoryListActivity.class,
                new Intent().putExtra("parent_category", 11));
        assertEquals("Church", search(churches, "Baróque"));
        assertEquals("", search(churches, "museum"));
    }

    @Test
    public void switchModeTurnsCategoriesOffAndImagesToggleFavourites() {
        POICategoryListActivity top = start(POICategoryListActivity.class, fromStartPage("guideathand://goto_places"));
        // switch_mode reopens the list in switching mode, where row 0's switch disables category
        // 2.
        top.findViewById(R.poicategorylist.switch_mode).performClick();
        POICategoryListActivity switching = start(POICategoryListActivity.class, next(top, POICategoryListActivity.class));
        ListView list = (ListView) switching.findViewById(R.poicategorylist.list);
        row(list, 0).findViewById(R.poicategory_item.switch_button).performClick();
        assertFalse(service.getCategory(2).isEnabled());

        // The unfiltered list still shows all three categories, while a plain top list then leaves
        // out the disabled one.
        switching.findViewById(R.poicategorylist.unfiltered).performClick();
        POICategoryListActivity unfiltered = start(POICategoryListActivity.class, next(switching, POICategoryListActivity.class));
        assertEquals("Sights,Places,Events", names((ListView) unfiltered.findViewById(R.poicategorylist.list)));
        top = start(POICategoryListActivity.class, new Intent());
        assertEquals("Places,Events", names((ListView) top.findViewById(R.poicategorylist.list)));

        // With switch_enabled on a POI list, tapping a row's image toggles that POI as a
        // favourite.
        POICategoryListActivity churches = start(POICategoryListActivity.class,
                new Intent().putExtra("parent_category", 11).putExtra("switch_enabled", true));
        View image = row((ListView) churches.findViewById(R.poicategorylist.list), 0).findViewById(R.poilist_item.image);
        image.performClick();
        assertTrue(service.isFavourite(service.getPoi(101)));
        image.performClick();
        assertFalse(service.isFavourite(service.getPoi(101)));
    }

    @Test
    public void eventListGroupsEventsAndSearches() throws Exception {
        EventListActivity events = start(EventListActivity.class, fromStartPage("guideathand://goto_events?chooseGroup"));
        ListView list = rowsAfter(events, null);
        // With chooseGroup the events are grouped, and a header row ("#") comes before each group.
        assertEquals("#,Fair,#,Concert", names(list));

        EditText search = (EditText) events.findViewById(R.eventlist.search);
        shadowOf(events).setCurrentFocus(search);
        search.setText("conc");
        // Enter also runs the search here, but the rows are rebuilt in the background. That is why
        // the wait is for an adapter other than the old one.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        list = rowsAfter(events, list.getAdapter());
        assertEquals("#,Concert", names(list));
        click(list, 1);
        assertTrue(next(events, POIViewActivity.class).getBooleanExtra("event", false));
    }

    @Test
    public void placeWithEventsOpensItsOwnEventList() throws Exception {
        EventListActivity places = start(EventListActivity.class,
                new Intent().putExtra("parent_category", 10).putExtra("non_grouped", 1));
        ListView list = rowsAfter(places, null);
        assertEquals("#,Church,#,Museum", names(list));
        click(list, 1);
        EventListActivity church = start(EventListActivity.class, next(places, EventListActivity.class));
        list = (ListView) church.findViewById(R.eventlist.list);
        assertEquals("Church,Concert", names(list));
        click(list, 0);
        assertFalse(next(church, POIViewActivity.class).hasExtra("event"));
        click(list, 1);
        assertTrue(next(church, POIViewActivity.class).getBooleanExtra("event", false));

        // reset starts the same list again with the original parent_category and non_grouped
        // extras.
        church.findViewById(R.eventlist.reset).performClick();
        Intent reset = next(church, EventListActivity.class);
        assertEquals(10, reset.getIntExtra("parent_category", 0));
        assertEquals(1, reset.getIntExtra("non_grouped", 0));
    }

    @Test
    public void flatEventListSortsByTitle() {
        EventListActivity events = start(EventListActivity.class, fromStartPage("guideathand://goto_events"));
        // Without chooseGroup the flat list is read at once, with no wait. Pressing sort rebuilds
        // it in title order.
        ListView list = (ListView) events.findViewById(R.eventlist.list);
        assertEquals("Fair,Concert", names(list));
        events.findViewById(R.eventlist.sort).performClick();
        list = (ListView) events.findViewById(R.eventlist.list);
        assertEquals("Concert,Fair", names(list));
        click(list, 0);
        assertEquals(201, ((ExtraPOI) next(events, POIViewActivity.class).getSerializableExtra("poi")).getId());
    }

    @Test
    public void calendarListsPeriodsEachOpeningItsEvent() {
        EventCalendarActivity timeline = start(EventCalendarActivity.class, fromStartPage("guideathand://goto_timeline"));
        android.view.ViewGroup rows = (android.view.ViewGroup) timeline.findViewById(R.poi_rows.rows);
        // The calendar shows one row per period, and row 1 opens event 201.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        assertEquals(201, ((ExtraPOI) next(timeline, POIViewActivity.class).getSerializableExtra("poi")).getId());

        // Calling openPoi for 201 from the calendar starts another EventCalendarActivity, which
        // holds only that concert's single row.
        POIViewActivity.openPoi(service.getPoi(201), timeline);
        EventCalendarActivity concert = start(EventCalendarActivity.class, next(timeline, EventCalendarActivity.class));
        assertEquals(1, ((android.view.ViewGroup) concert.findViewById(R.poi_rows.rows)).getChildCount());
    }

    @Test
    public void morePoisOpenTheirPoiAndClose() {
        MorePOIActivity more = start(MorePOIActivity.class, new Intent().putExtra("poi", service.getPoi(101)));
        // The rows list POIs related to 101. Tapping the first opens 102 and finishes
        // MorePOIActivity.
        android.view.ViewGroup rows = (android.view.ViewGroup) more.findViewById(R.poi_rows.rows);
        rows.getChildAt(0).performClick();
        assertEquals(102, ((ExtraPOI) next(more, POIViewActivity.class).getSerializableExtra("poi")).getId());
        assertTrue(more.isFinishing());
    }

    @Test
    public void pathFinderListReturnsThePickedLocation() {
        PathFinderPoiList pick = start(PathFinderPoiList.class, new Intent());
        ListView list = (ListView) pick.findViewById(R.pathfinder_poilist.list);
        assertEquals("Museum,Ruins,Church", names(list));
        View recycled = row(list, 0);
        // Row 0's image is given a listener and then passed back as convertView for row 1. It must
        // come back unclickable, so getView has to reset a reused image.
        recycled.findViewById(R.poilist_item.image).setOnClickListener(v -> { });
        assertFalse(list.getAdapter().getView(1, recycled, list).findViewById(R.poilist_item.image).isClickable());
        // Picking row 2 sets RESULT_OK with that place's Location in the "point" extra and
        // finishes the picker.
        click(list, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Location point = shadowOf(pick).getResultIntent().getParcelableExtra("point");
        assertEquals(47.5483, point.getLatitude(), 1e-9);
        assertTrue(pick.isFinishing());
    }
}
