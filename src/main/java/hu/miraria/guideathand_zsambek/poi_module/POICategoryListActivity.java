/*
 * Shows a browsable list of category rows followed by POI rows, and filterList rebuilds that list
 * from scratch on every call. setUpViews reads the intent's options and the colour settings, then
 * wires each button to a listener that holds this activity. getCategories and getPois supply the
 * rows, and subclasses override them. filterList then filters both kinds of row by the search
 * text, sorts the POIs and hands all rows to a new adapter. The search listener changes
 * searchQuery and must call filterList for the list to change.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;
import hu.miraria.guideathand_zsambek.utils.ItemRenderer;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;
import hu.miraria.guideathand_zsambek.utils.ListAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sub-categories and POIs of the "parent_category" extra (0: the top level, 5: the
 * favourites), POIs nearest first when the position is known, else by name. The "switch_enabled"
 * mode gives each category an on/off button and each POI a favourite toggle; disabled categories
 * are shown only with "unfiltered". A non-zero "events" marks an events section: it offers all
 * events and favourite events ("favourite_events": only the favourite POIs), and is handed on.
 */
public class POICategoryListActivity extends GAHActivity {
    /** The category that lists the favourite POIs. */
    public static final int FAVOURITES = 5;

    /** The rows of the list. */
    final List<ItemRenderer> items = new ArrayList<ItemRenderer>();
    /** The normalized search text; "" shows every row. */
    String searchQuery = "";
    /** Distances of the POIs from the user, in metres. */
    final Map<ExtraPOI, Double> distanceCache = new HashMap<ExtraPOI, Double>();
    /** Colours from the settings; 0 keeps the layout's colour. */
    int listTitleColor, poiTitleColor, poiDescriptionColor, categoryTitleColor, categoryBackgroundColor;
    /**
     * These two services stay null until setUpViews runs; listeners and rows get them from this
     * activity.
     */
    PoiService poiService;
    LanguageService languageService;
    /**
     * Read once from the intent. It chooses SwitchItem rows over plain category rows and is passed
     * on to every POI row.
     */
    private boolean switchEnabled;
    private ListView list;

    /**
     * Opens a POI as its type needs (see {@link POIViewActivity#openPoi}).
     */
    static void openPoi(ExtraPOI poi, Activity activity) {
        POIViewActivity.openPoi(poi, activity);
    }

    /**
     * @return the colour named by the setting (hex digits without "#"), or 0 when it is not set
     */
    static int color(String key) {
        String value = GuideAtHandApplication.getInstance().getSettings().properties.get(key);
        // The setting holds hex digits only, so "FF0000" becomes "#FF0000", which is red;
        // Color.parseColor throws on text it cannot read.
        return value == null ? 0 : Color.parseColor("#" + value);
    }

    @Override
    protected void setUpViews() {
        setContentView(R.layout.poicategorylist);
        ActionBarHelper.setUp(this);
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        poiService = app.getService(PoiService.class);
        languageService = app.getService(LanguageService.class);
        // Off when the intent has no such extra.
        switchEnabled = getIntent().getBooleanExtra("switch_enabled", false);
        listTitleColor = color("listTitleColor");
        poiTitleColor = color("poiTitleColor");
        poiDescriptionColor = color("poiDescriptionColor");
        categoryTitleColor = color("categoryTitleColor");
        categoryBackgroundColor = color("categoryBackgroundColor");
        ((EditText) findViewById(R.poicategorylist.search)).setOnEditorActionListener(new PoiCategorySearchListener(this));
        setButton(R.poicategorylist.all_events, "AllEvents", new AllEventsClickListener(this));
        setButton(R.poicategorylist.favourite_events, "FavouriteEvents", new FavouriteEventsClickListener(this));
        // Without the events extra, both event buttons are hidden but still wired; the same extra
        // is passed to the item click listener below.
        if (getIntent().getIntExtra("events", 0) == 0) {
            findViewById(R.poicategorylist.all_events).setVisibility(View.GONE);
            findViewById(R.poicategorylist.favourite_events).setVisibility(View.GONE);
        }
        // POIListActivity calls setButton again on poi_list after this method, replacing its text
        // and listener.
        setButton(R.poicategorylist.poi_list, "PoiList", new OpenPoiListClickListener(this));
        setButton(R.poicategorylist.switch_mode, "SwitchMode", new SwitchEnabledClickListener(this));
        setButton(R.poicategorylist.unfiltered, "Unfiltered", new UnfilteredClickListener(this));
        list = (ListView) findViewById(R.poicategorylist.list);
        // The item click listener gets the events value directly, 0 when the extra is absent.
        list.setOnItemClickListener(new PoiCategoryItemClickListener(this, poiService, getIntent().getIntExtra("events", 0)));
    }

