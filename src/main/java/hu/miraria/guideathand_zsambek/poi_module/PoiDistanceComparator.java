/*
 * Orders POIs for a list. Those with priority below 3 come first and compare as equal to each
 * other; the rest follow by distance from the user's position, nearest first. Each POI's distance
 * is computed once per comparator and then read from its own cache, so repeated comparisons during
 * a sort cost one map lookup.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class PoiDistanceComparator implements Comparator {
	/**
	 * Keyed by the POI objects, so cache hits depend on ExtraPOI's equality; entries are never
	 * cleared while the comparator lives.
	 */
	private Map<ExtraPOI, Double> distanceCache;

	private long userLatitude;

	private long userLongitude;

	public PoiDistanceComparator(long userLatitude, long userLongitude) {
		this.distanceCache = new HashMap<>();
		this.userLatitude = userLatitude;
		this.userLongitude = userLongitude;
	}

	// POIs with a priority below 3 sort before all others, the rest by distance.
	public final int comparePois(ExtraPOI first, ExtraPOI second) {
		// -1 sits below any non-negative distance, so priority POIs sort first. Example: a
		// priority-1 POI 500 away against a priority-5 POI 200 away compares -1 with 200 and
		// returns -1.
		double priorityDistance = -1;
		double firstDistance;
		if (!this.distanceCache.containsKey(first)) {
			long latitude = GeoUtils.latitudeToPixel(first.getLocation().getLatitude(), 18);
			long longitude = GeoUtils.longitudeToPixel(first.getLocation().getLongitude(), 18);
			this.distanceCache.put(first, Double.valueOf(GeoUtils.distance(longitude, latitude, this.userLongitude, this.userLatitude)));
			firstDistance = this.distanceCache.get(first).doubleValue();
		} else {
			firstDistance = this.distanceCache.get(first).doubleValue();
		}

		if (first.getPriority() < 3) {
			firstDistance = priorityDistance;
		}

		double secondDistance;
		if (!this.distanceCache.containsKey(second)) {
			long latitude = GeoUtils.latitudeToPixel(second.getLocation().getLatitude(), 18);
			long longitude = GeoUtils.longitudeToPixel(second.getLocation().getLongitude(), 18);
			this.distanceCache.put(second, Double.valueOf(GeoUtils.distance(longitude, latitude, this.userLongitude, this.userLatitude)));
			secondDistance = this.distanceCache.get(second).doubleValue();
		} else {
			secondDistance = this.distanceCache.get(second).doubleValue();
		}

		if (second.getPriority() < 3) {
			secondDistance = priorityDistance;
		}

		if (firstDistance == secondDistance) {
			return 0;
		}

		if (firstDistance > secondDistance) {
			return 1;
		}

		return -1;
	}

	@Override
	public final int compare(Object first, Object second) {
		return this.comparePois(((ExtraPOI) first), ((ExtraPOI) second));
	}
}
