/*
 * Lists every POI once, nearest to the user first, so that one can be picked as a tour point. The
 * adapter and the click listener are given the same item list, so a clicked position maps back to
 * the row shown there.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.location.Location;
import android.widget.ListView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.ItemRenderer;
import hu.miraria.guideathand_zsambek.utils.ListAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a point of a planned tour: the POIs nearest first; a click returns the POI's location
 * (an android.location.Location) as the "point" extra of the result.
 */
public class PathFinderPoiList extends GAHActivity {
    /** Distances of the POIs from the user, in metres. */
    final Map<ExtraPOI, Double> distanceCache = new HashMap<ExtraPOI, Double>();
    /** Colours from the settings, as in the POI list; 0 keeps the layout's colour. */
    int titleColor, selectedTitleColor, descriptionColor;
    /** The user's position as zoom-18 pixels. */
    long currentLatitude, currentLongitude;
    /**
     * Read once from the settings when the screen is set up.
     */
    String distanceUnit;

    @Override
    protected void setUpViews() {
        setContentView(R.layout.pathfinder_poilist);
        ActionBarHelper.setUp(this);
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        // The position is read only here, so the order does not change while the user moves.
        Location location = app.getService(LocationService.class).getLocation();
        currentLatitude = GeoUtils.latitudeToPixel(location.getLatitude(), 18);
        currentLongitude = GeoUtils.longitudeToPixel(location.getLongitude(), 18);
        distanceUnit = (String) app.getService(AppSettings.class).get("distance_unit");
        // These are the POI category list's colour keys, so both screens share colours;
        // poiTitleColor fills selectedTitleColor here.
        titleColor = POICategoryListActivity.color("listTitleColor");
        selectedTitleColor = POICategoryListActivity.color("poiTitleColor");
        descriptionColor = POICategoryListActivity.color("poiDescriptionColor");

        // getPois returns a new list, so sorting it in place leaves the service's file order
        // alone.
        List<ExtraPOI> pois = app.getService(PoiService.class).getPois();
        // The POIs are always sorted by distance, even without a last fix, unlike the category
        // list, which then sorts them by name.
        Collections.sort(pois, new PoiDistanceComparator(currentLatitude, currentLongitude));
        List<ItemRenderer> items = new ArrayList<ItemRenderer>();
        for (ExtraPOI poi : pois) {
            items.add(new PoiListItemBinder(this, poi));
        }
        ListView list = (ListView) findViewById(R.pathfinder_poilist.list);
        list.setAdapter(new ListAdapter2(items));
        // The listener holds the same items list the adapter shows, so position i is the row at i.
        list.setOnItemClickListener(new PathFinderPoiClickListener(this, items));
    }
}
