/*
 * Sorts POIs alphabetically by name, ignoring case; both arguments must be ExtraPOI objects with
 * non-null names, or the cast or call fails.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

import java.util.Comparator;

final class PoiNameComparator implements Comparator {
	final POICategoryListActivity activity;

	PoiNameComparator(POICategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object first, Object second) {
		return ((ExtraPOI) first).getName().compareToIgnoreCase(((ExtraPOI) second).getName());
	}
}
