/*
 * Holds a titled group of POIs that starts empty. getPois returns the live list, so callers fill
 * the group by adding to that list.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

import java.util.ArrayList;
import java.util.List;

final class PoiGroup {
    final POIViewActivity activity;
    String title;
    private List<ExtraPOI> pois;

    public PoiGroup(POIViewActivity parent, String title) {
        this.activity = parent;
        pois = new ArrayList();
        this.title = title;
    }

    public final List<ExtraPOI> getPois() {
        return pois;
    }
}
