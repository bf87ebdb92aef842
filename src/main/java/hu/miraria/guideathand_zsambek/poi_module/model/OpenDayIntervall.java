/*
 * Stores one opening span of a day as four integers parsed from two time strings, set once by the
 * constructor.
 */
package hu.miraria.guideathand_zsambek.poi_module.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Opening hours within a day: {"from":"HH:mm", "to":"HH:mm"}.
 */
public class OpenDayIntervall implements Serializable {

	private static final long serialVersionUID = 8859305170741361022L;

	private final int startHour;
	private final int startMinute;
	private final int endHour;
	private final int endMinute;

	public OpenDayIntervall(JSONObject json) {
		// A missing key falls back to "00:00"; each string is split at the colon and both halves
		// parsed, so "09:30" gives hour 9 and minute 30, while a value without a colon or with a
		// non-number throws.
		String[] from = json.optString("from", "00:00").split(":");
		String[] to = json.optString("to", "00:00").split(":");
		startHour = Integer.parseInt(from[0]);
		startMinute = Integer.parseInt(from[1]);
		endHour = Integer.parseInt(to[0]);
		endMinute = Integer.parseInt(to[1]);
	}

	public final int getStartHour() {
		return startHour;
	}

	public final int getStartMinute() {
		return startMinute;
	}

	public final int getEndHour() {
		return endHour;
	}

	public final int getEndMinute() {
		return endMinute;
	}
}
