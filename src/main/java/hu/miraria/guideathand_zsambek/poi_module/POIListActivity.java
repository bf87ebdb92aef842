package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Every POI in one list, without categories; its list button leads back to the categories.
 */
public class POIListActivity extends POICategoryListActivity {

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setButton(R.poicategorylist.poi_list, "Categories", new PoiListToCategoryClickListener(this));
    }

    @Override
    List<PoiCategory> getCategories() {
        return new ArrayList<PoiCategory>();
    }

    @Override
    List<ExtraPOI> getPois() {
        return poiService.getPois();
    }
}
