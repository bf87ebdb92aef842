/*
 * A place row in the event list whose second line counts the place's events.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

/** A row of a place that hosts events: the details count them; a click opens their list. */
final class PoiChildEntry extends PoiEntry {

    PoiChildEntry(EventListActivity activity, ExtraPOI poi, int placeId, String categoryTitle) {
        super(activity, poi, placeId, categoryTitle);
    }

    @Override
    String getDetails() {
        // The count is the size of the place's event list followed by the translated word, so 3
        // events give "3" plus the "Events" text.
        return poi.getEvents().size() + " " + activity.languageService.getString("Events");
    }
}
