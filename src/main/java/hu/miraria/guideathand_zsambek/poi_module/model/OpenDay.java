/*
 * Holds the opening hours of one day as a list of intervals in the order of its intervals array; a
 * missing array gives an empty list, meaning no hours, and the getter returns that list itself.
 */
package hu.miraria.guideathand_zsambek.poi_module.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The opening hours of a day of an event.
 */
public class OpenDay implements Serializable {

	private static final long serialVersionUID = -1495187440398311542L;

	private final List<OpenDayIntervall> intervalls = new ArrayList<OpenDayIntervall>();

	public OpenDay(JSONObject json) {
		JSONArray array = json.optJSONArray("intervals");
		for (int i = 0; array != null && i < array.length(); i++) {
			intervalls.add(new OpenDayIntervall(array.optJSONObject(i)));
		}
	}

	public final List<OpenDayIntervall> getIntervalls() {
		return intervalls;
	}
}
