/*
 * Lists the tours read from the "tourdata" source and wires the list, the search controls and the
 * route planner panel. setUpViews assigns the application, reads the tours and hands them to
 * loadTours, which builds a filterable adapter from the current location and, for the full list,
 * the prices from loadPrices. loadPrices asks a remote service for prices when online, saves a
 * good answer under "last_prices" in AppSettings and falls back to that saved copy when the
 * request or parsing fails. Item clicks go to TourItemClickListener with a separate price map, and
 * a planned-tour pick comes back through onActivityResult.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.Logger;
import hu.miraria.guideathand_zsambek.utils.MenuHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourListActivity extends GAHActivity {
    Logger log = new Logger(getClass().getName());
    /**
     * Assigned in setUpViews; loadTours and loadPrices read services from it, so they only work
     * after that assignment.
     */
    GuideAtHandApplication application;

    /**
     * simpleList picks the simple adapter, which takes no image loader and no prices. An empty list
     * hides the list view and shows the "WalksCommingSoon" text instead.
     */
    final void loadTours(List<Tour> tourList, boolean simpleList) {
        LocationService locationService = application.getService(LocationService.class);
        Map<String, String> prices = loadPrices();
        ListView tl = (ListView) findViewById(R.tourlist.tour_list);
        FilterableListAdapter tlAdapter = null;
        if(simpleList) {
            tlAdapter = new TourListAdapter(
                    TourListActivity.this,
                    tourList,
                    new GAHGeoPoint(locationService.getLocation())
                    );
        } else {
            tlAdapter = new TourListAdapter(
                    TourListActivity.this,
                    tourList,
                    imageLoader,
                    new GAHGeoPoint(locationService.getLocation()),
                    prices
                    );
        }
        // Both adapter kinds get the same tour list and location point; only the full one carries
        // the image loader and the price map.
        tl.setAdapter(tlAdapter);
        if(tourList.isEmpty()) {
            findViewById(R.tourlist.tour_list).setVisibility(View.GONE);
            ((TextView)findViewById(R.tourlist.empty)).setText(
                    application.getService(LanguageService.class).getString("WalksCommingSoon")
            );
            findViewById(R.tourlist.empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.tourlist.tour_list).setVisibility(View.VISIBLE);
            findViewById(R.tourlist.empty).setVisibility(View.GONE);

            // Search is wired only when the settings properties contain a walk_search key,
            // whatever its value, and only for a nonempty list; otherwise the search button keeps
            // its layout visibility.
            if(GuideAtHandApplication.getInstance().getSettings().properties.containsKey("walk_search")) {

                findViewById(R.header.search_button).setVisibility(View.VISIBLE);
                findViewById(R.header.search_button).setOnClickListener(new SearchButtonClickListener(this));
                // The text watcher gets the adapter built above, so typed text reaches the list
                // now shown; addTextChangedListener adds rather than replaces, so each loadTours
                // call with a nonempty list adds another watcher.
                findViewById(R.tourlist.cancel).setOnClickListener(new SearchCancelClickListener(this));
                ((EditText)findViewById(R.tourlist.filter)).setOnKeyListener(new FilterKeyListener(this));
                ((EditText)findViewById(R.tourlist.filter)).addTextChangedListener(new FilterTextWatcher(this, tlAdapter));
            }
        }
    }

    /**
     * Returns a map from the first comma field of each response line to the second, or null when
     * offline or when the request fails and no saved copy exists.
     */
    private Map<String, String> loadPrices() {
        AppSettings applicationSettings = application.getService(AppSettings.class);
        Map<String, String> prices = null;

        try {
            prices = new HashMap<>();
            ConnectivityService connectivityService = application.getService(ConnectivityService.class);

            // Offline returns null without looking at last_prices; only a thrown exception reaches
            // the saved copy.
            if(connectivityService.isOnline()) {
                String lines[] = null;
                Map<String, String> params = new HashMap<> ();
                params.put("set", AppConstants.contentSet);
                String serviceUrl = "http://by.tourapp.example/";
                // The body is split at each "<br/>" followed by a newline. Example:
                // "a,100<br/>\nb,200" gives {a=100, b=200}; fields after the second are ignored,
                // and a line with no comma throws ArrayIndexOutOfBoundsException, handled by the
                // catch below.
                lines = connectivityService.post(serviceUrl+"get_prices.php", params).split("<br/>\n");

                for(String line : lines) {
                    // A repeated key keeps the value from its last line.
                    prices.put(line.split(",")[0], line.split(",")[1]);
                }

                // Reached only after every line parsed, so the saved copy is never a partial
                // answer.
                applicationSettings.put("last_prices", prices);
            } else {
                prices = null;
            }
        } catch (Exception e) {
            // Any failure, parse errors included, drops the partly filled map; the exception
            // itself is not passed to the logger.
            log.error("Cannot get prices!", null);

            if(applicationSettings.contains("last_prices")) {
                log.info("Using last prices!");
                prices = (Map<String, String>)applicationSettings.get("last_prices");
            } else {
                prices = null;
            }
        }

        return prices;
    }

    @Override
    public final void setUpViews() {
        // Must come first: loadPrices and loadTours below read services from this field.
        application = (GuideAtHandApplication) getApplication();
        setContentView(R.layout.tourlist);
        MenuHelper.select(this, 2);

        // The add button stays hidden but still gets its listener.
        findViewById(R.tourlist.add).setVisibility(View.GONE);
        findViewById(R.tourlist.add).setOnClickListener(new AddTourClickListener(this));
        ListView tl = (ListView) findViewById(R.tourlist.tour_list);
        // This map goes to the item click listener; loadTours fetches its own copy for the
        // adapter.
        Map<String, String> prices = this.loadPrices();
        List<Tour> tourList = null;

        try {
            tourList = application.getService(TourService.class).readTours("tourdata");
            // If reading tourdata throws, loadTours is skipped and the list has no adapter, yet
            // the item click listener below is still set.
            loadTours(tourList, false);
        } catch (Exception e) {
            log.error("Cannot open tour data!", e);
        }

        tl.setOnItemClickListener(new TourItemClickListener(this, tl, prices));

        AppConstants settings = GuideAtHandApplication.getInstance().getSettings();
        // The planner panel appears only when a pathfinder_map name is set and its .db file
        // exists; for a name city the path is mapDirectory + "/city.db".
        if(settings.properties.containsKey("pathfinder_map")) {
            String path = AppConstants.mapDirectory+"/"+settings.properties.get("pathfinder_map")+".db";
            if(new File(path).exists()) {
                findViewById(R.tourlist.panel).setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.tourlist.standard_tour).setOnClickListener(new StandardTourClickListener(this));
        findViewById(R.tourlist.planned_tour).setOnClickListener(new PlannedTourClickListener(this));

        ActionBarHelper.setUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful PICK_GOAL result is handled; other results are ignored and super is
        // not called.
        if (requestCode == PlannedTourClickListener.PICK_GOAL && resultCode == RESULT_OK) {
            PlannedTourClickListener.showPlannedTour(this, data);
        }
    }

    @Override
    public final void onCancel() {
        // Cancel and close both just finish the activity.
        finish();
    }

    @Override
    protected final void onCleanup() {
        super.onCleanup();
    }

    @Override
    public final void onClose() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
