/*
 * Reuses the category list screen with no category rows. The POIs come straight from the POI
 * service, and the list button is swapped so that it leads back to the categories.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Every POI in one list, without categories (with the "tour" extra, the sights of that tour); its
 * list button leads back to the categories.
 */
public class POIListActivity extends POICategoryListActivity {

    @Override
    protected void setUpViews() {
        super.setUpViews();
        // This runs after the parent's setup, so it replaces the PoiList label and listener the
        // parent gave this button.
        setButton(R.poicategorylist.poi_list, "Categories", new PoiListToCategoryClickListener(this));
    }

    @Override
    List<PoiCategory> getCategories() {
        // With no categories, filterList shows POI rows only.
        return new ArrayList<PoiCategory>();
    }

    /**
     * @return every POI, or with the "tour" extra the POIs of that tour
     */
    @Override
    List<ExtraPOI> getPois() {
        String tour = getIntent().getStringExtra("tour");
        if (tour == null) {
            return poiService.getPois();
        }
        List<ExtraPOI> pois = new ArrayList<ExtraPOI>();
        for (ExtraPOI poi : poiService.getPois()) {
            // The comparison starts from the tour string, so a POI with a null tour id never
            // matches.
            if (tour.equals(poi.getTourId())) {
                pois.add(poi);
            }
        }
        return pois;
    }
}
