/*
 * A list row for the POI itself whose detail text is the POI's full description; everything else
 * it inherits from PoiListEntry.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

/** The row of the place itself at the top of its own event list; a click opens its POI view. */
final class SimplePoiEntry extends PoiListEntry {

    SimplePoiEntry(EventListActivity activity, ExtraPOI poi) {
        super(activity, poi);
    }

    @Override
    String getDetails() {
        return poi.getDescription();
    }
}