    final void setButton(int id, String textKey, View.OnClickListener listener) {
        TextView button = (TextView) findViewById(id);
        // Labels are keys into the language service, so they follow the language in force when the
        // screen is set up.
        button.setText(languageService.getString(textKey));
        button.setOnClickListener(listener);
    }

    @Override
    protected void onLoadData() {
        // The list is filled here and by later filterList calls; setUpViews leaves it empty.
        filterList();
    }

    /** @return the categories listed above the POIs */
    List<PoiCategory> getCategories() {
        int parent = getIntent().getIntExtra("parent_category", 0);
        List<PoiCategory> categories = new ArrayList<PoiCategory>();
        // getCategories(parent) also returns the parent category itself, so the parent check drops
        // it. The "unfiltered" extra lets disabled categories through.
        for (PoiCategory category : poiService.getCategories(parent)) {
            if (category.getParent() == parent
                    && (category.isEnabled() || getIntent().getBooleanExtra("unfiltered", false))) {
                categories.add(category);
            }
        }
        return categories;
    }

    /** @return the POIs listed */
    List<ExtraPOI> getPois() {
        int parent = getIntent().getIntExtra("parent_category", 0);
        // The favourites have no category object; they come from the stored favourite list
        // instead.
        if (parent == FAVOURITES) {
            return poiService.getFavourites();
        }
        PoiCategory category = poiService.getCategory(parent);
        // This returns the category's own pois field, not a copy, and filterList only reads it.
        return category == null ? new ArrayList<ExtraPOI>() : category.pois;
    }

    /**
     * Fills the list with the rows that match {@link #searchQuery}.
     */
    void filterList() {
        LocationService locationService = GuideAtHandApplication.getInstance().getService(LocationService.class);
        Location location = locationService.getLocation();
        // The position is turned into zoom-18 map pixels, the form that the distance comparator
        // and every POI row take.
        long latitude = GeoUtils.latitudeToPixel(location.getLatitude(), 18);
        long longitude = GeoUtils.longitudeToPixel(location.getLongitude(), 18);
        String unit = (String) GuideAtHandApplication.getInstance().getService(AppSettings.class).get("distance_unit");
        // Rows are rebuilt from nothing on each call, so rows that no longer match disappear and
        // none are doubled.
        items.clear();
        for (PoiCategory category : getCategories()) {
            // Category names are normalized before the substring test; an empty query matches
            // every name, since every text contains "".
            if (DistanceFormatter.normalize(category.getName()).contains(searchQuery)) {
                items.add(switchEnabled ? new SwitchItem(category) : new PoiCategoryListItem(this, category));
            }
        }
        List<ExtraPOI> pois = new ArrayList<ExtraPOI>();
        boolean favouritesOnly = getIntent().getBooleanExtra("favourite_events", false);
        for (ExtraPOI poi : getPois()) {
            // POIs are tested against their own search text. With favourite_events set, a POI must
            // also be a favourite, so a matching POI that is not a favourite is left out.
            if (poi.getSearchText().contains(searchQuery)
                    && (!favouritesOnly || poiService.isFavourite(poi))) {
                pois.add(poi);
            }
        }
        // Whether getLastLocation has a fix decides the order, while the coordinates come from
        // getLocation: with a fix the nearest POI comes first, without one the POIs go by name.
        Collections.sort(pois, locationService.getLastLocation() != null ? new PoiDistanceComparator(latitude, longitude) : new PoiNameComparator(this));
        // POI rows always come after all the category rows.
        for (ExtraPOI poi : pois) {
            items.add(new PoiListItem(this, poi, poiService, latitude, longitude, unit, switchEnabled));
        }
        // A new adapter on each call makes the ListView show the rebuilt rows.
        list.setAdapter(new ListAdapter2(items));
    }

    /** A category row of the switch mode: its button turns the category on and off. */
    final class SwitchItem implements ItemRenderer {
        private final PoiCategory category;

        SwitchItem(PoiCategory category) {
            this.category = category;
        }

        @Override
        public Object getItem() {
            return category;
        }

        @Override
        public View getView(View view) {
            // A recycled view is reused as it is; every field is set again below, so the row never
            // keeps an earlier row's title or switch image.
            if (view == null) {
                view = LayoutInflater.inflate(POICategoryListActivity.this, R.layout.poicategory_item);
            }
            ((TextView) view.findViewById(R.poicategory_item.title)).setText(category.getName());
            ImageView button = (ImageView) view.findViewById(R.poicategory_item.switch_button);
            button.setImageResource(category.isEnabled() ? R.drawable.on : R.drawable.off);
            // A new listener is set on every bind, so a recycled button acts on this row's
            // category and not on the one it showed before.
            button.setOnClickListener(new PoiCategorySwitchListener(POICategoryListActivity.this, view, category));
            return view;
        }
    }
}
