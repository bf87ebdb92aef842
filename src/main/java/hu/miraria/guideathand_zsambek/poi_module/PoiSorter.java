/*
 * Compares two POIs by their names alone, passing both names to the static title comparator of the
 * event list screen, so POIs sort by the same rules as row titles.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

import java.util.Comparator;

/** Orders the POIs of a category by name, as {@link TitleComparator} orders rows. */
final class PoiSorter implements Comparator<ExtraPOI> {
    final PoiListBuilder builder;

    PoiSorter(PoiListBuilder builder) {
        this.builder = builder;
    }

    @Override
    public int compare(ExtraPOI first, ExtraPOI second) {
        return EventListActivity.titleComparator.compare(first.getName(), second.getName());
    }
}
