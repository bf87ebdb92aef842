/*
 * Event rows for the event list, with the second line taken from the event's dates.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

/**
 * An event row: the details show the event's first day, or its category when it has no dates.
 * placeId is the "placeId" of the list the row is in (0: none); a click hands it on.
 */
class PoiEntry extends PoiListEntry {
    final int placeId;
    final String categoryTitle;

    PoiEntry(EventListActivity activity, ExtraPOI poi, int placeId, String categoryTitle) {
        super(activity, poi);
        this.placeId = placeId;
        this.categoryTitle = categoryTitle;
    }

    @Override
    String getDetails() {
        if (poi.getOpenIntervalls().isEmpty()) {
            // With no open intervals the category title is used; if it is null, PoiListEntry hides
            // the line.
            return categoryTitle;
        }
        // Only the first interval is shown, formatted by EventCalendarActivity.dateText.
        return EventCalendarActivity.dateText(poi.getOpenIntervalls().get(0));
    }
}
