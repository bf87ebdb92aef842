/*
 * Orders list entries by POI name through the activity's shared titleComparator. Both arguments
 * must be PoiListEntry objects, or the casts throw.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import java.util.Comparator;

final class TitleComparator
        implements Comparator {
    final EventListActivity activity;

    TitleComparator(EventListActivity parent) {
        this.activity = parent;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        PoiListEntry entry1 = (PoiListEntry) obj;
        PoiListEntry entry2 = (PoiListEntry) obj1;
        return EventListActivity.titleComparator.compare(entry1.poi.getName(), entry2.poi.getName());
    }
}
